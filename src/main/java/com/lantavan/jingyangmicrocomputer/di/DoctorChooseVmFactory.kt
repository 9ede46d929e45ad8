/*
 * Koin definition function that builds a DoctorChooseVm from one dependency in the given scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorChooseVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DoctorChooseVmFactory : Function2<Scope, DefinitionParameters, DoctorChooseVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DoctorChooseVm {
        // The type is inferred from the constructor, so no definition parameters are read.
        return DoctorChooseVm(scope.get())
    }
}
