/*
 * Builds a MineOrderInfoVM for Koin with a GoodsRepository taken from the scope; any definition
 * parameters a caller supplies are not read.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderInfoVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MineOrderInfoVmDefinition : Function2<Scope, DefinitionParameters, MineOrderInfoVM> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MineOrderInfoVM = MineOrderInfoVM(scope.get<GoodsRepository>())
}
