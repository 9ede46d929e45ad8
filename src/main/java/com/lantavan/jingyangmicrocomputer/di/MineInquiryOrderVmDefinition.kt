/*
 * Builds a MineInquiryOrderVm for Koin from one dependency resolved in the supplied scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderVm


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MineInquiryOrderVmDefinition: Function2<Scope, DefinitionParameters, MineInquiryOrderVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MineInquiryOrderVm {
        // The dependency's type is inferred from the constructor, and the passed parameters go
        // unused.
        return MineInquiryOrderVm(scope.get())
    }
}
