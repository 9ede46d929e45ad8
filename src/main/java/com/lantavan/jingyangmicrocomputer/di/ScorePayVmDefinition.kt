/*
 * Builds a ScorePayVm for Koin from two dependencies, each resolved by type from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScorePayVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScorePayVmDefinition: Function2<Scope, DefinitionParameters, ScorePayVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScorePayVm {
        // Each get() infers its type from the matching constructor position, so argument order
        // matters.
        return ScorePayVm(scope.get(),scope.get())
    }
}
