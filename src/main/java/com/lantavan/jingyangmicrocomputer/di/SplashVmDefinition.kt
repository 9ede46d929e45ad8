/*
 * Creates a SplashVm for Koin, injecting the user and app-config repositories taken from the
 * supplied scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.splash.SplashVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashVmDefinition : Function2<Scope, DefinitionParameters, SplashVm> {
    /**
     * The user repository comes first and app config second, following the SplashVm constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashVm {
        return SplashVm(scope.get<UserRepository>(), scope.get<AppConfigReponsitory>())
    }
}
