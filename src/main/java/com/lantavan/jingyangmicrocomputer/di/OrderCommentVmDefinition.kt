/*
 * Builds an OrderCommentVm for Koin from the scope's GoodsRepository and AppConfigReponsitory.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCommentVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrderCommentVmDefinition : Function2<Scope, DefinitionParameters, OrderCommentVm> {
  /**
   * Goods is resolved before app config, in constructor order; the definition parameters are never
   * read.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderCommentVm = OrderCommentVm(scope.get<GoodsRepository>(), scope.get<AppConfigReponsitory>())
}
