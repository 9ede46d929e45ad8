/*
 * Builds a HomePageVm for Koin from two scope lookups, UserRepository then AppConfigReponsitory,
 * in the constructor's argument order.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomePageVmDefinition : Function2<Scope, DefinitionParameters, HomePageVm> {
  /**
   * Both types must be registered in the scope; the definition parameters are never read.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): HomePageVm = HomePageVm(scope.get<UserRepository>(), scope.get<AppConfigReponsitory>())
}
