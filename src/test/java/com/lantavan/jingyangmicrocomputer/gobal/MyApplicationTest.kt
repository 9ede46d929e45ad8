/*
 * Checks the application Robolectric builds from the manifest: its class, the static context it
 * publishes, the native library it loads, its Koin graph, and a write and read through the
 * translation-audio DAO of its Room database.
 */
package com.lantavan.jingyangmicrocomputer.gobal

import com.lantavan.jingyangmicrocomputer.db.AppDatabase
import com.lantavan.jingyangmicrocomputer.db.entity.TranslationAudioDbEntity
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsAsTheManifestDeclaresIt() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        assertSame(app, MyApplication.context)
        // System.loadLibrary("msaoaidsec") found the stand-in library
        assertTrue(File("/proc/self/maps").readText().contains("libmsaoaidsec.so"))

        val koin = GlobalContext.get()
        assertNotNull(koin.get<UserRepository>())
        val dao = koin.get<AppDatabase>().translationAudioDbDao
        // Room refuses the main thread, as the app's own callers know
        val saved = Executors.newSingleThreadExecutor().submit<String> {
            dao.insert(TranslationAudioDbEntity(audioFileName = "a.mp3", orderId = "7", translateText = "你好"))
            // The !! and single() make the test fail unless the query returns exactly one matching
            // row.
            dao.getEntityByOrderAndFileName("7", "a.mp3")!!.single().translateText
        }.get()
        assertEquals("你好", saved)
    }
}
