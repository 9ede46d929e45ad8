/*
 * Koin definition that produces an InformationFragmentVm backed by the InformationReponsitory
 * found in the scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.information.InformationFragmentVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InformationFragmentVmDefinition :Function2<Scope, DefinitionParameters, InformationFragmentVm> {
    /**
     * Only the scope is used, and the definition parameters play no part in construction.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InformationFragmentVm {
        return InformationFragmentVm(
                scope.get<InformationReponsitory>()
        )
    }
}
