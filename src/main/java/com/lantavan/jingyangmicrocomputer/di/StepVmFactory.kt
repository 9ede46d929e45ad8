/*
 * Koin definition function that builds a StepVm whenever the container resolves that type.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.step.StepVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StepVmFactory : Function2<Scope, DefinitionParameters, StepVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StepVm {
        // The lone dependency comes from the scope, matched by type.
        return StepVm(scope.get())
    }
}
