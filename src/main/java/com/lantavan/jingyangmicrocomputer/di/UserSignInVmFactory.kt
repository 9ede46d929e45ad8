/*
 * Koin definition function that builds a UserSignInVm from a single dependency resolved out of the
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.user.userSignIn.UserSignInVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserSignInVmFactory : Function2<Scope, DefinitionParameters, UserSignInVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserSignInVm {
        // The definition parameters are never read; only the scope supplies arguments.
        return UserSignInVm(scope.get())
    }
}
