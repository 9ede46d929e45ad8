/*
 * Koin definition function that builds a PayResultVm from two scope lookups.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.pay.PayResultVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PayResultVmFactory : Function2<Scope, DefinitionParameters, PayResultVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PayResultVm {
        // Each lookup takes its type from the matching constructor parameter; definition
        // parameters stay unused.
        return PayResultVm(scope.get(), scope.get())
    }
}
