package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Interface for hint dialog state
 */
interface AppUserHintDialogState {
    /**
     * Hint dialog content
     */
    class Content(
        /**
         * Hint dialog titles
         */
        val titles: List<String>,
        /**
         * Hint texts
         */
        val hintTexts: List<String>,
        /**
         * Hint enable state
         */
        val isHintsEnabled: Boolean,
        /**
         * Hint enable state changed
         */
        val onHintEnableChanged: (Boolean) -> Unit,
        /**
         * Close dialog
         */
        val onCloseClicked: () -> Unit
    )

    /**
     * Hint dialog state
     */
    val state: HintState

    /**
     * Is hint dialog visible
     */
    val isVisible: Boolean

    /**
     * Hint dialog content
     */
    val content: State<(@Composable () -> Unit)?>

    /**
     * Show hint dialog
     */
    fun show(content: Content)

    /**
     * Hide hint dialog
     */
    fun hide()
}
