/*
 * Creates an OrderCommentListVm for Koin by resolving its one constructor argument from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.order.OrderCommentListVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderCommentListVmDefinition: Function2<Scope, DefinitionParameters,OrderCommentListVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderCommentListVm {
        // Koin's lookup throws if the scope has no definition for the required type.
        return OrderCommentListVm(scope.get())
    }
}
