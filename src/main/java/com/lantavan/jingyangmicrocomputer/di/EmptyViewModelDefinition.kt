/*
 * Creates an EmptyViewModel for Koin without looking anything up; both the scope and the
 * definition parameters go unused.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmptyViewModelDefinition : Function2<Scope, DefinitionParameters, EmptyViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): EmptyViewModel = EmptyViewModel()
}
