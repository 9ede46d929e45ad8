/*
 * Creates a PhoneInquiryHistoryVm with its single dependency fetched from the Koin scope by the
 * constructor's declared type.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.PhoneInquiryHistoryVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhoneInquiryHistoryVmFactory : ModuleDefinition<PhoneInquiryHistoryVm> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PhoneInquiryHistoryVm {
        // The definition parameters are never read, so every call yields an instance built the
        // same way.
        return PhoneInquiryHistoryVm(
            scope.get()
        )
    }
}
