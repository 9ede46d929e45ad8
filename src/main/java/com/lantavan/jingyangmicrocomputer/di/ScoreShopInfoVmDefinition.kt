/*
 * Builds a ScoreShopInfoVm for Koin, resolving both constructor arguments from the scope by type.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopInfoVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScoreShopInfoVmDefinition: Function2<Scope, DefinitionParameters, ScoreShopInfoVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScoreShopInfoVm {
        // If the two constructor parameters share a type, both get() calls resolve to the same
        // definition.
        return ScoreShopInfoVm(scope.get(),scope.get())
    }
}
