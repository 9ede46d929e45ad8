/*
 * Constructs a ScoreHistoryInfoVm for Koin, resolving its sole dependency by type from the calling
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreHistoryInfoVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScoreHistoryInfoVmDefinition: Function2<Scope, DefinitionParameters, ScoreHistoryInfoVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScoreHistoryInfoVm {
        // Any values passed as parameters are ignored here, and each call builds a new instance.
        return ScoreHistoryInfoVm(scope.get())
    }
}
