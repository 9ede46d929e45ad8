/*
 * Shows a fixed list of two supported devices and, when one is tapped, opens the matching screen.
 * initView sets up the RecyclerView and starts Bluetooth setup, and initData then fills the list
 * that the adapter already holds. A tap first goes through a location-permission check callback.
 * Both the granted and the refused result then route by the item's id in the same way and log the
 * same analytics event.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.deviceList

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.devices.ControlActivity
import com.lantavan.jingyangmicrocomputer.util.ApplicationInitUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_device_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 我的设备
 */
class DeviceListActivity : MBaseActivity<EmptyViewModel>() {
    /**
     * The adapter below is built on this list, and initData appends to it and then notifies the
     * adapter rather than passing in a new list.
     */
    val mDatas = mutableListOf<DeviceItem>()
    val mAdapter = Adapter(mDatas)


    /**
     * Koin's lazy viewModel delegate is read at once, so the EmptyViewModel is resolved when this
     * override is called.
     */
    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    override fun initView() {
        setToolbarText("我的设备")
        initRecyleView()
        // Uses the application context rather than this activity, so the Bluetooth setup does not
        // hold a reference to the screen.
        ApplicationInitUtils.initBlue(mContext = MyApplication.context)



    }

    private fun initRecyleView() {
        rv_devices.layoutManager = LinearLayoutManager(this)
        rv_devices.addItemDecoration(SpacesItemDecoration(this).setDefaultParam())
        rv_devices.adapter = mAdapter
        // The placeholder text is shown while mDatas is empty, which is the case until initData
        // adds the two items.
        setEmptyView(mAdapter, rv_devices, "暂时没有支持的设备")
        // The listener only receives the base adapter type, so it is cast back to Adapter to read
        // DeviceItem values with getItem.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            setAdapterClick(adapter as Adapter, i)
        }
    }

    private fun setAdapterClick(adapter: Adapter,  position : Int) {
        checkLocationPermissioin(object : NeedListener {
            override fun onResult(result: Boolean) {
                if (result) {

                    // id 0 opens ControlActivity through the login-gated helper. id 1 checks the
                    // login state first and only launches the other screen in isPass. Any other id
                    // opens nothing but still reaches the analytics call.
                    when(adapter.getItem(position).id) {
                        0 ->{
                            goNextNeedLogin(ControlActivity::class.java)
                        }
                        1 ->{
                            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext, isPass = {
                                startActivity(Intent(Intent.ACTION_VIEW).apply {
                                    // The explicit component names one activity class in this
                                    // package, so the ACTION_VIEW intent does not go through
                                    // intent resolution.
                                    component = ComponentName("com.lantavan.jingyangmicrocomputer",
                                            "com.example.anmo.AnmoActivity")
                                })
                            })
                        }
                    }

                    // This event is logged for every tap once the permission result arrives,
                    // whichever id was tapped.
                    MobclickAgent.onEvent(mContext, "Activity_mine_device_info")
                } else {
                    // This is the same routing as the granted branch, so a refused location
                    // permission does not stop navigation.
                    when(adapter.getItem(position).id) {
                        0 ->{
                            goNextNeedLogin(ControlActivity::class.java)
                        }
                        1 ->{
                            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext, isPass = {
                                startActivity(Intent(Intent.ACTION_VIEW).apply {
                                    component = ComponentName("com.lantavan.jingyangmicrocomputer",
                                            "com.example.anmo.AnmoActivity")
                                })
                            })
                        }
                    }

                    MobclickAgent.onEvent(mContext, "Activity_mine_device_info")
                }
            }
        })
    }

    override fun initData() {
        // These ids must match the when branches in setAdapterClick. Because addAll appends,
        // calling initData a second time would show each device twice.
        mutableListOf(
                DeviceItem(
                        name = "选穴治疗仪",
                        model = "支持型号：WRK–1",
                        ImgSrc = R.mipmap.icon_anno_2,
                        id = 0
                ),
                DeviceItem(
                        name = "揉腹仪",
                        model = "支持型号：HS–569",
                        ImgSrc = R.mipmap.icon_anno,
                        id = 1
                )
        ).also { mDatas.addAll(it) }
        // This is needed because the items were added to the backing list directly, and the
        // adapter does not see them until it is notified.
        mAdapter.notifyDataSetChanged()
    }

    private fun setPermission(): Boolean {
        var isOk = false
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        isOk = true
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        isOk = false

                        // The toast appears only when at least one of the two location permissions
                        // is refused.
                        showToastText("获取定位权限失败")
                    }
                })
        return isOk
    }

    /**
     * name and model are shown as text, ImgSrc is a drawable resource id, and id selects the route
     * in setAdapterClick.
     */
    data class DeviceItem(
            val name: String,
            val model: String,
            val ImgSrc: Int,
            val id: Int
    )


    class Adapter(adapterDatas: MutableList<DeviceItem>) :
            BaseQuickAdapter<DeviceItem, BaseViewHolder>(R.layout.item_device, adapterDatas) {
        /**
         * Binds one row: the two text fields are set by view id, and the same image resource is
         * passed as both image arguments to ImageLoader.
         */
        override fun convert(holder: BaseViewHolder, item: DeviceItem) {
            holder.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_model, item.model)

            ImageLoader.loadImg(holder.getView(R.id.img_device),
                    item.ImgSrc,
                    item.ImgSrc)

        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_device_list

    /**
     * Left empty because nothing is observed on this screen.
     */
    override fun startObserver() {
    }
}
