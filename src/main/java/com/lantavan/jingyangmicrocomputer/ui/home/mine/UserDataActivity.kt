/*
 * Shows the user's profile (avatar, nickname, sex) and lets each field be edited through dialogs,
 * an image picker or a separate phone-change screen. Every edit goes to UserDataViewModel, which
 * sends it and then reloads the profile. The views are redrawn only from the userData LiveData
 * observed in startObserver. initView starts the first load, and the edit dialogs return early
 * until that load has filled userData, because the view model builds its update request from the
 * loaded data.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ActivityRequestCodes
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.user.changeTel.ChangeTelActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import org.koin.androidx.viewmodel.ext.android.viewModel

class UserDataActivity :MBaseActivity<UserDataViewModel>(){
    override fun initViewModel(): UserDataViewModel {
        // The delegate is lazy, so Koin resolves the instance only when it is read on the next
        // line.
        val viewModel: UserDataViewModel by viewModel()
        return viewModel
    }

    override fun getLayoutResId() = R.layout.activity_user_data

    override fun initData() {

    }

    override fun initView() {
       findViewById<TextView>(R.id.tv_toolbar_main).text="个人信息"
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener {
          UserAddressActivity.goShow(this)
        }
       // Starts the profile request; the result reaches the views through the observer in
       // startObserver, not through this call.
       mViewModel.initUserData()
        setListener()
    }

    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_change_head).setOnClickListener {
            showHeadPicDialog()
        }
        findViewById<LinearLayout>(R.id.ll_change_nickname).setOnClickListener {
            showChangeNickNameDiialog()
        }
        findViewById<LinearLayout>(R.id.ll_change_sex).setOnClickListener {
            showChangeSexDialog()
        }
        findViewById<LinearLayout>(R.id.ll_change_tel).setOnClickListener {
           // When the phone-change screen finishes with RESULT_OK, onActivityResult asks the view
           // model to resend and reload the profile.
           startActivityForResult(Intent(this,ChangeTelActivity::class.java),ActivityRequestCodes.ChangeTelActivity.code)
        }
    }

    /**
     * Opens with the current sex preselected. Does nothing until userData has been loaded by
     * initUserData.
     */
    private fun showChangeSexDialog() {
        val userData = mViewModel.userData.value ?: return
        DialogHelper.showChooseSexAppDialog(this,
                userData.sex,object : DialogHelper.ResultListener<Int> {
            override fun onResult(t: Int?) {
                mViewModel.updateSex(t!!)
            }

        })
    }

    private fun showChangeNickNameDiialog() {
        val userData = mViewModel.userData.value ?: return
        DialogHelper.showInputAppDialog(this,userData.user_nickname,object :DialogHelper.ResultListener<String>{
            override fun onResult(t: String?) {
                // A null or empty result is dropped, so an empty nickname is never sent.
                if(t!=null&&t.length>0){
                    mViewModel.updateNickName(t)
                }
            }
        })
    }

    private fun showHeadPicDialog() {
        // Does nothing until userData has been loaded, since the new avatar is sent with it.
        if (mViewModel.userData.value == null) return
        val builder=AlertDialog.Builder(this).setTitle("请选择")
        DialogHelper.showChooseAppDialog(this,object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                // A null provider leaves the picker closed; otherwise the picked, square-cropped
                // image comes back in onActivityResult.
                if (t != null) {
                    ImagePicker.with(this@UserDataActivity)
                            .provider(t)
                            .compress(1024)			//Final image size will be less than 1 MB(Optional)
                            .cropSquare()
                            .start()
                }
            }
        })

    }

    override fun startObserver() {
       // Fires on every change of userData, both the first load and each reload after an edit, so
       // all three fields are redrawn each time.
       mViewModel.userData.observe(this){
           setUserData(it)
       }
    }
    private fun setUserData(userInfo:UserInfoRs){
        val view=findViewById<ImageView>(R.id.iv_head)
        ImageLoader.loadImgCircle(view,userInfo.avatar)
        findViewById<TextView>(R.id.tv_nickname).text=userInfo.user_nickname
        // Sex 1 shows 男 and 2 shows 女; any other value, for example 0, keeps the default 保密.
        var hxSex="保密"
        when(userInfo.sex){
            1->{
                hxSex="男"
            }
            2->{
                hxSex="女"
            }
        }
        findViewById<TextView>(R.id.tv_sex).text=hxSex
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch treats the data as an image picker result: RESULT_OK carries the cropped
        // file's path, which updateHead uploads; an error shows the picker's message; any other
        // result code is treated as a cancel.
        if (requestCode == 2404) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    //You can get File object from intent
                    ImagePicker.getFile(data)!!
                    //You can also get File Path from intent
                    val filePath: String = ImagePicker.getFilePath(data)!!
                    mViewModel.updateHead(filePath)
                }
                ImagePicker.RESULT_ERROR -> {
                    Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                }
                else -> {
                    Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show()
                }
            }
        }else if(requestCode==ActivityRequestCodes.ChangeTelActivity.code){
            if(resultCode==Activity.RESULT_OK){
                // Resends the view model's current request values and then fetches the profile
                // again, so the screen shows the data as it stands after the phone change.
                mViewModel.updateRefreshUserData()
            }
        }
    }
}
