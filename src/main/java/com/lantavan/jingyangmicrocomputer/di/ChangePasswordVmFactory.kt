/*
 * Koin definition function that builds a ChangePasswordVm, taking its one dependency from the
 * scope and ignoring any definition parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePasswordVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChangePasswordVmFactory : Function2<Scope, DefinitionParameters, ChangePasswordVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChangePasswordVm {
        return ChangePasswordVm(scope.get())
    }
}
