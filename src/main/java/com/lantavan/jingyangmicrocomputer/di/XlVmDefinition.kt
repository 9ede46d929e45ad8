/*
 * Koin definition function that creates an XlVm with an XlReponsitory resolved from the supplied
 * scope, ignoring the definition parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.XlReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.xl.XlVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object XlVmDefinition: Function2<Scope, DefinitionParameters, XlVm>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): XlVm{
        return XlVm(p1.get<XlReponsitory>())
    }
}
