/*
 * Koin definition for the video search view model, combining the video repository with the video
 * search repository.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.model.VideoSearchReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchVideoVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 视频查询
 */
internal object SearchVideoVmDefinition : Function2<Scope, DefinitionParameters, SearchVideoVM> {
    /**
     * Both repositories come from the same scope and are passed positionally, general video first
     * then search, matching SearchVideoVM's parameter order.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = SearchVideoVM(
        scope.get<VideoReponsitory>(),
        scope.get<VideoSearchReponsitory>()
    )

}
