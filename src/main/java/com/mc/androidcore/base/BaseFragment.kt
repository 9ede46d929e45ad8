/*
 * Fragment counterpart of the activity base: it caches its inflated root view and runs the
 * subclass setup sequence once per instance. onCreateView inflates getLayoutResId only when no
 * view is cached yet. onViewCreated then calls initViewModel, initView, initData, initObserver
 * (unless needInitObserver is false) and startObserver, and sets initFinish. A later view creation
 * reuses the cached view and skips setup unless isNeedRefresh returns true. Loading, toast and
 * alert feedback work as in the activity base.
 */
package com.mc.androidcore.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    /**
     * Lazy, so the fragment's context is read on the first show or hide call, not when the
     * fragment is constructed.
     */
    private val loggingAlertDialog by lazy {
        LoadingDialog(context)
            .setLoadingText("加载中")
            .setSuccessText("加载成功")
    }
    /**
     * Cached root view that onCreateView returns on every call after the first.
     */
    var mView: View? = null
    /**
     * Becomes true after the first full setup in onViewCreated and is never reset here.
     */
    var initFinish: Boolean = false
    lateinit var mViewModel: VM

    abstract fun getLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun initViewModel(): VM
    abstract fun startObserver()

    open fun isNeedRefresh(): Boolean {
        return false
    }

    open fun needInitObserver(): Boolean {
        return true
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning the cached view keeps the same widget objects and pays the inflation cost only
        // once.
        if (mView != null) {
            return mView!!
        }

        mView = inflater.inflate(getLayoutResId(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Example: on the first call initFinish is false, so setup runs. On a later call with
        // isNeedRefresh false it is skipped. With isNeedRefresh true, a new view model is built
        // and the observers are registered again.
        if (!initFinish || isNeedRefresh()) {
            mViewModel = initViewModel()
            initView()
            initData()
            if (needInitObserver())
                initObserver()
            startObserver()
            initFinish = true
        }

    }

    private fun initObserver() {
        mViewModel.isLoading().observe(this) {
            if (it)
                showLoading()
            else
                hideLoading()
        }
        mViewModel.successText.observe(this) {
            if (it.isNotEmpty()) showToastText(it)
        }
        mViewModel.errorToast.observe(this) {
            if (it.isNotEmpty()) showToastText(it)
        }
        mViewModel.errorAlert.observe(this) {
            if (it.isNotEmpty()) showAlertText(it)
        }
    }

    open fun showLoading() {
        loggingAlertDialog.show()
    }

    open fun showSuccessText(it: String) {
        Toast.makeText(context, it, Toast.LENGTH_LONG).show()
    }

    open fun showToastText(it: String) {
        Toast.makeText(context, it, Toast.LENGTH_LONG).show()
    }

    open fun showAlertText(it: String) {
        AlertDialog.Builder(requireContext()).setMessage(it)
            .setTitle("温馨提示")
            .setNegativeButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false).show()
    }

    /**
     * The positive button runs callBack and the negative button runs cancleCallback before
     * dismissing; the dialog cannot be cancelled otherwise.
     */
    open fun showAlertText(it: String, callBack: () -> Unit, cancleCallback: () -> Unit) {
        AlertDialog.Builder(requireContext()).setMessage(it)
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

    open fun hideLoading() {
        loggingAlertDialog.close()
    }

}
