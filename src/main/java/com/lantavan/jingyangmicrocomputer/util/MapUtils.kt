/*
 * Starts navigation to a text address in an installed map app, chosen by package name. goTomap
 * checks PACKAGE_NAME_BAIDU first, then PACKAGE_NAME_GAODE, and launches the first one found
 * through its URI scheme. Callers get false when neither is installed and must handle that case
 * themselves.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri

object MapUtils {
    private const val PACKAGE_NAME_GAODE = "com.autonavi.minimap"
    private const val PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap"

    /**
     * 依次尝试用百度地图、高德地图导航到地址，均未安装时返回false
     */
    fun goTomap(context: Context, address: String): Boolean {
        // The order of these branches sets the preference when both apps are installed.
        when {
            isInstall(context, PACKAGE_NAME_BAIDU) -> {
                goToMapByBaidu(context, address)
                return true
            }

            isInstall(context, PACKAGE_NAME_GAODE) -> {
                goToMapGaode(context, address)
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * 跳转高德地图
     * @param context
     * @param address           地址关键字
     */
    private fun goToMapGaode(context: Context, address: String) {
        val containingApp = "androidamap://keywordNavi?sourceApplication=" +
                context.packageName + "&keyword=${Uri.encode(address)}&style=2"
        val intent = Intent("android.intent.action.VIEW",
            Uri.parse(containingApp))
        // Setting the package limits this VIEW intent to that one app.
        intent.setPackage(PACKAGE_NAME_GAODE)
        context.startActivity(intent)
    }

    /**
     * 调用百度地图跳转坐标
     *
     * @param context
     * @param address 地址关键字
     */
    private fun goToMapByBaidu(context: Context, address: String) {
        var loc = "baidumap://map/navi?query=${Uri.encode(address)}&src=" + context.packageName
        val intent = Intent()
        intent.data = Uri.parse(loc)
        context.startActivity(intent)
    }

    /**
     * 判断是否安装了指定包名的地图应用
     */
    private fun isInstall(context: Context, packagename: String): Boolean {
        val packageManager: PackageManager = context.getPackageManager()
        val packInfos: List<PackageInfo> = packageManager
            .getInstalledPackages(0)
        var packageInfo: PackageInfo? = null
        // Linear scan over every installed package; it stops at the first name match.
        for (pack in packInfos) {
            if (pack.packageName == packagename) {
                packageInfo = pack
                break
            }
        }
        return packageInfo != null
    }
}
