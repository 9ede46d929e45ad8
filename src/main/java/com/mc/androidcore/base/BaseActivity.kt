/*
 * Gives screens a fixed startup sequence and shared feedback UI. onCreate inflates the layout from
 * getLayoutResId, then calls initViewModel, initView, initData, initObserver and startObserver in
 * that order, so mViewModel is set before any later hook runs. When needInitObserver allows it,
 * the view model's loading flag and three message streams are wired to a lazily built loading
 * dialog, toasts and a modal alert. Subclasses can override the show and hide hooks to change how
 * each kind of feedback is presented.
 */
package com.mc.androidcore.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    /**
     * Built on the first showLoading or hideLoading call and bound to this activity, so screens
     * that never load never create it.
     */
    private val loggingAlertDialog by lazy {
        LoadingDialog(this)
            .setLoadingText("加载中")
            .setSuccessText("加载成功")
    }

    /**
     * Assigned in onCreate from initViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM
    lateinit var mContext: Context


    /**
     * Return false to skip the default wiring in initObserver; startObserver still runs either
     * way.
     */
    open fun needInitObserver(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        setContentView(getLayoutResId())
        mContext = this
        // Set before initView and initData so subclass setup code can already use mViewModel.
        mViewModel = initViewModel()
        initView()
        initData()
        if (needInitObserver())
            initObserver()
        startObserver()
    }

    private fun initStatusBar() {
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun initViewModel(): VM
    abstract fun startObserver()

    open fun initObserver() {
        // Each emission toggles the dialog: true shows it and false closes it.
        mViewModel.isLoading().observe(this) {
            if (it)
                showLoading()
            else
                hideLoading()
        }
        mViewModel.successText.observe(this) {
            // Empty strings are ignored on all three message streams, so an empty value produces
            // no toast or alert.
            if (it.isNotEmpty()) {
                showSuccessText(it)
            }
        }
        mViewModel.errorToast.observe(this) {
            if (it.isNotEmpty()) showToastText(it)
        }
        mViewModel.errorAlert.observe(this) {
            if (it.isNotEmpty()) showAlertText(it)
        }
    }

    open fun hideLoading() {
        loggingAlertDialog.close()
    }

    open fun showLoading() {
        loggingAlertDialog.show()
    }

    open fun showSuccessText(it: String) {
        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
    }

    open fun showToastText(it: String) {
        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
    }

    fun showAlertText(it: String) {
        AlertDialog.Builder(this).setMessage(it)
            .setTitle("温馨提示")
            .setNegativeButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false).show()
    }

    /**
     * The positive button runs callBack and the negative button runs cancleCallback, each before
     * dismissing; setCancelable(false) means back presses and outside taps close nothing, so one
     * of the two always decides.
     */
    fun showAlertText(it: String, callBack: () -> Unit, cancleCallback: () -> Unit) {
        AlertDialog.Builder(this).setMessage(it)
            .setTitle("温馨提示")
            .setPositiveButton("确定") { dialog, _ ->
                callBack()
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                cancleCallback()
                dialog.dismiss()
            }
            .setCancelable(false).show()
    }

    /**
     * Single-button variant: callBack runs only when the button is pressed, because the dialog
     * cannot be cancelled any other way.
     */
    fun showSignBtnAlertText(it: String, callBack: () -> Unit) {
        AlertDialog.Builder(this).setMessage(it)
            .setTitle("温馨提示")
            .setPositiveButton("确定") { dialog, _ ->
                callBack()
                dialog.dismiss()
            }
            .setCancelable(false).show()
    }


    /**
     * 设置屏幕的背景透明度
     */
    fun backgroundAlpha() {
        // Sets the whole window's alpha to 0.1, which makes the activity nearly transparent;
        // nothing in this class restores it.
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = 0.1f
        window.attributes = lp
    }

    /**
     * Starts clazz with an explicit intent that carries no extras.
     */
    fun goNext(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

}
