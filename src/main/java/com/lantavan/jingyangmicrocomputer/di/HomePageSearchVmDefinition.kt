/*
 * Builds a HomePageSearchVM for Koin, pulling its GoodsRepository from the scope; if the scope has
 * no binding for that type, the lookup throws instead of returning null.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.homeSearch.HomePageSearchVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomePageSearchVmDefinition : Function2<Scope, DefinitionParameters, HomePageSearchVM> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): HomePageSearchVM = HomePageSearchVM(scope.get<GoodsRepository>())
}
