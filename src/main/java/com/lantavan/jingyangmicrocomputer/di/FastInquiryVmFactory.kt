/*
 * Creates a FastInquiryVm from three dependencies resolved out of the Koin scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry.FastInquiryVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FastInquiryVmFactory : ModuleDefinition<FastInquiryVm> {
    /**
     * Each positional scope.get() resolves the type of the FastInquiryVm constructor parameter in
     * that position, so reordering those parameters changes what is fetched.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = FastInquiryVm(
        scope.get(), scope.get(), scope.get()
    )
}
