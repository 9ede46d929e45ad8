/*
 * Koin definition for InquiryPhoneReserveVm that resolves the doctor and app-config repositories
 * from the scope and passes them in.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneReserveVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InquiryPhoneReserveVmDefinition:Function2<Scope, DefinitionParameters, InquiryPhoneReserveVm> {
    /**
     * Argument order must match the constructor: the doctor repository first, then app config.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InquiryPhoneReserveVm {
        return InquiryPhoneReserveVm(scope.get<DoctorReponsitory>(),scope.get<AppConfigReponsitory>())
    }
}
