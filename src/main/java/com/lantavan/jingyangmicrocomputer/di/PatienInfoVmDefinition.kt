/*
 * Builds a PatienInfoVm for Koin by resolving its three repositories from the calling scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PatienInfoVmDefinition: Function2<Scope, DefinitionParameters, PatienInfoVm>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): PatienInfoVm{
        // Dependencies are fetched in constructor order (patient, then doctor, then user
        // repository), and each must be resolvable in p1; p2 is unused.
        return PatienInfoVm(p1.get<PatientReponsitory>(),
            p1.get<DoctorReponsitory>(),p1.get<UserRepository>())
    }

}
