/*
 * Builds an ExpertsServiceIndexVm for Koin, resolving its one doctorReponsitory dependency from
 * the given scope and leaving the definition parameters unused.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ExpertsServiceIndexVmFactory : ModuleDefinition<ExpertsServiceIndexVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ExpertsServiceIndexVm {
        // The named argument makes scope.get() look up the type declared for doctorReponsitory,
        // and a new instance is created on every call.
        return ExpertsServiceIndexVm(
            doctorReponsitory = scope.get()
        )
    }
}
