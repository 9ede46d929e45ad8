/*
 * Koin definition that builds the patient display view model from the patient repository in scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientShowVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 就诊人展示
 */
internal object PatientShowVmDefinition : Function2<Scope, DefinitionParameters, PatientShowVm> {
    /**
     * PatientReponsitory is resolved from the given scope on each call and passed into a newly
     * created view model.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = PatientShowVm(
        scope.get<PatientReponsitory>()
    )

}
