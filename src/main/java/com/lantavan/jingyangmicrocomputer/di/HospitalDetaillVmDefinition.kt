/*
 * Koin definition that creates a HospitalDetaillVm wired to the DoctorReponsitory resolved in the
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalDetaillVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HospitalDetaillVmDefinition:Function2<Scope, DefinitionParameters, HospitalDetaillVm> {
    /**
     * The passed parameters are ignored, so the instance depends only on what the scope holds.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HospitalDetaillVm {
        return HospitalDetaillVm(scope.get<DoctorReponsitory>())
    }
}
