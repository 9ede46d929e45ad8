/*
 * A bottom sheet that lists sort options, reports the tapped one to an optional Listener, and then
 * closes itself. initView builds the list from filtrateList, and the order of that list sets the
 * display order.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.BaseBottomSheetDialogFragment

class DoctorFiltrateDialog(val mListener: Listener? = null) : BaseBottomSheetDialogFragment() {

    private val filtrateList = mutableListOf<DoctorFiltrate>(DoctorFiltrate.PURCHASE,
            DoctorFiltrate.PURCHASE_DESCENDING,
            DoctorFiltrate.PRICE_DESCENDING,
            DoctorFiltrate.PRICE)

    override fun initData() {
    }

    override fun initView() {
        val recyclView = mView.findViewById<RecyclerView>(R.id.list_view)
        recyclView.layoutManager = LinearLayoutManager(context)
        val doctorFiltrateAdapter = DoctorFiltrateAdapter(filtrateList)
        recyclView.adapter = doctorFiltrateAdapter
        // This fires only for views registered with addChildClickViewIds in the adapter, here
        // tv_condition. The tapped item is looked up by position. When the listener is null, the
        // tap just dismisses the sheet.
        doctorFiltrateAdapter.setOnItemChildClickListener { adapter, view, position ->
            val filtrate = doctorFiltrateAdapter.getItem(position)
            mListener?.onItemChildClickListener(filtrate)
            dismiss()
        }


    }

    override fun getDialogLayoutId(): Int {
        return R.layout.dialog_filtrate
    }



    interface Listener {
        fun onItemChildClickListener(filtrate: DoctorFiltrate)
    }

}
