/*
 * Koin definition function that builds an InternteHospitalVm, taking its
 * InternetHopitalReponsitory from the scope it is invoked with.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternteHospitalVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InternteHospitalVmDefinition: Function2<Scope, DefinitionParameters, InternteHospitalVm>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): InternteHospitalVm{
        // Each call constructs a fresh view model, and p2 plays no part.
        return InternteHospitalVm(p1.get<InternetHopitalReponsitory>())
    }
}
