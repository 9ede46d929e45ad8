/*
 * Shows the user's shipping addresses in a list and runs in one of three modes chosen by the
 * launching intent: plain display, picking an address to return to the caller, or switching the
 * address of an existing order. The companion launchers put a mode into the intent, plus an
 * address bean and order id for the change mode. initView reads these back, and initData builds
 * the adapter and asks the view model for the list; the list observer then fills mData and
 * refreshes the adapter. Taps on rows, the default checkbox, the edit and delete controls and the
 * bottom button lead to view model calls or to the edit screen, and any RESULT_OK that comes back
 * reloads the list. The nested adapter changes flags on the same list objects that the activity
 * holds.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserAddressActivity : MBaseActivity<UserAddressViewModel>() {
    /**
     * The mode constants and intent keys are private, so callers reach this screen only through
     * the launch functions below; only the result key is public, so callers can read the picked
     * id.
     */
    companion object {
        /**
         * 准备跳转
         *
         * 来源类型 -- 默认选择地址
         */
        private const val JUMP_VALUE_TYPE_CHOOSE = 21

        /**
         * 来源类型 -- 默认选择地址，修改地址
         */
        private const val JUMP_VALUE_TYPE_CHANGE = 22

        /**
         * 来源类型 -- 默认展示
         */
        private const val JUMP_VALUE_TYPE_SHOW = 23

        /**
         * 跳转参数 -- 类型
         */
        private const val JUMP_KEY_TYPE = "jumpKeyType"

        /**
         * 跳转参数 -- 需要修改地址的订单ID
         */
        private const val JUMP_KEY_ORDER_ID = "jumpKeyOrderId"

        /**
         * 跳转参数 -- 修改地址 需要的地址
         *
         * [ChangeAddressBean]
         */
        private const val JUMP_KEY_BEAN = "jumpKeyBean"

        /**
         * 回传参数 -- 选择的地址
         */
        const val RESULT_KEY_ADDRESS_ID = "RESULT_VALUE_ADDRESS_ID"


        /**
         * 跳转地址页面
         * 用于选择地址
         */
        fun goSelecte(activity: Activity) {
            // The picker opens only when the login check runs its callback; goChange and goShow
            // below skip this check.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(activity) {
                val intent = Intent(activity, UserAddressActivity::class.java)
                intent.putExtra(JUMP_KEY_TYPE, JUMP_VALUE_TYPE_CHOOSE)
                activity.startActivityForResult(
                    intent,
                    AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code
                )
            }
        }

        fun goSelecte(fragment: Fragment) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(fragment.requireContext()) {
                val intent = Intent(fragment.context, UserAddressActivity::class.java)
                intent.putExtra(JUMP_KEY_TYPE, JUMP_VALUE_TYPE_CHOOSE)
                // Because the fragment starts the activity, the result goes to the fragment's
                // onActivityResult rather than the host activity's.
                fragment.startActivityForResult(
                    intent,
                    AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code
                )
            }
        }

        /**
         * 修改地址 页面跳转
         * 用于修改地址
         */
        fun goChange(fragment: Fragment, chooseBean: ChangeAddressBean, orderId: String) {
            // Change mode carries the order's current address as a Parcelable bean plus the order
            // id; initView unwraps both with !!, so both extras must be present.
            val intent = Intent(fragment.context, UserAddressActivity::class.java)
            intent.putExtra(JUMP_KEY_TYPE, JUMP_VALUE_TYPE_CHANGE)
            intent.putExtra(JUMP_KEY_BEAN, chooseBean)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            fragment.startActivityForResult(intent, AppConstant.ActivityRequestCodes.UserAddressActivityChange.code)
        }

        fun goChange(activity: Activity, chooseBean: ChangeAddressBean, orderId: String) {
            val intent = Intent(activity, UserAddressActivity::class.java)
            intent.putExtra(JUMP_KEY_TYPE, JUMP_VALUE_TYPE_CHANGE)
            intent.putExtra(JUMP_KEY_BEAN, chooseBean)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            activity.startActivityForResult(intent, AppConstant.ActivityRequestCodes.UserAddressActivityChange.code)
        }

        /**
         * 单纯 地址管理页面跳转
         * 用于点击地址管理跳转
         */
        fun goShow(activity: Activity) {
            // Display mode reuses the choose request code, but row taps in display mode set no
            // result.
            val intent = Intent(activity, UserAddressActivity::class.java)
            intent.putExtra(JUMP_KEY_TYPE, JUMP_VALUE_TYPE_SHOW)
            activity.startActivityForResult(
                intent,
                AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code
            )
        }

    }

    /**
     * Holds one of the three JUMP_VALUE_TYPE constants; it is 0 only until initView runs, and most
     * branches of the activity check it.
     */
    var pageType = 0 //页面类型

    /**
     * Set only in change mode. It starts as the order's current address and is replaced each time
     * the user picks another row; setChangeHeader and the success dialog read it, and reading it
     * before it is set throws.
     */
    lateinit var mChangeBean: ChangeAddressBean //需要修改的地址详情
    /**
     * Snapshot of the order's original address id, compared on submit to tell whether the user
     * picked a different address.
     */
    var addressIdBak: String = "" //当前修改地址索引的备份
    var mOrderid = ""

    override fun initViewModel(): UserAddressViewModel {
        return viewModel<UserAddressViewModel>().value
    }

    override fun getLayoutResId() = R.layout.activity_user_address

    override fun initView() {
        // A missing type extra falls back to display mode.
        pageType = intent.getIntExtra(JUMP_KEY_TYPE, JUMP_VALUE_TYPE_SHOW)
        when(pageType) {
            JUMP_VALUE_TYPE_SHOW -> {
                findViewById<TextView>(R.id.tv_toolbar_main).text = "地址列表"
            }
            JUMP_VALUE_TYPE_CHOOSE -> {
                findViewById<TextView>(R.id.tv_toolbar_main).text = "选择地址"
            }
            JUMP_VALUE_TYPE_CHANGE -> {
                findViewById<TextView>(R.id.tv_toolbar_main).text = "修改地址"
                mChangeBean = intent.getParcelableExtra(JUMP_KEY_BEAN)!!
                addressIdBak = mChangeBean.addressId
                mOrderid = intent.getStringExtra(JUMP_KEY_ORDER_ID)!!

                // In change mode the label beside the bottom button is hidden and the button is
                // relabelled as a submit action.
                findViewById<TextView>(R.id.tv_submit_label).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_submit).text = "提交修改"
            }
        }
        findViewById<LinearLayout>(R.id.ll_add_address).setOnClickListener{
            onClickSubmitBtn()
        }
    }

    /**
     * 底部 提交按钮被点击
     */
    private fun onClickSubmitBtn() {
        // Choose and display modes both open the edit screen with no data, which adds a new
        // address; only change mode submits anything.
        when(pageType) {
            //选择地址
            JUMP_VALUE_TYPE_CHOOSE -> {
                onClickSubChoose()
            }
            //修改地址
            JUMP_VALUE_TYPE_CHANGE -> {
                onClickSubChange()
            }
            //单纯展示
            else -> {
                onClickSubChoose()
            }
        }
    }

    /**
     * 底部 提交按钮被点击
     */
    private fun onClickSubChange() {
        //比较地址是否修改过
        if (addressIdBak != mChangeBean.addressId) {
            //修改地址
            mViewModel.changeAddress(mOrderid, mChangeBean.addressId)
        }
    }

    /**
     * 底部 提交按钮被点击
     */
    private fun onClickSubChoose() {
        // Request code 17 is shared with goEditActivity; onActivityResult ignores the code and
        // reloads on any RESULT_OK.
        startActivityForResult(
            Intent(this, UserAddressEditActivity::class.java),
            17
        )
    }

    /**
     * Passed to the adapter as its backing list, so the observer's clear and addAll and the delete
     * path change what the adapter shows in place.
     */
    val mData: MutableList<AddressListRs> = ArrayList()
    lateinit var mAdapter: AddressAdapter

    override fun initData() {
        findViewById<RecyclerView>(R.id.rvMain).layoutManager = LinearLayoutManager(this)
        mAdapter = AddressAdapter(mData, object : AddressAdapter.onClickCheckbox {
            override fun onChecked(position: Int) {
                setOnClickDefaultListener(position)
            }

            override fun onChange(position: Int) {
                // Builds the replacement bean from the tapped row. The address string is area
                // followed by address with no separator, and the id is the numeric address_id as
                // text, e.g. 105 becomes "105". The header is then redrawn to show the new pick.
                mChangeBean = ChangeAddressBean(
                    mData[position].consignee, mData[position].mobile,
                    mData[position].area + mData[position].address,
                    mData[position].address_id.toString() + ""
                )
                setChangeHeader(mAdapter.headerLayout!!)
            }
        })
        findViewById<RecyclerView>(R.id.rvMain).adapter = mAdapter
        //添加可点击item
        mAdapter.addChildClickViewIds(
            R.id.iv_edit,
            R.id.tv_del,
            R.id.cb_select
        )
        // Only choose mode reacts to a row tap: it returns the row's address_id under
        // RESULT_KEY_ADDRESS_ID and closes.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (pageType == JUMP_VALUE_TYPE_CHOOSE){
                val data = Intent()
                data.putExtra(RESULT_KEY_ADDRESS_ID,mData[position].address_id)
                setResult(RESULT_OK,data)
                finish()
            }
        }
        setAdapterChildListener()
        //空界面
        setEmptyView(mAdapter, findViewById(R.id.rvMain), "这里什么都没有")
        // The header can only be added after the adapter exists, and only change mode adds one.
        addChangeHeader()
        //获取数据
        mViewModel.getAllAddress()
    }

    private fun addChangeHeader() {
        if (pageType == JUMP_VALUE_TYPE_CHANGE) {
            val header = LayoutInflater.from(mContext).inflate(
                R.layout.header_change_address,
                findViewById(R.id.rvMain), false
            )
            mAdapter.addHeaderView(header)
            setChangeHeader(mAdapter.headerLayout!!)
        }
    }

    private fun setChangeHeader(header: View) {
        // Fills the header from mChangeBean, so it shows the order's current address at first and
        // the picked row after each onChange.
        header.findViewById<TextView>(R.id.tv_name).text = mChangeBean.name
        header.findViewById<TextView>(R.id.tv_phone).text =
            PublicUtils.getMaskMobile(mChangeBean.phone)
        header.findViewById<TextView>(R.id.tv_address).text = "地址: " + mChangeBean.address
    }

    private fun setAdapterChildListener() {
        //点击item内子控件
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.cb_select -> {
                    setOnClickSelectListener(position)
                }
                R.id.iv_edit -> {
                    goEditActivity(mData[position])
                }
                R.id.tv_del -> {
                    setOnClickdeleteListener(position)
                }
            }
        }
    }

    /**
     * Leaves only the row at position selected and clears the flag on every other row, e.g.
     * position 2 in a list of four leaves only index 2 true.
     */
    private fun setOnClickSelectListener(position: Int) {
        mData.forEachIndexed { index, addressListRs -> //把其他地址选中取消
            addressListRs.isSelect = index == position
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun setOnClickdeleteListener(position: Int) {
        DialogHelper.showDefaultDialog(
            mContext, "确认删除这条地址吗?",
            object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(success: Boolean?) {
                    // Only an explicit confirmation (true) deletes; null or false leaves the list
                    // unchanged.
                    if (success == true) {
                        //真实逻辑
                        mViewModel.deleteAddress(mData[position].address_id)
                        //影响视图
                        mData.removeAt(position)
                        mAdapter.notifyItemRemoved(position)
                        //判空
                        if (mData.isEmpty()) {
                            // When the last row goes, the manage toggle is flipped through
                            // clickManager, which needs the Int tag set in setToolbarEdit.
                            findViewById<TextView>(R.id.tv_right).clickManager()
                        }
                    }
                }
            })
    }

    private fun setOnClickDefaultListener(position: Int) {
        // The adapter has already set is_default on the rows in memory; this passes the chosen row
        // to the view model.
        mViewModel.setDefaultAddress(mData[position])
    }

    private fun goEditActivity(data: AddressListRs) {
        val intent = Intent(this, UserAddressEditActivity::class.java)
        // The edit screen gets the row as a JSON string under the key "data"; the add path in
        // onClickSubChoose sends no extra.
        intent.putExtra("data", Gson().toJson(data))
        startActivityForResult(intent, 17)
    }

    override fun startObserver() {
        // Each emission replaces the whole list, and setToolbarEdit then resets the manage toggle
        // to its off state.
        mViewModel.userAddress.observe(this) {
            mData.clear()
            processData(it)?.let { it1 -> mData.addAll(it1) }
            mAdapter.notifyDataSetChanged()
            setToolbarEdit()
        }
        mViewModel.changeAddressResult.observe(this) {
            // The check against true also skips null emissions.
            if (it==true){
                showSuccessChangeDialog()
            }
        }
    }

    private fun showSuccessChangeDialog() {
        // The dialog shows the newly chosen bean; confirming returns RESULT_OK to the caller,
        // which started this screen with the change request code.
        DialogHelper.showSuccessChangeAddress(mContext,mChangeBean,object : DialogHelper.ResultListener<Boolean> {
            override fun onResult(success: Boolean?) {
                if (success == true) {
                    setResult(RESULT_OK)
                    finish()
                }
            }

        })
    }

    /**
     * In change mode every row is flagged to show the selection checkbox. The adapter then hides
     * the edit icon, which lets row taps pick an address; other modes return the list untouched.
     */
    private fun processData(data: List<AddressListRs>?): List<AddressListRs>? {
        if (pageType == JUMP_VALUE_TYPE_CHANGE) {
            for (i in data!!) {
                i.isShowCheckbox = true
            }
        }
        return data
    }

    /**
     * Resets the toolbar button to 管理 with tag 0, meaning off; it is visible only in choose and
     * display modes.
     */
    private fun setToolbarEdit() {
        findViewById<TextView>(R.id.tv_right).text = "管理"
        findViewById<TextView>(R.id.tv_right).tag = 0
        findViewById<TextView>(R.id.tv_right).visibility =
            if (pageType == JUMP_VALUE_TYPE_CHOOSE || pageType == JUMP_VALUE_TYPE_SHOW)
                View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_right).setTextColor(getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            it.clickManager()
        }
    }

    private fun View.clickManager() {
        // The tag toggles with xor: 0 xor 1 = 1 enters edit mode and shows 完成, and 1 xor 1 = 0
        // leaves it and shows 管理. The tag must already hold an Int, which setToolbarEdit sets.
        tag = tag as Int xor 1
        if (tag == 1) {
            findViewById<TextView>(R.id.tv_right).text = "完成"
            showEditView()
        } else {
            findViewById<TextView>(R.id.tv_right).text = "管理"
            hideEditView()
        }
    }

    private fun hideEditView() {
        showAndHideEditAction(false)
    }

    private fun showEditView() {
        showAndHideEditAction(true)
    }

    /**
     * Sets isShowAction on every row, so the adapter shows or hides each row's action group on the
     * next bind.
     */
    private fun showAndHideEditAction(show: Boolean) {
        mData.forEach {
            it.isShowAction = show
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child screen that finishes with RESULT_OK triggers a full reload, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.getAllAddress()
        }
    }

    /**
     * Binds each address row and writes the selection and default flags straight into the shared
     * list before notifying, so the activity reads the same state.
     */
    class AddressAdapter(
        data: MutableList<AddressListRs>,
        private val onClickCheckListener: onClickCheckbox
    ) : BaseQuickAdapter<AddressListRs, BaseViewHolder>(R.layout.item_address, data) {
        interface onClickCheckbox {
            fun onChecked(position: Int)

            fun onChange(position: Int)
        }

        override fun convert(holder: BaseViewHolder, item: AddressListRs) {
            holder.setText(
                R.id.tv_user_info,
                "${item.consignee} ${item.mobile}"
            )
                .setText(
                    R.id.tv_title,
                    "${item.area}${item.address}"
                )
                .setVisible(R.id.tv_default, item.is_default == 1)
            // group_action shows only while manage mode is on. cb_select and iv_edit depend on
            // isShowCheckbox in opposite ways, so change mode shows the checkbox and other modes
            // show the edit icon.
            holder.getView<Group>(R.id.group_action).visibility =
                if (item.isShowAction) View.VISIBLE else View.GONE
            holder.getView<CheckBox>(R.id.cb_select).visibility =
                if (item.isShowCheckbox) View.VISIBLE else View.INVISIBLE
            holder.getView<ImageView>(R.id.iv_edit).visibility = //编辑
                if (item.isShowCheckbox) View.INVISIBLE else View.VISIBLE
            //默认
            val checkbox = holder.getView<CheckBox>(R.id.cb_item)
            checkbox.isChecked = item.is_default == 1
            checkbox.setOnClickListener {
                // Checking makes this row the only default. Its index is layoutPosition minus the
                // header count, e.g. layoutPosition 3 with one header is index 2. Unchecking is
                // undone by checking the box again, so the default can only move to another row
                // and is never cleared.
                if ((it as CheckBox).isChecked) {
                    data.forEachIndexed { index, addressListRs ->
                        addressListRs.is_default = if (holder.layoutPosition - headerLayoutCount == index) 1 else 0
                    }
                    onClickCheckListener.onChecked(holder.adapterPosition - headerLayoutCount)
                    notifyDataSetChanged()
                } else {
                    it.isChecked = true
                }
            }
            //选中
            holder.getView<ConstraintLayout>(R.id.cl_adress).setOnClickListener {
                // Row taps pick an address only when the edit icon is hidden, that is in change
                // mode. The index is layoutPosition - 1, which accounts for the single change-mode
                // header, e.g. layoutPosition 1 is data index 0.
                if (holder.getView<ImageView>(R.id.iv_edit).visibility != View.VISIBLE) {
                    data.forEachIndexed { index, addressListRs ->
                        addressListRs.isSelect = holder.layoutPosition - 1 == index
                        notifyDataSetChanged()
                    }
                    onClickCheckListener.onChange(holder.layoutPosition - 1)
                    holder.getView<CheckBox>(R.id.cb_select).isChecked = true
                }

            }
            val cbSelect = holder.getView<CheckBox>(R.id.cb_select)
            cbSelect.isChecked = item.isSelect
            cbSelect.setOnClickListener {
                // An uncheck is reverted, so tapping the selected box keeps it selected; either
                // way onChange reports the same header-adjusted index.
                if ((it as CheckBox).isChecked) {
                    data.forEachIndexed { index, addressListRs ->
                        addressListRs.isSelect = holder.layoutPosition - 1 == index
                        notifyDataSetChanged()
                    }

                } else {
                    it.isChecked = true
                }
                onClickCheckListener.onChange(holder.layoutPosition - 1)

            }
        }

    }

    /**
     * 修改地址页面的 Bean
     */
    data class ChangeAddressBean(
        val name: String,
        val phone: String,
        val address: String,
        val addressId: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Fields are written in a fixed order, and createFromParcel reads them back in that same
         * order; changing either side alone would mix up the values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeString(address)
            parcel.writeString(addressId)
        }

        class Creator : Parcelable.Creator<ChangeAddressBean> {
            /**
             * Each readString is forced non-null to match the non-null constructor parameters.
             */
            override fun createFromParcel(source: Parcel): ChangeAddressBean {
                return ChangeAddressBean(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ChangeAddressBean?> {
                return arrayOfNulls(size)
            }
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeAddressBean> = Creator()
        }
    }

}
