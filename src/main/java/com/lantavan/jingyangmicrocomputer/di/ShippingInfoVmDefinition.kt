/*
 * Creates a ShippingInfoVm for Koin with one dependency resolved from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.order.ShippingInfoVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShippingInfoVmDefinition: Function2<Scope, DefinitionParameters,ShippingInfoVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShippingInfoVm {
        // Fails through Koin's lookup if that dependency is not defined, and the parameters are
        // not read.
        return ShippingInfoVm(scope.get())
    }
}
