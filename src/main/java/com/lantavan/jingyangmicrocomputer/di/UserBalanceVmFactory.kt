/*
 * Creates a UserBalanceVm for Koin from one dependency resolved out of the given scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.balance.UserBalanceVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserBalanceVmFactory : ModuleDefinition<UserBalanceVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): UserBalanceVm {
        // The resolved type is inferred from UserBalanceVm's constructor parameter, and the
        // definition parameters are not used.
        return UserBalanceVm(
            scope.get()
        )
    }
}
