/*
 * Supplies Koin with a factory for the consultation payment success view model, backed by the
 * doctor repository.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPaySuccessVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 问诊支付成功
 */
internal object HealthPaySuccessVmDefinition : Function2<Scope, DefinitionParameters, HealthPaySuccessVm> {
    /**
     * DoctorReponsitory is fetched from the scope on each call and handed to a new view model;
     * lookup fails when that type has no definition.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = HealthPaySuccessVm(
        scope.get<DoctorReponsitory>()
    )

}
