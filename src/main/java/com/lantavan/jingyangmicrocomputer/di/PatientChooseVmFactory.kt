/*
 * Creates a PatientChooseVm with two dependencies taken from the Koin scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PatientChooseVmFactory : ModuleDefinition<PatientChooseVm> {
    /**
     * Each scope.get() takes its type from the constructor parameter in the same position, and the
     * definition parameters are ignored.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = PatientChooseVm(
        scope.get(),
        scope.get()
    )
}
