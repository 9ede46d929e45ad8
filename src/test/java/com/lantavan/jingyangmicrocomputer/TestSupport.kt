package com.lantavan.jingyangmicrocomputer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.AddEditAddressRq
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Runs what the main looper holds. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds; the backend stand-in answers on its own threads. */
fun waitFor(what: String = "the screen", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        idleMain()
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/**
 * Runs the main looper until the newest screen the app started is [screen], and takes it. Robolectric keeps one list of
 * started screens for the whole app, so a screen started before can still stand there when the awaited one comes late.
 */
fun waitForStarted(from: Activity, screen: Class<out Activity>): Intent {
    waitFor(screen.simpleName) { shadowOf(from).peekNextStartedActivity()?.component?.className == screen.name }
    return shadowOf(from).nextStartedActivity
}

/** Runs the action and reads the code the backend stand-in prints on its console for the phone. */
fun codeSentTo(phone: String, action: () -> Unit): String {
    val console = ByteArrayOutputStream()
    val out = System.out
    val pattern = Regex("SMS code for $phone: (\\d{4})")
    System.setOut(PrintStream(console, true, "UTF-8"))
    try {
        action()
        waitFor("the SMS code") { pattern.containsMatchIn(console.toString("UTF-8")) }
    } finally {
        System.setOut(out)
    }
    return pattern.findAll(console.toString("UTF-8")).last().groupValues[1]
}

/** Logs the phone in with its SMS code through the app's UserRepository and keeps the login as the app does. */
fun logInByCode(phone: String) {
    val users = GlobalContext.get().get<UserRepository>()
    val code = codeSentTo(phone) { runBlocking { assertTrue(users.sendCode(phone).isSuccess()) } }
    val login = runBlocking { users.codeLogin(phone, code) }
    assertTrue(login.msg, login.isSuccess())
    users.saveLoginData(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), login, AppConstant.LoginType.Code)
}

/** Logs in the seeded account with its password, as the password login screen does. */
fun logInAsSeededUser() {
    val users = GlobalContext.get().get<UserRepository>()
    val login = runBlocking { users.login("13800000001", "abc12345") }
    assertTrue(login.msg, login.isSuccess())
    users.saveLoginData(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), login, AppConstant.LoginType.Account)
}

/** Adds a delivery address for the logged-in user through the app's AddressReponsitory. */
fun addAddress(phone: String, name: String = "李雷", isDefault: String = "1") {
    val added = runBlocking {
        GlobalContext.get().get<AddressReponsitory>()
            .addAddress(AddEditAddressRq("", name, phone, "330000", "330100", "330106", "文三路1号", isDefault))
    }
    assertTrue(added.msg, added.isSuccess())
}

/** How many times the data was set (LiveData counts them in its version, from -1). */
fun timesSet(data: LiveData<*>) =
    LiveData::class.java.getDeclaredMethod("getVersion").apply { isAccessible = true }.invoke(data) as Int + 1

/** The rows a list shows, laid out on a phone-sized screen. */
fun rows(list: RecyclerView): List<View> {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The view of the list's row at the adapter position, the list laid out as [rows] does. */
fun row(list: RecyclerView, position: Int): View {
    rows(list)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
