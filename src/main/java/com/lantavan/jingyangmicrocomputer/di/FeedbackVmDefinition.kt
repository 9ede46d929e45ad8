/*
 * Koin definition that creates a FeedbackVm, injecting the AppConfigReponsitory resolved from the
 * caller's scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.mine.feedback.FeedbackVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackVmDefinition:Function2<Scope, DefinitionParameters, FeedbackVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackVm {
        // Koin's get throws if no AppConfigReponsitory can be resolved, so building fails.
        return FeedbackVm(
                scope.get<AppConfigReponsitory>()
        )
    }
}
