/*
 * Builds the user notification settings view model for Koin from the user repository held in
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.userSetting.UserNotifySettingVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 用户通知设置
 */
internal object UserNotifySettingVmDefinition : Function2<Scope, DefinitionParameters, UserNotifySettingVm> {
    /**
     * UserRepository is looked up in the given scope on every call and handed to a fresh view
     * model; Koin throws if it is unregistered.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = UserNotifySettingVm(
        scope.get<UserRepository>()
    )

}
