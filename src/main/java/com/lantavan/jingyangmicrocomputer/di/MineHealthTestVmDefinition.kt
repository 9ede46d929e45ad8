/*
 * Builds the constitution test view model for Koin, injecting the health test repository resolved
 * from scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.HealthTestReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.mine.healthTest.MineHealthTestVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 体质检测
 */
internal object MineHealthTestVmDefinition : Function2<Scope, DefinitionParameters, MineHealthTestVm> {
    /**
     * HealthTestReponsitory is obtained from the given scope on every call and used to build a
     * fresh view model; missing definitions make resolution throw.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = MineHealthTestVm(
        scope.get<HealthTestReponsitory>()
    )

}
