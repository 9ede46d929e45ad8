/*
 * Builds a HospitalVm for Koin, giving it the DoctorReponsitory obtained from the supplied scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HospitalVmDefinition :Function2<Scope, DefinitionParameters, HospitalVm> {
    /**
     * Each call returns a new HospitalVm, and nothing here is cached.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HospitalVm {
        return HospitalVm(scope.get<DoctorReponsitory>())
    }
}
