/*
 * Supplies OrdervipListVm instances to Koin, filling the single constructor parameter through a
 * scope lookup.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.OrdervipListVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrdervipListVmDefinition:Function2<Scope, DefinitionParameters, OrdervipListVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrdervipListVm {
        // The lookup's type comes from the constructor signature, so changing that signature
        // changes what gets resolved.
        return OrdervipListVm(scope.get())
    }
}
