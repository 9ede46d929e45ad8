/*
 * Koin definition function that builds an InternetHospitalOrderListVm around an
 * InternetHopitalReponsitory.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.mine.otherorder.InternetHospitalOrderListVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InternetHospitalOrderListVmDefinition: Function2<Scope, DefinitionParameters, InternetHospitalOrderListVm>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): InternetHospitalOrderListVm{
        // The repository is looked up in p1, so Koin's get throws if none is registered there; the
        // definition parameters are ignored.
        return InternetHospitalOrderListVm(p1.get<InternetHopitalReponsitory>())
    }
}
