/*
 * Koin definition function that builds an ExaminationVm by resolving two constructor dependencies
 * from the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.examination.ExaminationVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExaminationVmFactory : Function2<Scope, DefinitionParameters, ExaminationVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExaminationVm {
        // Each get() infers its type from the matching constructor parameter, so argument order
        // follows the constructor.
        return ExaminationVm(scope.get(), scope.get())
    }
}
