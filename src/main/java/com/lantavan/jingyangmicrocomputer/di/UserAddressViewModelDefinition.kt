/*
 * Builds a UserAddressViewModel for Koin as an expression body, from two dependencies resolved
 * from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserAddressViewModelDefinition: Function2<Scope,DefinitionParameters,UserAddressViewModel>{
    /**
     * The return type is inferred from the constructor call and matches the Function2 result type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = UserAddressViewModel(scope.get(),scope.get())
}
