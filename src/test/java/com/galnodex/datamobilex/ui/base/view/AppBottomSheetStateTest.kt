/*
 * Checks which ways of closing a sheet invoke the onDismiss passed to AppBottomSheetState.show().
 * The test hosts the state in a ModalBottomSheetLayout: the state's stateFlow is collected through
 * ScreenDataCollector, its sheetContent fills the sheet slot, and its modalBottomSheetState drives
 * the layout. The test launches show() and hide() in the state's own coroutineScope and waits for
 * idle after each call before it asserts anything.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * ModalBottomSheetLayout and its sheet state are experimental Material APIs, so the class must opt
 * in.
 */
@OptIn(ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
class AppBottomSheetStateTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    // A sheet the user closes by a tap outside reports its onDismiss, once; one closed through hide(), as the
    // sheets' buttons do, leaves it to the button.
    @Test
    fun sheetClosedByTheUserReportsOnDismissOnce() {
        val dismissed = mutableListOf<String>()
        // The state is assigned during composition, so it is only read after the first
        // waitForIdle.
        lateinit var sheet: AppBottomSheetState
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            sheet = rememberAppBottomSheetState(rememberCoroutineScope())
            // LaunchedEffect(Unit) starts collecting once and keeps going for as long as the
            // composition lasts; without a collector, the flow's events reach nothing.
            LaunchedEffect(Unit) { sheet.stateFlow.collect(ScreenDataCollector(sheet)) }
            ModalBottomSheetLayout(
                sheetContent = { sheet.sheetContent.value?.invoke() ?: Text("") },
                sheetState = sheet.modalBottomSheetState,
            ) {
                Box(Modifier.fillMaxSize()) { Text("Screen") }
            }
        }
        compose.waitForIdle()
        // Each call opens a sheet and asserts that it is displayed, so every later step starts
        // from an open sheet.
        val show = { name: String ->
            sheet.coroutineScope.launch { sheet.show(AppBottomSheetState.Content.Custom { Text(name) }, onDismiss = { dismissed += name }) }
            compose.waitForIdle()
            compose.onNodeWithText(name).assertIsDisplayed()
        }
        show("First")
        // A tap 10 px below the top, at the horizontal centre, lands outside the sheet, which
        // rises from the bottom.
        compose.onRoot().performTouchInput { click(Offset(centerX, 10f)) }
        compose.waitForIdle()
        // Exactly one entry means onDismiss ran once for the user's tap.
        assertEquals(listOf("First"), dismissed)
        show("Second")
        sheet.coroutineScope.launch { sheet.hide() }
        compose.waitForIdle()
        // The sheet is confirmed closed, so the unchanged list below cannot be blamed on a sheet
        // still open.
        assertEquals(false, sheet.modalBottomSheetState.isVisible)
        assertEquals(listOf("First"), dismissed)
        activity.pause().stop().destroy()
    }
}
