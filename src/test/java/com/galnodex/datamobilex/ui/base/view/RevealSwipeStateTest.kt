package com.galnodex.datamobilex.ui.base.view

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.theme.LocalDeviceProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RevealSwipeStateTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    // The hidden menus are composed (and measured) only once the content is shifted: a drag from rest
    // must move it before any width is known, then the measured width bounds it.
    @Test
    fun firstDragStepMovesBeforeMenusAreMeasured() = runBlocking {
        val state = RevealSwipeState(setOf(DismissDirection.StartToEnd, DismissDirection.EndToStart))
        state.snapTo(-5f)
        assertEquals(-5f, state.offsetX.value)
        state.updateEndWidth(630f)
        state.snapTo(-900f)
        assertEquals(-630f, state.offsetX.value)
        // a direction not allowed stays shut even at rest
        val endOnly = RevealSwipeState(setOf(DismissDirection.EndToStart))
        endOnly.snapTo(5f)
        assertEquals(0f, endOnly.offsetX.value)
    }

    // A finger drawn up the list from a row's swipe catch area scrolls the list: only a horizontal drag is a swipe.
    @Test
    fun verticalDragFromARowsCatchAreaScrollsTheList() = assertVerticalDragScrollsTheList(startX = { 10f })

    // A finger drawn up the list from the right part of a row, outside the catch area, scrolls the list too.
    @Test
    fun verticalDragFromTheRightOfARowScrollsTheList() = assertVerticalDragScrollsTheList(startX = { it - 10f })

    private fun assertVerticalDragScrollsTheList(startX: (width: Float) -> Float) {
        val list = LazyListState()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            CompositionLocalProvider(LocalDeviceProvider provides GlobalContext.get().get<DeviceProvider>()) {
                LazyColumn(Modifier.testTag("list"), state = list) {
                    items(30) { index ->
                        RevealSwipe(modifier = Modifier.fillMaxWidth(), hiddenItemsEnd = emptyList()) {
                            Text("Row $index", Modifier.fillMaxWidth().height(48.dp))
                        }
                    }
                }
            }
        }
        compose.onNodeWithTag("list").performTouchInput {
            val x = startX(width.toFloat())
            swipe(Offset(x, bottom - 10f), Offset(x, top + 10f), 300)
        }
        compose.waitForIdle()
        assertTrue("first visible row: ${list.firstVisibleItemIndex}", list.firstVisibleItemIndex > 0)
        activity.pause().stop().destroy()
    }
}
