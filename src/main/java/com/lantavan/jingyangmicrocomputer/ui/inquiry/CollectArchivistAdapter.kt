/*
 * Shows each PatientRs as a row with the name and the sex plus age, and makes the select button
 * clickable.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs

class CollectArchivistAdapter(datas: MutableList<PatientRs>) :
    BaseQuickAdapter<PatientRs, BaseViewHolder>(R.layout.item_collect_archivist,datas) {

    init {
        // Taps on tv_select go to the adapter's child click listener, not its item click listener.
        addChildClickViewIds(R.id.tv_select)
    }

    override fun convert(holder: BaseViewHolder, item: PatientRs) {
        holder.setText(R.id.tv_name,item.patient_name)
            .setText(R.id.tv_age,"${item.patient_sex} ${item.patient_age}岁")
    }
}
