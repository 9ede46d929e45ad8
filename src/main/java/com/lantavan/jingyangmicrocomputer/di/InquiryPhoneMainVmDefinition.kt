/*
 * Supplies InquiryPhoneMainVm to Koin, constructing it with the DoctorReponsitory resolved from
 * the given scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneMainVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InquiryPhoneMainVmDefinition : Function2<Scope, DefinitionParameters, InquiryPhoneMainVm> {
    /**
     * The lookup throws if the scope cannot provide a DoctorReponsitory.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InquiryPhoneMainVm {
        return InquiryPhoneMainVm(scope.get<DoctorReponsitory>())
    }
}
