/*
 * Creates a UserCollectVm with two dependencies resolved from the Koin scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect.UserCollectVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserCollectVmFactory : ModuleDefinition<UserCollectVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): UserCollectVm {
        // Both arguments are positional, so each scope.get() fetches the type of the matching
        // UserCollectVm constructor parameter, and reordering those parameters changes what is
        // requested.
        return UserCollectVm(
            scope.get(),
            scope.get()
        )
    }
}
