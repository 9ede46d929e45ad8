/*
 * Builds the payment screen view model for Koin, wiring in four repositories (address, goods, user
 * and patient) all resolved from the calling scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.pay.PayVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 支付界面Vm
 */
internal object PayVmDefinition : Function2<Scope, DefinitionParameters, PayVm> {
    /**
     * The four lookups run in argument order and are passed positionally, so the sequence must
     * match PayVm's constructor; any unregistered type makes Koin throw.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = PayVm(
        scope.get<AddressReponsitory>(),
        scope.get<GoodsRepository>(),
        scope.get<UserRepository>(),
        scope.get<PatientReponsitory>()
    )

}
