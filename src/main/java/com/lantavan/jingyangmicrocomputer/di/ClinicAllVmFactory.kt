/*
 * Koin definition function that builds a ClinicAllVm and ignores the definition parameters.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic.ClinicAllVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClinicAllVmFactory : Function2<Scope, DefinitionParameters, ClinicAllVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ClinicAllVm {
        // The one dependency is resolved from the scope by its inferred type.
        return ClinicAllVm(scope.get())
    }
}
