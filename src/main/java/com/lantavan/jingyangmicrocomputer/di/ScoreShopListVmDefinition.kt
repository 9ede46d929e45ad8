/*
 * Supplies a ScoreShopListVm to Koin, injecting its one dependency looked up from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopListVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 积分商城列表vm
 */
object ScoreShopListVmDefinition: Function2<Scope, DefinitionParameters, ScoreShopListVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScoreShopListVm {
        // The argument's type is inferred from the constructor, and the definition parameters are
        // ignored.
        return ScoreShopListVm(scope.get())
    }
}
