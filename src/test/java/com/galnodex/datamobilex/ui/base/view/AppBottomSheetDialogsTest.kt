/*
 * Checks that each value bottom sheet clamps a typed number into the caller's bounds before it
 * reaches the positive callback. typeAndAccept hosts the given sheet in a Robolectric activity,
 * replaces the text in its field, taps the button labelled with the positive action's text, and
 * then destroys the activity. The sheet gets the app theme and the ResourcesProvider,
 * SettingsManager and KeyEventBus locals from the global Koin context, which must already be
 * started when the test runs. stopApp stops that context after each test.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppBottomSheetDialogsTest {

    /**
     * An empty rule launches no activity of its own, so it finds the nodes of whatever content the
     * helper's activity sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Stops the global Koin context after each test, so the next test does not find this one's
     * context still running.
     */
    @After
    fun stopApp() = stopKoin()

    // The value sheets keep a typed value within the bounds the caller gives, so Accept commits 5 for a typed 9
    // when the range is 1..5.
    @Test
    fun valueSheetsCommitTypedValuesWithinTheCallersBounds() {
        // Every value passed to the positive callback is recorded here, so one entry shows that
        // Accept fired once.
        val floats = mutableListOf<Float>()
        typeAndAccept("9") {
            // The state starts at 2, inside 1..5, so only the typed 9 can fall outside the bounds.
            EditValueBottomSheet(
                isShowKeyboard = false, valueState = remember { mutableStateOf(2f) }, title = "Weight",
                minValue = 1f, maxValue = 5f, positive = "Accept" to { v: Float -> floats += v },
                keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES),
            )
        }
        // The result is 5, not 9 (the typed value) and not 2 (the start value), so the maximum
        // bound was applied.
        assertEquals(listOf(5f), floats)
        val ints = mutableListOf<Int>()
        // This is the same path through the Int overload, this time with a zero-or-positive
        // integer corrector.
        typeAndAccept("9") {
            EditValueBottomSheet(
                isShowKeyboard = false, valueState = remember { mutableStateOf(2) }, title = "Count",
                minValue = 1, maxValue = 5, positive = "Accept" to { v: Int -> ints += v },
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE_OR_ZERO),
            )
        }
        assertEquals(listOf(5), ints)
    }

    private fun typeAndAccept(text: String, sheet: @Composable () -> Unit) {
        // Fetching the providers up front needs Koin to be started already; get() throws if it is
        // not.
        val koin = GlobalContext.get()
        // setup() takes the activity through create, start and resume before any content is set.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            AppTheme {
                CompositionLocalProvider(
                    LocalResources provides koin.get<ResourcesProvider>(),
                    LocalSettingsManager provides koin.get<SettingsManager>(),
                    LocalKeyEventBus provides koin.get<KeyEventBus>(),
                ) { sheet() }
            }
        }
        // Replacement overwrites the field's current 2, so the field holds exactly "9" rather than
        // a joined value.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(text)
        compose.waitForIdle()
        // Waiting for idle first lets the sheet recompose with the new text before Accept reads
        // it.
        compose.onNodeWithText("Accept").performClick()
        compose.waitForIdle()
        // Destroying the activity ends this sheet's composition before the helper is called again.
        activity.pause().stop().destroy()
    }
}
