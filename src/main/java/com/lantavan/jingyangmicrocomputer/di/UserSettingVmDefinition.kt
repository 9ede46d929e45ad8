/*
 * Builds a UserSettingVm for Koin from the scope's UserRepository and AppConfigReponsitory, the
 * same pair HomePageVmDefinition uses.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.userSetting.UserSettingVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserSettingVmDefinition : Function2<Scope, DefinitionParameters, UserSettingVm> {
  /**
   * Lookups follow constructor order; if either type is unregistered, scope.get throws and no view
   * model is built.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): UserSettingVm = UserSettingVm(scope.get<UserRepository>(), scope.get<AppConfigReponsitory>())
}
