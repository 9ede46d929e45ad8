/*
 * Builds the doctor comment list view model for Koin by pulling its repository out of the calling
 * scope.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentListVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 医生评论列表
 */
internal object DoctorCommentListVmDefinition : Function2<Scope, DefinitionParameters, DoctorCommentListVm> {
    /**
     * Each call resolves DoctorReponsitory from the given scope and constructs a fresh view model;
     * Koin throws if no definition for that type is registered.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = DoctorCommentListVm(
        scope.get<DoctorReponsitory>()
    )

}
