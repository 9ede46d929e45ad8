/*
 * Creates a ScoreShippingInfoVm for Koin, getting its one dependency from the scope by inferred
 * type.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShippingInfoVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScoreShippingInfoVmDefinition: Function2<Scope, DefinitionParameters, ScoreShippingInfoVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScoreShippingInfoVm {
        // The lookup throws if the scope has no definition for that type, and the parameters are
        // unused.
        return ScoreShippingInfoVm(scope.get())
    }
}
