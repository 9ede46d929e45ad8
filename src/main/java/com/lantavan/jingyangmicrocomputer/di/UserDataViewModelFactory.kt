/*
 * Koin definition function that builds a UserDataViewModel from two dependencies in the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserDataViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserDataViewModelFactory : Function2<Scope, DefinitionParameters, UserDataViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserDataViewModel {
        // Each get() is typed by the matching constructor parameter, and the definition parameters
        // stay unused.
        return UserDataViewModel(scope.get(), scope.get())
    }
}
