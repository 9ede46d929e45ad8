/*
 * Shows a list of recommended doctors in a RecyclerView using two layouts, and keeps track of one
 * selected row. getItemViewType picks the layout from each item's isService flag,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and sets its
 * clicks. Chat clicks go to DoctorChooseInterFace.selected and the service fee area goes to
 * filler. A click on a whole row writes isSelecte into the shared data list. The getSelect methods
 * read that flag back, so they reflect only the last row the user tapped.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.RecommendedDoctorsRs
import com.lantavan.jingyangmicrocomputer.util.FormatUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

/**
 * 在线问诊医生选择 adapter
 */
class DoctorChooseAdapter(private val data: List<RecommendedDoctorsRs>, val lisenter: DoctorChooseInterFace) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than ITEM_TYPE_SERVICE gets the doctor layout.
     */
    companion object {
        const val ITEM_TYPE_DOCTOR_FAST = 1
        const val ITEM_TYPE_SERVICE = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_SERVICE) {
            val itemL = LayoutInflater.from(parent.context).inflate(R.layout.item_doctor_service, parent, false)
            ServiceViewHolder(itemL)
        } else {
            val itemL = LayoutInflater.from(parent.context).inflate(R.layout.item_doctor_choose_fast, parent, false)
            DoctorViewHolder(itemL)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Both holder types read the same item; the holder type, which comes from isService,
        // decides which fields are shown.
        val rs = data[position]
        if (holder is ServiceViewHolder) {
            // Service rows show the price as its raw toString text, while doctor rows pass it
            // through FormatUtils.minute2Price.
            holder.ivPrice.text=rs.price.toString()
            holder.tvName.text=rs.name
            holder.tvHospitalValue.text=rs.title
            ImageLoader.loadImgCircle(holder.ivHead,R.mipmap.icon_luncher)

            holder.layoutChatTo.setOnClickListener { lisenter.selected(rs) }

            // The holder itself is passed on so the listener can reach its views, such as
            // tvFiller.
            holder.llFillerBg.setOnClickListener { lisenter.filler(holder) }

        } else if (holder is DoctorViewHolder) {
            ImageLoader.loadImgCircle(holder.ivHead, rs.image)
            holder.tvName.text = rs.name + " " + rs.title
            holder.tvHospitalValue.text = rs.hospital_name + "|" + rs.clinic_name
            holder.tvDoctorPower.text = "擅长:" + rs.good_at
            holder.tvChoosePrice_pic.text = FormatUtils.minute2Price(rs.price.toString())
            holder.tvTag.text = rs.hospital_grade
            holder.tvNum.text = rs.purchase_num.toString()
            holder.tvChat.setOnClickListener {
                lisenter.selected(rs)
            }
        }
        // Set for both holder types, so tapping any row updates the selection, whichever layout it
        // uses.
        holder.itemView.setOnClickListener {
            setSelecteView(position)
        }
    }

    private fun setSelecteView(position: Int) {
        // Leaves exactly one item with isSelecte true: with 3 items and position 1, the flags
        // become false, true, false. notifyDataSetChanged then rebinds every row.
        data.forEachIndexed { index, recommendedDoctorsRs ->
            recommendedDoctorsRs.isSelecte = index == position
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // isService false maps to ITEM_TYPE_DOCTOR_FAST (1), and true maps to ITEM_TYPE_SERVICE
        // (0).
        return if (!data[position].isService) {
            ITEM_TYPE_DOCTOR_FAST
        } else {
            ITEM_TYPE_SERVICE
        }
    }

    class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead = view.findViewById<ImageView>(R.id.iv_item_doctor)
        val layoutChatTo = view.findViewById<LinearLayout>(R.id.ll_chat_to)
        val ivPrice = view.findViewById<TextView>(R.id.tv_price)
        val tvName = view.findViewById<TextView>(R.id.tv_doctor_name)
        val tvHospitalValue = view.findViewById<TextView>(R.id.tv_hospital_value)

        val tvFiller = view.findViewById<TextView>(R.id.tv_filler)

        val llFillerBg = view.findViewById<LinearLayout>(R.id.ll_filler_bg)


    }

    class DoctorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead = view.findViewById<ImageView>(R.id.iv_item_doctor)
        val tvName = view.findViewById<TextView>(R.id.tv_doctor_name)
        val tvHospitalValue = view.findViewById<TextView>(R.id.tv_hospital_value)
        val tvDoctorPower = view.findViewById<TextView>(R.id.tv_doctor_power)
        val tvChoosePrice_pic = view.findViewById<TextView>(R.id.tv_choose_price_pic)
        val tvTag = view.findViewById<TextView>(R.id.tv_d_tag)
        val btBg = view.findViewById<LinearLayout>(R.id.ll_bt_bg)
        val tvNum = view.findViewById<TextView>(R.id.tv_jz_num)
        val tvChat = view.findViewById<TextView>(R.id.tv_chat_to2)
    }

    interface DoctorChooseInterFace {
        //选择医生
        fun selected(data: RecommendedDoctorsRs)
        //服务费
        fun filler(holder: ServiceViewHolder)
    }

    /**
     * 获取当前item Id
     */
    fun getSelectDoctorId(): String {
        // Returns the first selected item's id, or "-1" when no row has been tapped.
        return data.find { it -> it.isSelecte }?.id ?: "-1"
    }
    /**
     * 获取当前选中的医生信息
     */
    fun getSelectDoctorInfo(): RecommendedDoctorsRs {
        // Callers must make sure a row was selected first; if none was, the !! throws a
        // NullPointerException.
        return data.find { it -> it.isSelecte }!!
    }
    /**
     * 获取当前item 是否是服务医生
     */
    fun getSelectDoctorIsService(): Boolean? {
        // Returns null when nothing is selected, so callers can tell that case apart from a
        // non-service doctor (false).
        return data.find { it -> it.isSelecte }?.isService
    }
}
