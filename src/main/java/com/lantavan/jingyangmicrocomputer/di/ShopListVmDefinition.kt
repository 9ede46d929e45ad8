/*
 * Supplies Koin with the goods listing view model, which draws on both the goods and cart
 * repositories.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopListVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 商品展示
 */
internal object ShopListVmDefinition : Function2<Scope, DefinitionParameters, ShopListVM> {
    /**
     * GoodsRepository and CartRepository are resolved from the scope in that order and passed
     * positionally to a new view model on every call.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = ShopListVM(
        scope.get<GoodsRepository>(),
        scope.get<CartRepository>()
    )

}
