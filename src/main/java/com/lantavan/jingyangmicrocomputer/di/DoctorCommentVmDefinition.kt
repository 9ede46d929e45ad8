/*
 * Koin definition that builds the doctor comment screen view model from the scope's doctor
 * repository.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 医生评论界面
 */
internal object DoctorCommentVmDefinition : Function2<Scope, DefinitionParameters, DoctorCommentVM> {
    /**
     * Every invocation looks up DoctorReponsitory in the supplied scope and wraps it in a newly
     * constructed view model; an unregistered repository makes the lookup throw.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = DoctorCommentVM(
        scope.get<DoctorReponsitory>()
    )

}
