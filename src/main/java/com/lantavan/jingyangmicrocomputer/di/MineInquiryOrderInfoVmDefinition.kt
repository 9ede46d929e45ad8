/*
 * Koin definition for the personal centre consultation order view model, which needs both the
 * doctor and goods repositories.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderInfoVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 个人中心问诊订单界面
 */
internal object MineInquiryOrderInfoVmDefinition : Function2<Scope, DefinitionParameters, MineInquiryOrderInfoVm> {
    /**
     * Both repositories are resolved from the same scope and passed positionally, doctor first
     * then goods, so this order must match the view model's constructor parameters.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) = MineInquiryOrderInfoVm(
        scope.get<DoctorReponsitory>(),
        scope.get<GoodsRepository>(),
    )

}
