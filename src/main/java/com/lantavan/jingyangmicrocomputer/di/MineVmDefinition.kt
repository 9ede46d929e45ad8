/*
 * Builds a MineVm for Koin from three scope lookups: the user, goods and patient repositories.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MineVmDefinition : Function2<Scope, DefinitionParameters, MineVm> {
  /**
   * Argument order must match the MineVm constructor; scope.get resolves each type and throws if
   * one is unregistered.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MineVm = MineVm(scope.get<UserRepository>(), scope.get<GoodsRepository>(), scope.get<PatientReponsitory>())
}
