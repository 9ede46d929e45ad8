/*
 * Builds a ChatVm for Koin by looking up four repositories in the supplied scope and passing them
 * to its constructor; the Function2 shape lets this object serve directly as a definition.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.TranslationChatReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatVmDefinition :Function2<Scope, DefinitionParameters, ChatVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChatVm {
        // Arguments are positional, so their order must follow the constructor: doctor, user, app
        // config, then translation chat.
        return ChatVm(scope.get<DoctorReponsitory>(),scope.get<UserRepository>(),scope.get<AppConfigReponsitory>(),scope.get<TranslationChatReponsitory>())
    }

}
