/*
 * Supplies Koin with the order service detail view model, built around the goods repository taken
 * from scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.order.orderService.OrderServiceInfoVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 订单服务详情vm实现类
 */
internal object OrderServiceInfoVmDefinition : Function2<Scope, DefinitionParameters, OrderServiceInfoVm> {
    /**
     * Each invocation resolves GoodsRepository from the scope and constructs a new view model with
     * it; Koin throws if no definition exists.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = OrderServiceInfoVm(
        scope.get<GoodsRepository>(),
    )

}
