/*
 * Koin definition function that builds a RealnameVm, resolving its single dependency from the
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.user.realname.RealnameVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RealnameVmFactory : Function2<Scope, DefinitionParameters, RealnameVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RealnameVm {
        // Resolution fails if the scope has no matching definition.
        return RealnameVm(scope.get())
    }
}
