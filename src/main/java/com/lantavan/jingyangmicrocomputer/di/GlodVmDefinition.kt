/*
 * Builds a GlodVm for Koin from the UserRepository found in the given scope, ignoring the
 * definition parameters passed in.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.glod.GlodVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GlodVmDefinition : Function2<Scope, DefinitionParameters, GlodVm> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GlodVm = GlodVm(scope.get<UserRepository>())
}
