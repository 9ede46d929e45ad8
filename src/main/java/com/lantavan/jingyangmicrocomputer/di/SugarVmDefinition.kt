/*
 * Builds a SugarVm for Koin, taking its single dependency from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.sugar.SugarVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SugarVmDefinition: Function2<Scope, DefinitionParameters, SugarVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SugarVm {
        // Each call makes a new SugarVm, and the parameters go unread.
        return SugarVm(scope.get())
    }
}
