/*
 * Builds a ScoreShopHistoryVm for Koin, taking its single constructor argument from scope.get().
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopHistoryVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScoreShopHistoryVmDefinition: Function2<Scope, DefinitionParameters, ScoreShopHistoryVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScoreShopHistoryVm {
        // A new view model is built on every invoke, and the parameters are unused.
        return ScoreShopHistoryVm(scope.get())
    }
}
