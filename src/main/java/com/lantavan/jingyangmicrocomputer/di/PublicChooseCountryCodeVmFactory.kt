/*
 * Supplies a PublicChooseCountryCodeVm to Koin, and unlike the other factories here it needs
 * nothing from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.public_.PublicChooseCountryCodeVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PublicChooseCountryCodeVmFactory : ModuleDefinition<PublicChooseCountryCodeVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PublicChooseCountryCodeVm {
        // Scope and parameters both go unused, and each call returns a new instance made with no
        // arguments.
        return PublicChooseCountryCodeVm()
    }
}
