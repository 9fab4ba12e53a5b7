package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Commit an action listener for the language.
 *
 * @property coroutineScope The coroutine scope in which the action is invoked.
 * @property onCommit Callback function to be invoked when a language is selected.
 * @property bottomSheetState State of the bottom sheet to control its visibility.
 */
internal class LanguageCommitAction(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (Language) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int, Language?) -> Unit {

    /**
     * Invokes the action when a language is selected.
     *
     * @param index The index of the selected language.
     * @param item The selected language.
     */
    override fun invoke(index: Int, item: Language?) {
        // A null item does nothing, so the sheet stays open; the index is never used.
        when {
            item != null -> coroutineScope.launch {
                // onCommit runs before hide(), so the new language is applied before the sheet
                // closes.
                onCommit(item)
                bottomSheetState.hide()
            }

            else -> {}
        }
    }
}
