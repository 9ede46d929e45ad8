/*
 * Builds a MineOrderVM for Koin with the scope's GoodsRepository, the same single dependency the
 * order-info definition uses; parameters are ignored.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MineOrderVmDefinition : Function2<Scope, DefinitionParameters, MineOrderVM> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MineOrderVM = MineOrderVM(scope.get<GoodsRepository>())
}
