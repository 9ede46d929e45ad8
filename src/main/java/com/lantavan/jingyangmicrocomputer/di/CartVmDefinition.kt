/*
 * Builds a CartVM for Koin by resolving its CartRepository from the given scope; the definition
 * parameters passed in are ignored.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.ui.cart.CartVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CartVmDefinition : Function2<Scope, DefinitionParameters, CartVM> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CartVM = CartVM(scope.get<CartRepository>())
}
