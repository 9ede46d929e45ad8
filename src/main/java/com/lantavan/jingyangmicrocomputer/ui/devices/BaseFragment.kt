/*
 * A subclass only supplies a layout and the three hooks. mContext is stored in onAttach and mView
 * in onCreateView, so both are set by the time initView runs from onViewCreated.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * 设备页的 Fragment 基类：getLayout() 给出布局，视图创建后依次调用 initView、initData、initListener。
 */
abstract class BaseFragment : Fragment() {
    var mView: View? = null
    var mContext: Context? = null

    @LayoutRes
    abstract fun getLayout(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        mView = inflater.inflate(getLayout(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData 用到 initView 里找到的控件
        initView()
        initData()
        initListener()
    }
}
