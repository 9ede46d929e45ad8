/*
 * Koin can call this to build an OrderServiceVm, with its one dependency taken from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.order.orderService.OrderServiceVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderServiceVmDefinition: Function2<Scope,DefinitionParameters,OrderServiceVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderServiceVm {
        // Each invoke constructs a new OrderServiceVm, and the DefinitionParameters argument is
        // not read.
        return OrderServiceVm(scope.get())
    }
}
