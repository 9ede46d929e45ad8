/*
 * Koin definition function that creates a ZqtysVm around a PatientReponsitory taken from the
 * supplied scope; the definition parameters are not read.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.ui.inquiry.ZqtysVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ZqtysVmDefinition: Function2<Scope, DefinitionParameters, ZqtysVm>{
    override fun invoke(p1: Scope, p2: DefinitionParameters): ZqtysVm{
        return ZqtysVm(p1.get<PatientReponsitory>())
    }
}
