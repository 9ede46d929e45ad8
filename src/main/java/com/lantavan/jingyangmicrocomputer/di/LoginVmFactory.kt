/*
 * Creates a LoginVM whose single constructor dependency is resolved from the Koin scope by its
 * declared type, ignoring the definition parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.login.LoginVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginVmFactory : ModuleDefinition<LoginVM> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoginVM(
        scope.get()
    )
}
