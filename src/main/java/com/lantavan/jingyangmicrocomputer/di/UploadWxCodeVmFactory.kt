/*
 * Builds an UploadWxCodeVm from three dependencies that are resolved from the Koin scope and
 * passed by name.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.userSetting.uploadWXcode.UploadWxCodeVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UploadWxCodeVmFactory : ModuleDefinition<UploadWxCodeVm> {
    /**
     * Named arguments tie each scope.get() to its parameter, so the requested types follow
     * configReponsitory, doctorReponsitory and userRepository whatever their declared order.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = UploadWxCodeVm(
        configReponsitory = scope.get(),
        doctorReponsitory = scope.get(),
        userRepository = scope.get()
    )
}
