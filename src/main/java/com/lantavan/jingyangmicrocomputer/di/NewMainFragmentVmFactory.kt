/*
 * Assembles a NewMainFragmentVm from six dependencies, each resolved from the Koin scope, without
 * reading any definition parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.newMain.NewMainFragmentVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewMainFragmentVmFactory : ModuleDefinition<NewMainFragmentVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): NewMainFragmentVm {
        // Each of the six positional scope.get() calls resolves the type of the constructor
        // parameter at its position, and if any type has no definition Koin throws and no instance
        // is built.
        return NewMainFragmentVm(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
