/*
 * Pays each kind of consultation order on HealthPayActivity through the ll_zhifubao option and
 * checks what the screen and the stored order show afterwards. Orders are created directly through
 * the DoctorReponsitory. The pay() helper then opens the pay screen with the order's type and id,
 * picks the option, submits, and waits for the payment result. PayService.paid decides the
 * outcome: false leads to the failure path that assertUnpaid checks, true leads to the success
 * screen, and tearDown sets it back to false. The coupon test checks the picked coupon's cut both
 * in the order info rows and in the stored amounts.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay

import android.content.Intent
import backend.standin.BackendStandIn
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.DoctorPayType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.MineDoctorOrderType
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rq.DoctorTelOrderCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInAsSeededUser
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineInquiryOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.firstPatientId
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payment.standin.PayService
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Paying each kind of consultation order with Alipay through the payment stand-in. */
@RunWith(RobolectricTestRunner::class)
class HealthPayTest {

    /**
     * JUnit makes one instance per test method, so this runs before every test.
     */
    init {
        BackendStandIn.start()
    }

    @After
    fun tearDown() {
        PayService.paid = false
        stopKoin()
    }

    /**
     * A getter, not a stored value, so each use reads from the current Koin context, which
     * tearDown stops after every test.
     */
    private val doctors get() = GlobalContext.get().get<DoctorReponsitory>()
    private val problem = "孩子发烧两天，体温38.5度，咳嗽有痰"

    private fun pay(type: DoctorPayType, orderId: String, bean: PicDocInquiryBean? = null): HealthPayActivity {
        // All three extras are always put; the bean extra is null except for the chosen-doctor
        // consultation.
        val intent = Intent().putExtra("jumpKeyType", type).putExtra("jumpKeyOrderId", orderId).putExtra("jumpKeyPicDocParam", bean)
        val screen = Robolectric.buildActivity(HealthPayActivity::class.java, intent).setup().get()
        // When a bean is given, the screen already has the order from the extra, so nothing is
        // awaited. Otherwise the test waits for either the question order or the phone order to
        // load.
        waitFor("the order") { bean != null || screen.mViewModel.orderInfo.value != null || screen.mViewModel.orderInfoTel.value != null }
        screen.findViewById<View>(R.id.ll_zhifubao).performClick()
        screen.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the payment's answer") { screen.mViewModel.payResultLiveData.value != null }
        return screen
    }

    /**
     * Checks the failure path: the failure toast, a jump to the order detail screen with the given
     * order kind, the pay screen finishing, and pay_status still 0 on the stored order.
     */
    private fun assertUnpaid(screen: HealthPayActivity, orderId: String, kind: MineDoctorOrderType) {
        assertEquals("支付失败,请您稍后重试", ShadowToast.getTextOfLatestToast())
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MineInquiryOrderInfoActivity::class.java.name, next.component!!.className)
        assertEquals(kind, next.getSerializableExtra(MineInquiryOrderInfoActivity.QUERY_ORDER_TYPE))
        assertTrue(screen.isFinishing)
        val order = runBlocking { doctors.getQuestionOrder(orderId) }
        // order.msg is the assertion message, so a failure shows the server's own message.
        assertEquals(order.msg, 0, order.data!!.pay_status)
    }

    @Test
    fun eachKindOfConsultationStaysUnpaidWhenThePayerCancels() {
        logInByCode("13918000001")
        val patient = firstPatientId()
        val fast = runBlocking { doctors.questionCreate(QuestionCreateRq(problem, patient, "", "")) }.data!!.order_id
        // Three kinds expect MineDoctorOrderType.PicDoc on the failure jump; only the phone order
        // below expects Tel.
        assertUnpaid(pay(DoctorPayType.Jisuwenzhen, fast), fast, MineDoctorOrderType.PicDoc)

        val emergency = runBlocking { doctors.questionPicDocCreate(QuestionPicDocCreateRq(problem, patient, "", "04")) }
        // data is asserted non-null first so a failed create reports its msg instead of a bare
        // null error.
        assertTrue(emergency.msg, emergency.data != null)
        assertUnpaid(pay(DoctorPayType.Tuwenjizhen, emergency.data!!.order_id), emergency.data!!.order_id, MineDoctorOrderType.PicDoc)

        val chosen = runBlocking { doctors.picDocInquiryCreate(problem, patient, "6", "") }.data!!.order_id
        val bean = PicDocInquiryBean(problem, patient, "6", "", "刘洋的图文问诊", "1800", chosen)
        // The order id is empty here, so the pay screen has to take the order from the bean, whose
        // last field is the created order's id.
        assertUnpaid(pay(DoctorPayType.Tuwenwenzhen, "", bean), chosen, MineDoctorOrderType.PicDoc)

        // Three hours ahead, cut down to the whole hour by the pattern: at 14:37 this gives the
        // same date with "17:00", and near midnight plusHours also moves the date forward.
        val at = LocalDateTime.now().plusHours(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00"))
        val phone = runBlocking { doctors.doctorTelOrderCreate(DoctorTelOrderCreateRq(problem, "13918000001", "1", "10", at, patient, "")) }
        assertTrue(phone.msg, phone.data != null)
        assertUnpaid(pay(DoctorPayType.dianhuawenzhen, phone.data!!.order_id), phone.data!!.order_id, MineDoctorOrderType.Tel)
    }

    @Test
    fun aPaidQuickConsultationShowsTheSuccessScreen() {
        logInByCode("13918000002")
        val order = runBlocking { doctors.questionCreate(QuestionCreateRq(problem, firstPatientId(), "", "")) }.data!!
        PayService.paid = true
        // With the flag on, the same helper leads to HealthPaySuccessActivity instead of the order
        // detail screen.
        val screen = pay(DoctorPayType.Jisuwenzhen, order.order_id)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(HealthPaySuccessActivity::class.java.name, next.component!!.className)
        assertEquals("20.00", next.getStringExtra("jumpKeyPayAmount"))
        // The stored pay status may change after the screen has moved on, so the test polls until
        // it reads 1.
        waitFor("the paid order") { runBlocking { doctors.getQuestionOrder(order.order_id) }.data!!.pay_status == 1 }
    }

    /** The coupon picked on the pay screen takes its amount off the quick consultation's fee. */
    @Test
    fun aPickedCouponLowersTheFeeOfAQuickConsultation() {
        // This user is expected to have exactly one usable coupon, as the "1张可用" label below
        // asserts.
        logInAsSeededUser()
        val order = runBlocking { doctors.questionCreate(QuestionCreateRq(problem, firstPatientId(), "", "")) }.data!!.order_id
        val intent = Intent().putExtra("jumpKeyType", DoctorPayType.Jisuwenzhen).putExtra("jumpKeyOrderId", order)
        val screen = Robolectric.buildActivity(HealthPayActivity::class.java, intent).setup().get()
        // The coupon label depends on both the order and the coupon list, so the test waits for
        // both.
        waitFor("the order and the coupons") { screen.mViewModel.orderInfo.value != null && screen.mViewModel.couponRes.value != null }
        val coupon = screen.findViewById<TextView>(R.id.tv_coupon)
        assertEquals("1张可用", coupon.text.toString())
        screen.findViewById<View>(R.id.ll_coupon).performClick()
        idleMain()
        // The coupon sheet is a DialogFragment; single() fails if no sheet or more than one is
        // shown, and its dialog holds the list.
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<OrderCouponDialogFragment>().single().dialog!!
        row(sheet.findViewById(R.id.rv_coupon), 0).performClick()
        // Picking the first coupon sets cutFee, which also changes the coupon label to the
        // coupon's name.
        waitFor("the coupon's cut") { screen.mViewModel.cutFee.value != null }
        assertEquals("极速问诊券", coupon.text.toString())
        assertEquals("5.00", screen.mViewModel.cutFee.value)
        val info = screen.findViewById<ViewGroup>(R.id.ll_order_info)
        // Builds a label-to-value map from each row of the order info; if two rows share a label,
        // associate keeps the last.
        val shown = (0 until info.childCount).map { info.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.tv_label).text.toString() to it.findViewById<TextView>(R.id.tv_value).text.toString()
        }
        assertEquals("￥5.00", shown["优惠金额"])
        // Only the date part of the creation time is checked; the rest may be any text.
        assertTrue(shown["创建时间"]!!.matches(Regex("\\d{4}-\\d{2}-\\d{2} .*")))

        screen.findViewById<View>(R.id.ll_zhifubao).performClick()
        screen.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the payment's answer") { screen.mViewModel.payResultLiveData.value != null }
        // The stored order, read after the payment answer, must carry the coupon taken on the pay
        // screen.
        val asked = runBlocking { doctors.getQuestionOrder(order) }.data!!
        // the member price 12.00 less the coupon's 5.00
        assertEquals("12.00", asked.total_amount)
        assertEquals("5.00", asked.coupon_amount)
        // order_amount is what remains to pay after the coupon: 12.00 − 5.00 = 7.00.
        assertEquals("7.00", asked.order_amount)
    }
}
