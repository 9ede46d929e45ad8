/*
 * Edits a delivery address, or creates one when no JSON "data" extra is supplied. initView
 * prefills the form from that extra, then wires area picking, saving and removal. The area dialog
 * hosts an AddressSelector whose callback overwrites the three region ids and the shown area text.
 * Save sends the form text plus those ids to the view model's add, and delete sends mAddressId to
 * removeAddress. startObserver closes the screen with RESULT_OK once either result emits true.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.smarttop.library.widget.AddressSelector
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserAddressEditActivity : MBaseActivity<UserAddressViewModel>() {
    /**
     * Region values are ids kept as strings, not names; they stay empty until prefilled or picked
     * in the dialog.
     */
    var mProvince: String = ""
    var mCity: String = ""
    var mDistrict: String = ""
    /**
     * Stays empty when no address was passed in; the same value goes to both add and
     * removeAddress.
     */
    var mAddressId:String = ""

    override fun initData() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_address_edit
    }

    override fun initViewModel(): UserAddressViewModel {
        return viewModel<UserAddressViewModel>().value
    }

    override fun initView() {
        // Runs before the listeners are set, so the fields and ids are filled before any click
        // reads them.
        initBundle()
        setToolbarText("编辑收货地址")
        findViewById<TextView>(R.id.tv_choose_area).setOnClickListener {
            openAreaAlert()
        }
        findViewById<Button>(R.id.btSave).setOnClickListener {
            // Edit text is read at click time, but region values come from the stored ids, not
            // from the area label; the literal 1 is passed as it stands.
            mViewModel.add(
                UserAddressViewModel.AdressAddModel(
                    findViewById<EditText>(R.id.etName).text.toString(),
                    findViewById<EditText>(R.id.etTel).text.toString(),
                    mProvince,
                    mCity,
                    mDistrict,
                    findViewById<EditText>(R.id.etAddressInfo).text.toString(),
                    1,
                    mAddressId
                )
            )
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            mViewModel.removeAddress(mAddressId)
        }
    }

    private fun initBundle() {
        val data = intent.getStringExtra("data")
        // A missing or empty extra leaves every field and id at its empty default.
        if (!data.isNullOrEmpty()) {
            val addressInfoLin: AddressListRs = Gson().fromJson(data, AddressListRs::class.java)
            findViewById<EditText>(R.id.etName).setText(addressInfoLin.consignee)
            findViewById<EditText>(R.id.etTel).setText(addressInfoLin.mobile)
            findViewById<TextView>(R.id.tv_choose_area).setText(addressInfoLin.area)
            findViewById<EditText>(R.id.etAddressInfo).setText(addressInfoLin.address)
            // If a parsed value is null, toString stores the text "null" rather than an empty
            // string.
            mProvince = addressInfoLin.province.toString()
            mCity = addressInfoLin.city.toString()
            mDistrict = addressInfoLin.district.toString()
            mAddressId = addressInfoLin.address_id.toString()
        }
    }

    private fun openAreaAlert() {
        val dialog = Dialog(mContext)
        val inflate = layoutInflater.inflate(R.layout.dialog_addresss, null) as ViewGroup
        dialog.setContentView(inflate)
        val selector = AddressSelector(mContext)
        setSelectorParam(selector)
        // The street argument is ignored; only province, city and county are kept.
        selector.setOnAddressSelectedListener { province, city, county, street ->
            mProvince = province.id.toString()
            mCity = city.id.toString()
            mDistrict = county.id.toString()
            // A matching province and city name is shown once, so province "X", city "X", county
            // "Y" gives "XY" rather than "XXY".
            if (province.name == city.name) {
                setAddress(province.name + county.name)
            } else {
                setAddress(
                    province.name + city.name + county.name
                )
            }
            dialog.dismiss()
        }
        // Closing the dialog this way leaves the ids and the shown area unchanged.
        selector.setOnDialogCloseListener {
            dialog.dismiss()
        }
        // The selector's view must be added to the inflated root before show, or the dialog opens
        // empty.
        inflate.addView(selector.view)
        dialog.show()
    }

    private fun setSelectorParam(selector: AddressSelector) {
        selector.setIndicatorBackgroundColor(R.color.colorPrimary)
        selector.setTextSelectedColor(R.color.colorPrimary)
        selector.setTextUnSelectedColor(R.color.font_default)
        selector.setTextSize(16f)

        // The selector's title is the first child next to its close button
        val ivClose = selector.view.findViewById<ImageView>(R.id.iv_colse)
        // The casts assume a ViewGroup parent whose first child is a TextView; any other layout
        // throws ClassCastException.
        val parent = ivClose.parent as ViewGroup
        val textView = parent.getChildAt(0) as TextView
        textView.text = "请选择所在地区"
        textView.typeface = Typeface.DEFAULT_BOLD
        val layoutParams = textView.layoutParams
        (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        // Assigning the params back applies the new alignment rule.
        textView.layoutParams = layoutParams
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    private fun setAddress(address: String) {
        findViewById<TextView>(R.id.tv_choose_area).text = address
    }

    override fun startObserver() {
        mViewModel.addAddress.observe(this,{
            // A false result leaves the screen open, so the user can retry.
            if (it){
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        mViewModel.removeAddressResult.observe(this,{
            if (it){
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
