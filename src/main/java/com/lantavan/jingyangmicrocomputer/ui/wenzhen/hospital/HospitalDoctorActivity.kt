/*
 * Shows the doctors of one hospital in a list that can be refreshed and searched by text. goThis
 * puts the hospital id and name into the Intent. initBundle reads them back, shows the name in the
 * toolbar and stores the id on the view model. Search taps and the Enter key send the trimmed text
 * to the view model's onRefresh. The observer on its doctor stream fills mDatas, which the adapter
 * also holds. Tapping a row opens that doctor's detail screen by id.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDoctorRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.adapter.HospitalDoctorAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class HospitalDoctorActivity : MBaseActivity<HospitalAllDoctorVm>() {

    /**
     * The adapter is built on this same list instance, so the observer changes it in place and
     * then notifies. Assigning a new list here would leave the adapter showing the old one.
     */
    val mDatas: MutableList<HospitalDoctorRs> = mutableListOf()
    val mAdapter: HospitalDoctorAdapter = HospitalDoctorAdapter(mDatas)

    companion object {
        private const val JUMP_KEY_HOSPITAL_ID = "jumpKeyHospitalId"
        private const val JUMP_KEY_HOSPITAL_NAME = "jumpKeyHospitalName"

        fun goThis(context: Context, hospitalId: String, hospitalName: String) {
            val intent = Intent(context, HospitalDoctorActivity::class.java)
            intent.putExtra(JUMP_KEY_HOSPITAL_NAME, hospitalName)
            intent.putExtra(JUMP_KEY_HOSPITAL_ID, hospitalId)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): HospitalAllDoctorVm {
        return viewModel<HospitalAllDoctorVm>().value
    }

    override fun initView() {
        initBundle()
        initRecyleView()
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // The text is trimmed before the search, so "  li " is searched as "li". It goes to
            // the same onRefresh that initData calls with no argument.
            mViewModel.onRefresh(findViewById<EditText>(R.id.et_search).text.trim().toString())
        }
        findViewById<EditText>(R.id.et_search).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                //隐藏键盘
                hideKeyBoard()
                //搜索功能
                mViewModel.onRefresh(findViewById<EditText>(R.id.et_search).text.trim().toString())
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles Enter
            // itself. Checking for ACTION_UP gives one search per press rather than one each for
            // down and up.
            return@setOnKeyListener false
        }
    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main))
        findViewById<RecyclerView>(R.id.rv_doctor).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_doctor).adapter = mAdapter

        // Only the item's id is passed on to DoctorInfoActivity.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as HospitalDoctorRs
            //跳转到医生详情
            DoctorInfoActivity.goThis(this, item.id)
        }
    }

    private fun initBundle() {
        // Missing extras fall back to "", so the toolbar text and hospitalId are never null.
        val hospitalId = intent.getStringExtra(JUMP_KEY_HOSPITAL_ID) ?: ""
        val jumpKeyHospitalName = intent.getStringExtra(JUMP_KEY_HOSPITAL_NAME) ?: ""
        setToolbarText(jumpKeyHospitalName)
        mViewModel.hospitalId = hospitalId
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.doctor.observe(this) {
            if (it != null) {
                // On the first page the old rows are dropped before new ones are added, so a new
                // search replaces the list, while later pages are appended. A null value leaves
                // the list unchanged.
                if (mViewModel.isFirstPage()) mDatas.clear()
                mDatas.addAll(it)
                mAdapter.notifyDataSetChanged()
            }
        }
        mViewModel.isRefresh.observe(this) {
            // Whatever value isRefresh sends, both the search box and the view model's searchText
            // are cleared.
            findViewById<EditText>(R.id.et_search).setText("")
            mViewModel.searchText = ""
        }
    }

    /**
     * 隐藏键盘
     */
    override fun hideKeyBoard() {

        val imm =
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        // currentFocus can be null, and then a null token is passed.
        imm.hideSoftInputFromWindow(
            currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        // After 200 ms focus moves to the back icon, which takes it away from the search field
        // once the keyboard is closed.
        Handler().postDelayed({ findViewById<ImageView>(R.id.iv_back).requestFocus() }, 200)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_hospital_doctor
    }
}
