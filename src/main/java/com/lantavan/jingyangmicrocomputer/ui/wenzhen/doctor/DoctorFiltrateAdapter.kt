/*
 * Binds each DoctorFiltrate to a row that shows its description. The label view is registered as a
 * child-click target, so the host can react to taps on it through setOnItemChildClickListener.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R

class DoctorFiltrateAdapter(datas: MutableList<DoctorFiltrate>) :
        BaseQuickAdapter<DoctorFiltrate,
                BaseViewHolder>(R.layout.item_doctor_filtrate, datas) {

    init {
        addChildClickViewIds(R.id.tv_condition)

    }

    override fun convert(holder: BaseViewHolder, item: DoctorFiltrate) {
        holder.setText(R.id.tv_condition, item.description)
    }


}
