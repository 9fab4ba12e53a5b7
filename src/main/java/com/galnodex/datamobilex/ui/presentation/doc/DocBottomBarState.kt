/*
 * Holds the document screen's bottom bar state as Compose snapshot state, so composables that read
 * the visibility flags or the top content recompose when these change. The top content is
 * read-only through the interface; applyTopContent replaces it, and resetTopContent or reset
 * clears it. rememberDocBottomBarState keeps one instance across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Stable
interface DocBottomBarState {
    var isVisible: Boolean
    var isToolbarActionsVisible: Boolean
    val topContent: TopContent?
    fun applyTopContent(content: @Composable () -> Unit)
    fun resetTopContent()
    fun reset()

    /**
     * Wrapping the lambda in an immutable data class lets Compose treat it as stable.
     */
    @Immutable
    data class TopContent(
        val value: @Composable () -> Unit
    )
}

class DocBottomBarStateImpl(
    initialIsVisible: Boolean,
    initialIsToolbarActionsVisible: Boolean
) : DocBottomBarState {
    override var isVisible by mutableStateOf(initialIsVisible)
    override var isToolbarActionsVisible by mutableStateOf(initialIsToolbarActionsVisible)

    private var topContentValue by mutableStateOf<DocBottomBarState.TopContent?>(value = null)

    private fun setTopContent(content: DocBottomBarState.TopContent?) {
        topContentValue = content
    }

    override val topContent: DocBottomBarState.TopContent?
        get() = topContentValue

    override fun applyTopContent(content: @Composable () -> Unit) {
        setTopContent(content = DocBottomBarState.TopContent(value = content))
    }

    override fun resetTopContent() {
        setTopContent(content = null)
    }

    /**
     * Leaves both visibility flags unchanged and clears only the top content.
     */
    override fun reset() {
        resetTopContent()
    }
}

@Composable
fun rememberDocBottomBarState(
    initialIsVisible: Boolean,
    initialIsToolbarActionsVisible: Boolean = true
): DocBottomBarState = remember {
    DocBottomBarStateImpl(initialIsVisible, initialIsToolbarActionsVisible)
}
