/*
 * Koin definition that assembles a ShopViewModule from four repositories resolved in the scope:
 * goods, app config, cart and the internet-hospital one from the UI package.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopViewModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShopViewModuleDefinition : Function2<Scope, DefinitionParameters, ShopViewModule> {
    /**
     * Each get is resolved in the order written, and any type missing from the scope aborts
     * construction with an exception from Koin.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShopViewModule {
        return ShopViewModule(
                scope.get<GoodsRepository>(),
                scope.get<AppConfigReponsitory>(),
                scope.get<CartRepository>(),
                scope.get<InternetHopitalReponsitory>()
        )
    }
}
