/*
 * Produces a UserUnResiterVm for Koin from one dependency resolved out of the given scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserUnResiterVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserUnResiterVmFactory : ModuleDefinition<UserUnResiterVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): UserUnResiterVm {
        // Every invoke call builds a new instance, and the dependency's type comes from the
        // constructor parameter, not from the ignored definition parameters.
        return UserUnResiterVm(
            scope.get()
        )
    }
}
