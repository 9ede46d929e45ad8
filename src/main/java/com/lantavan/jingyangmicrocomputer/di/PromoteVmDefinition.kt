/*
 * Builds a PromoteVm for Koin, handing it the UserRepository resolved from the scope and ignoring
 * any definition parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.promote.PromoteVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PromoteVmDefinition : Function2<Scope, DefinitionParameters, PromoteVm> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): PromoteVm = PromoteVm(scope.get<UserRepository>())
}
