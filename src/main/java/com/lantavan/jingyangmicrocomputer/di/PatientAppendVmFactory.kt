/*
 * Produces a PatientAppendVm for Koin from one dependency resolved out of the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientAppendVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PatientAppendVmFactory : ModuleDefinition<PatientAppendVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PatientAppendVm {
        // A new instance is built on every invoke call, and its dependency's type comes from
        // PatientAppendVm's constructor parameter.
        return PatientAppendVm(
            scope.get()
        )
    }
}
