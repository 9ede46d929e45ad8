/*
 * Koin definition function that makes a new IViewModel on each call, reading nothing from the
 * scope or the parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.IViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IViewModelDefinition: Function2<Scope, DefinitionParameters, IViewModel>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): IViewModel{
        return IViewModel()
    }
}
