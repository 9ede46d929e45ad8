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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Pstart`), not a test: starts the backend stand-in, boots
 * the app under Robolectric as Android would (the manifest's Application, then the launcher) and
 * follows the screens the app itself starts, printing what each one shows. With -Dstart.activity
 * (and -Dstart.extras=k=v,...) it opens that screen instead; -Dstart.png=<folder> also writes a PNG
 * of each screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("backend stand-in: " + BackendStandIn.start())
        val app = RuntimeEnvironment.getApplication()
        println("application: " + app.javaClass.name)
        val named = System.getProperty("start.activity").orEmpty()
        var intent: Intent? = if (named.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        } else {
            Intent().setClassName(app, named).also { extras(it) }
        }
        var screens = 0
        while (intent != null && screens < 8) {
            val name = intent.component!!.className
            val cls = try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                println("$name: not in the build yet (README, \"Left out\")")
                return
            }
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().visible().get()
            settle()
            show(activity, ++screens)
            intent = if (named.isEmpty()) {
                shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            } else null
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
