/*
 * Drives the department tag picker in Robolectric. A plain Activity launches it through goThis,
 * and the captured intent builds the picker. A click on a tag checkbox must then finish the picker
 * with that tag's index as its result. Koin is stopped after each test so the next test can start
 * it again.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The department tag picker returns the index of the tag picked. */
@RunWith(RobolectricTestRunner::class)
class MoreTagTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun pickingATagReturnsItsIndex() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The last argument, 0, should preselect the first tag, which the isChecked assertion
        // below checks.
        MoreTagActivity.goThis(caller, arrayOf("内科", "外科", "儿科"), 0)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(MoreTagActivity.REQEUST_CODE, started.requestCode)
        val picker = Robolectric.buildActivity(MoreTagActivity::class.java, started.intent).setup().get()
        val tags = picker.findViewById<FlexboxLayout>(R.id.fl_main)
        assertEquals(3, tags.childCount)
        assertTrue((tags.getChildAt(0) as CheckBox).isChecked)
        (tags.getChildAt(2) as CheckBox).performClick()
        assertTrue(picker.isFinishing)
        // The default of -1 makes a missing extra fail the assertion instead of passing as an
        // index.
        assertEquals(2, shadowOf(picker).resultIntent.getIntExtra(MoreTagActivity.RESULT_KEY_INDEX, -1))
    }
}
