/*
 * Koin definition that builds a DoctorInfoVM from the DoctorReponsitory resolved in the given
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object  DoctorInfoVmDefinition: Function2<Scope, DefinitionParameters, DoctorInfoVM> {
    /**
     * The definition parameters are never read, and each call constructs a new view model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DoctorInfoVM {
        return DoctorInfoVM(
                scope.get<DoctorReponsitory>()
        )
    }
}
