/*
 * Koin definition for the system message view model, built from the doctor repository and the user
 * repository.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.message.SysMessageVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 系统消息
 */
internal object SysMessageVmDefinition : Function2<Scope, DefinitionParameters, SysMessageVm> {
    /**
     * Each call resolves both repositories from the scope and passes them positionally, doctor
     * then user, so the order must match the constructor.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = SysMessageVm(
        scope.get<DoctorReponsitory>(),
        scope.get<UserRepository>()
    )

}
