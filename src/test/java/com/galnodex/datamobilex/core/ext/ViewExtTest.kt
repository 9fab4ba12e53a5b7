/*
 * Checks under Robolectric that the pressed state returned by collectIsPressedState follows a
 * press and its release on a MutableInteractionSource. The composition lives in a plain
 * ComponentActivity driven by an empty compose rule. After each emit, idle lets the main looper
 * and Compose settle before the state is read.
 */
package com.galnodex.datamobilex.core.ext

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewExtTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Koin is stopped after every test so no global Koin context carries over into the next one.
     */
    @After
    fun stopApp() = stopKoin()

    /** The number field selects its whole text while pressed (collectIsPressedState): the press state ends with the press. */
    @Test
    fun pressedStateEndsWithThePress() {
        val source = MutableInteractionSource()
        // lateinit because the state is only assigned inside the composition; reading it before
        // the first composition would throw.
        lateinit var pressed: MutableState<Boolean>
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent { pressed = source.collectIsPressedState() }
        // Without this idle the first composition may not have run yet, and pressed would still be
        // unassigned.
        idle()
        val press = PressInteraction.Press(Offset.Zero)
        runBlocking { source.emit(press) }
        idle()
        assertTrue(pressed.value)
        // The release refers to the same Press instance, so it ends that press rather than some
        // other one.
        runBlocking { source.emit(PressInteraction.Release(press)) }
        idle()
        assertFalse(pressed.value)
        activity.pause().stop().destroy()
    }

    /**
     * The paused main looper is drained first, then Compose is waited on, so work posted by either
     * side is done before returning.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
