/*
 * Koin definition function that builds a VideoFragmentVm when the container resolves that type.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoFragmentVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoFragmentVmFactory : Function2<Scope, DefinitionParameters, VideoFragmentVm> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VideoFragmentVm {
        // The single constructor argument is fetched from the scope by its inferred type.
        return VideoFragmentVm(scope.get())
    }
}
