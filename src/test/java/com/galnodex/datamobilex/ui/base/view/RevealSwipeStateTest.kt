package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.DismissDirection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RevealSwipeStateTest {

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
}
