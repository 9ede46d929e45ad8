/*
 * Koin definition that constructs the "my activities" view model from the activities repository
 * found in scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.ActivitiesReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.MineActivitiesVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 我的活动
 */
internal object MineActivitiesVmDefinition : Function2<Scope, DefinitionParameters, MineActivitiesVm> {
    /**
     * Each call resolves ActivitiesReponsitory from the scope and passes it to a new view model;
     * Koin throws if nothing provides that type.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = MineActivitiesVm(
        scope.get<ActivitiesReponsitory>()
    )

}
