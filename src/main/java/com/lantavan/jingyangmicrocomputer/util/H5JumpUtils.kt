/*
 * Builds H5 page URLs and opens them in web view activities or a share dialog. Each URL is the
 * fixed portal address, "#", a route from AppConstant.H5Names and an id, followed by token and
 * device parameters. The in-app variant ends with inNative=1 and the share variant with
 * inNative=0. PublicH5Activity gets both variants of the same page, while lWebViewActivity gets
 * the caller's URL unchanged.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.webview.lWebViewActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.h5.PublicH5Activity

/**
 * H5页面跳转工具
 */
object H5JumpUtils {

    /**
     * The list page always uses id "1" after its route.
     */
    fun jumpEvaluatinglist(context: Context) {
        PublicH5Activity.goThis(
            context, getEvaluatinglistUrl(), getShareEvaluatinglistUrl(),
            AppConstant.H5Names.HomeTest
        )
    }

    /**
     * Nothing is appended here; the caller's URL is passed through as given.
     */
    fun jumpFyPages(context: Context, url: String) {
        lWebViewActivity.goThis(
            context, url, AppConstant.H5Names.HomeFyJLActivity
        )
    }

    fun jumpHealthTestDetail(context: Context, id: String) {
        PublicH5Activity.goThis(
            context,
            getHealthTestDetailUrl(id),
            getHealthTestDetailShareUrl(id),
            AppConstant.H5Names.HomeTest
        )
    }

    /**
     * msg fills two arguments of the dialog next to the fixed label "视频分享"; the shared link
     * carries inNative=0.
     */
    fun showVideoShareDiaglog(context: Context, id: String, msg: String) {
        DialogHelper.showShareView(
            context,
            getVideoShareUrl(id),
            msg,
            msg,
            "视频分享"
        )
    }

    fun getVideoShareUrl(id: String): String {
        val url = "http://h5.portal.example/#" + AppConstant.H5Names.VideoDetail.url + id
        return urlAppendShareParam(url)
    }


    /**
     * For callers holding a finished URL; the parameters begin with "&", so they are added
     * directly after whatever the URL already ends with.
     */
    fun urlAppendShareParam(url: String): String {
        val sb = StringBuffer(url)
        appendShareUrl(sb)
        return sb.toString()
    }

    fun urlAppendPublicParam(url: String): String {
        val sb = StringBuffer(url)
        appendPublicParam(sb)
        return sb.toString()
    }


    private fun getEvaluatinglistUrl(): String {
        val sb = StringBuffer()
        sb.append("http://h5.portal.example/#")
        sb.append(AppConstant.H5Names.HomeTest.url)
        sb.append("1")
        appendPublicParam(sb)
        return sb.toString()
    }

    private fun getShareEvaluatinglistUrl(): String {
        val sb = StringBuffer()
        sb.append("http://h5.portal.example/#")
        sb.append(AppConstant.H5Names.HomeTest.url)
        sb.append("1")
        appendShareUrl(sb)
        return sb.toString()
    }

    private fun getHealthTestDetailUrl(id: String): String {
        val sb = StringBuffer()
        sb.append("http://h5.portal.example/#")
        sb.append(AppConstant.H5Names.HomeTestDetail.url)
        sb.append(id)
        appendPublicParam(sb)
        return sb.toString()
    }

    private fun getHealthTestDetailShareUrl(id: String): String {
        val sb = StringBuffer()
        sb.append("http://h5.portal.example/#")
        sb.append(AppConstant.H5Names.HomeTestDetail.url)
        sb.append(id)
        appendShareUrl(sb)
        return sb.toString()
    }


    /**
     * 公共参数
     */
    private fun appendPublicParam(sb: StringBuffer) {
        // The token is read from UserState each time a URL is built, so a URL made earlier keeps
        // the token of that moment.
        sb.append("&")
        sb.append("token=" + UserState.getToken())
        sb.append("&")
        sb.append("device=android")
        sb.append("&")
        sb.append("inNative=1")
    }

    /**
     * Same parameters as appendPublicParam except the last value, inNative=0.
     */
    private fun appendShareUrl(sb: StringBuffer) {
        sb.append("&")
        sb.append("token=" + UserState.getToken())
        sb.append("&")
        sb.append("device=android")
        sb.append("&")
        sb.append("inNative=0")
    }
}
