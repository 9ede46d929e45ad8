/*
 * Supplies HealthPayVm to Koin by pulling the doctor, goods and user repositories from the scope
 * and handing them to the constructor.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HealthPayVmDefinition :Function2<Scope, DefinitionParameters, HealthPayVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HealthPayVm {
        // Lookups run left to right, and the order must match HealthPayVm's constructor.
        return HealthPayVm(scope.get<DoctorReponsitory>(), scope.get<GoodsRepository>(), scope.get<UserRepository>())
    }
}
