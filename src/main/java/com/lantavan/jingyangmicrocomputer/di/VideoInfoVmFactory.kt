/*
 * Koin definition function that builds a VideoInfoVm from three dependencies resolved out of the
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoInfoVmFactory : Function2<Scope, DefinitionParameters, VideoInfoVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VideoInfoVm {
        // Each of the three lookups is typed by its constructor position; definition parameters
        // are ignored.
        return VideoInfoVm(scope.get(), scope.get(), scope.get())
    }
}
