/*
 * Builds an InquiryPhoneResultVm for Koin from the DoctorReponsitory available in the provided
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneResultVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InquiryPhoneResultVmDefinition :Function2<Scope, DefinitionParameters, InquiryPhoneResultVm> {
    /**
     * The parameters argument goes unused, so every instance is built the same way.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InquiryPhoneResultVm {
        return InquiryPhoneResultVm(scope.get<DoctorReponsitory>())
    }
}
