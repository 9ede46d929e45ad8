/*
 * Builds a MiaoShaVm for Koin by resolving three repositories from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.spike.MiaoShaVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MiaoShaVmDefinition : Function2<Scope, DefinitionParameters, MiaoShaVm> {
  /**
   * Lookups run left to right, goods, cart, then app config, matching the constructor's argument
   * order; if any binding is missing, the whole call throws and nothing is built.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MiaoShaVm = MiaoShaVm(scope.get<GoodsRepository>(), scope.get<CartRepository>(), scope.get<AppConfigReponsitory>())
}
