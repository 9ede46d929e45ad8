package com.lantavan.jingyangmicrocomputer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.standin.BackendStandIn
import bluetooth.standin.StandInDevices
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolStartActivity
import com.lantavan.jingyangmicrocomputer.ui.splash.SplashGallery
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Pstart`), not a test: starts the backend stand-in, puts
 * the two stand-in Bluetooth devices in range, boots
 * the app under Robolectric as Android would (the manifest's Application, then the launcher) and
 * follows the screens the app itself starts (accepting the consent a first start asks for), printing
 * what each one shows. With -Dstart.activity
 * (and -Dstart.extras=k=v,...) it opens that screen instead; -Dstart.png=<folder> also writes a PNG
 * of each screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("backend stand-in: " + BackendStandIn.start())
        val devices = StandInDevices()
        println("Bluetooth devices in range: " + devices.acupoint.name + ", " + devices.massage.name)
        val app = RuntimeEnvironment.getApplication()
        println("application: " + app.javaClass.name)
        val named = System.getProperty("start.activity").orEmpty()
        var intent: Intent? = if (named.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        } else {
            Intent().setClassName(app, named).also { extras(it) }
        }
        // the screens on the back stack, the newest last
        val stack = ArrayList<ActivityController<out Activity>>()
        var screens = 0
        while (screens < 12) {
            if (intent != null) {
                val name = intent.component!!.className
                val cls = try {
                    Class.forName(name)
                } catch (e: ClassNotFoundException) {
                    println("$name: not in the build (README, \"Left out\")")
                    return
                }
                @Suppress("UNCHECKED_CAST")
                stack.add(Robolectric.buildActivity(cls as Class<Activity>, intent).setup().visible())
                settle()
                show(stack.last().get(), ++screens)
                if (named.isNotEmpty()) return
            }
            val top = stack.last().get()
            intent = shadowOf(top).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (intent != null) continue
            if (!top.isFinishing) {
                // a first start asks for consent: accept it, as a person would
                val accept = top.findViewById<View>(R.id.bt_submit)
                if (top is UserProtocolStartActivity && accept != null) {
                    println("(pressed \"" + (accept as TextView).text + "\")")
                    accept.performClick()
                    settle()
                    continue
                }
                // a first start shows the slides: tap one, as a person would
                val slide = top.findViewById<View>(R.id.iv_main)
                if (top is SplashGallery && slide != null) {
                    println("(tapped a slide)")
                    (slide.parent as View).performClick()
                    settle()
                    continue
                }
                return
            }
            // the screen closed itself: the one below it comes back
            stack.removeAt(stack.size - 1)
            if (stack.isEmpty()) return
            stack.last().pause().resume()
            settle()
        }
    }

    private fun extras(intent: Intent) {
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
    }

    /** Lets the main looper run its posted work and what comes back from the backend. */
    private fun settle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(100)
        }
    }

    private fun show(activity: Activity, n: Int) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        println("=== " + activity.javaClass.name)
        dump(root, "")
        val folder = System.getProperty("start.png").orEmpty()
        if (folder.isNotEmpty()) {
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(folder, "$n-" + activity.javaClass.simpleName + ".png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(picture: $file)")
        }
    }

    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try {
            "#" + view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            ""
        } else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty()) println(indent + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
