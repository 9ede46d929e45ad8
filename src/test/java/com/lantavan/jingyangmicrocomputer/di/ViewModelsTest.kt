/*
 * Checks that every activity in the manifest can get its ViewModel from the Koin context the
 * application starts. The activities are read from the package manager. For each one, viewModelOf
 * walks up the generic superclass chain to find a ViewModel type argument. Each distinct ViewModel
 * is then requested from the global Koin context. stopKoin after the test lets the next
 * application start Koin again.
 */
package com.lantavan.jingyangmicrocomputer.di

import android.content.pm.PackageManager
import androidx.lifecycle.ViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {

    @After
    fun tearDown() = stopKoin()

    /** Each screen of the manifest names its ViewModel as its base class's type argument. */
    @Test
    fun everyScreensViewModelResolvesFromTheAppsModules() {
        val app = RuntimeEnvironment.getApplication()
        // GET_ACTIVITIES is what fills the activities array; the !! fails the test at once if it
        // comes back null.
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        val koin = GlobalContext.get()
        // Screens with no ViewModel type argument give null and drop out; toSet asks for each
        // ViewModel once even when several screens share it.
        val asked = activities.mapNotNull { viewModelOf(Class.forName(it.name)) }.toSet()
        // Without this floor, a walk that found almost no ViewModels would leave missing empty and
        // pass.
        assertTrue(asked.size > 50)
        val missing = asked.filter {
            try {
                // Any exception Koin throws counts the class as missing, whether the definition is
                // absent or one of its own dependencies fails to build.
                koin.get(it.kotlin, null, null)
                false
            } catch (e: Exception) {
                true
            }
        }.map { it.name }
        // Comparing against an empty list prints the names of the unresolved classes when it
        // fails.
        assertEquals(emptyList<String>(), missing)
    }

    private fun viewModelOf(screen: Class<*>): Class<*>? {
        var type: Type? = screen.genericSuperclass
        while (type != null) {
            // Only the first type argument is checked. For A : Base<FooViewModel>, FooViewModel is
            // returned at once; if the first argument is another type, the walk goes on from the
            // raw class's own superclass.
            type = if (type is ParameterizedType) {
                val arg = type.actualTypeArguments[0]
                if (arg is Class<*> && ViewModel::class.java.isAssignableFrom(arg)) return arg
                (type.rawType as Class<*>).genericSuperclass
            } else {
                (type as Class<*>).genericSuperclass
            }
        }
        return null
    }
}
