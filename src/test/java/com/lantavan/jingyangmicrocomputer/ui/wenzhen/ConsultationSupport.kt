/*
 * Prepares, through the app's Koin-held repositories, the server state that later UI tests start
 * from. That state is a patient for the logged-in user, then a quick consultation that is created,
 * given an Alipay order and paid. Both helpers block with runBlocking and assert each step, so a
 * failing call stops the test during setup rather than later on a screen. paidConsultation calls
 * firstPatientId, so a user with no patient gets one first.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen

import backend.standin.BackendStandIn
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import payment.standin.PayService

/** The logged-in user's first patient, added when there is none. */
fun firstPatientId(): String = runBlocking {
    val patients = GlobalContext.get().get<PatientReponsitory>()
    // A patient is added only when the list is null or empty, so repeat calls reuse the existing
    // first patient instead of adding more.
    if (patients.patientList().data.isNullOrEmpty()) assertTrue(patients.addPatient("李雷", "男", "30").isSuccess())
    // Lists again so the id comes from the server's list, which now includes any patient just
    // added.
    patients.patientList().data!!.first().id.toString()
}

/** A quick consultation of the logged-in user with the doctor, made and paid by Alipay through the app's repositories. */
fun paidConsultation(doctorId: String): QuestionCreateRs = runBlocking {
    val doctors = GlobalContext.get().get<DoctorReponsitory>()
    val made = doctors.questionCreate(QuestionCreateRq("头痛三天，夜里加重，需要做什么检查？", firstPatientId(), "", doctorId))
    assertTrue(made.msg, made.isSuccess())
    // The order has to be set to Alipay payment before the Alipay body for its order_sn is fetched
    // on the next line.
    assertTrue(doctors.questonOrderPay(made.data!!.order_id, "alipay", "").isSuccess())
    val body = GlobalContext.get().get<GoodsRepository>().fiedorderAliPay(made.data!!.order_sn, "").data!!.body
    BackendStandIn.start()
    // The flag is cleared in finally so it never stays set past this call, even when payAlipay
    // throws.
    PayService.paid = true
    try {
        PayService.payAlipay(body)
    } finally {
        PayService.paid = false
    }
    made.data!!
}
