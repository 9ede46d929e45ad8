/*
 * Stateless navigation helpers that the H5 page bridge in PublicH5Activity calls to open native
 * screens. Each method passes the context and any id or title unchanged to the target screen's own
 * static entry point and adds no checks of its own.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_.h5

import android.content.Context
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.xl.XlActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.inquiry.CollectInformationActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity

/**
 * 原生跳转工具类
 */
object NativeActionUtils {

    /**
     * The orderId value is forwarded unchanged, whatever it identifies on the target screen.
     */
    fun goDoctorInfo(context: Context, orderId: String) {
        DoctorInfoActivity.goThis(context, orderId)
    }

    fun onGoGoodsInfo(context: Context, orderId: String) {
        MallInfoActivity.goInfo(context, orderId)
    }

    fun onGoHospitalInfo(context: Context, orderId: String) {
        HospitalInfoActivity.goThis(context, orderId)
    }

    fun onGoVideoInfo(context: Context, orderId: String) {
        VideoInfoActivity.goThis(context, orderId)
    }

    /**
     * This takes no id, so the target screen is opened with only the context.
     */
    fun onGoXlInfo(context: Context) {

        XlActivity.goThis(context)
    }

    fun onGoCollectInformation(context: Context) {
        CollectInformationActivity.goThis(context)
    }


    /**
     * This is the only helper that goes through goThisResult and also passes a title.
     * PublicH5Activity's route handler calls InfomationDetaillActivity.goThisResult directly
     * instead of using this helper.
     */
    fun onGoInfomationDetaill(context: Context, orderId: String, title: String) {
        InfomationDetaillActivity.goThisResult(context, orderId, title)
    }

}
