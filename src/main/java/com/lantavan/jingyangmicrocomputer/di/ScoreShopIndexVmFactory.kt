/*
 * Koin definition function that builds a ScoreShopIndexVm from two dependencies in the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopIndexVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScoreShopIndexVmFactory : Function2<Scope, DefinitionParameters, ScoreShopIndexVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScoreShopIndexVm {
        // Both lookups infer their types from the constructor; the passed definition parameters
        // are ignored.
        return ScoreShopIndexVm(scope.get(), scope.get())
    }
}
