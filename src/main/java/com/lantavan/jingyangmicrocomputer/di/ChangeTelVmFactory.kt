/*
 * Koin definition function that builds a ChangeTelVm whenever the container resolves that type.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.user.changeTel.ChangeTelVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChangeTelVmFactory : Function2<Scope, DefinitionParameters, ChangeTelVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChangeTelVm {
        // The single argument is looked up in the scope by the constructor's declared parameter
        // type.
        return ChangeTelVm(scope.get())
    }
}
