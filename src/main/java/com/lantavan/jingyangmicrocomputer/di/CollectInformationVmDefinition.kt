/*
 * Builds a CollectInformationVm in the scope-and-parameters function shape that Koin uses for
 * definitions.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.ui.inquiry.CollectInformationVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CollectInformationVmDefinition:
    Function2<Scope, DefinitionParameters, CollectInformationVm> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): CollectInformationVm {
        // The repository comes from p1, so it must be resolvable in that scope; p2 is unused.
        return CollectInformationVm(p1.get<PatientReponsitory>())
    }
}
