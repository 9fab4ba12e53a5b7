/*
 * Builds the sound-picker bottom sheet for one settings list item. While the screen's sounds state
 * is LOADING it shows a padded, centered spinner. Otherwise it shows a string list of the loaded
 * sounds, where tapping an entry previews that sound through the screen component and the accept
 * action passes the choice to onCommit. getSoundsBottomSheet returns a composable lambda instead
 * of composing directly, so the caller decides where to host it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.sheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.ui.base.view.StringListBottomSheet
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentScreenComponent
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentScreenState

/**
 * Returns a new array of fixed string ids on each call.
 */
internal fun getSoundsIds() = arrayOf(
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SCANNER_OK_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_SCAN_BARCODE_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_SCAN_CELL",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_SCAN_CELL_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_ROW_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SUCCESS_CELL_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_NEW_DOCS_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_DELETE_DOCS_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_NEW_GROUP_ROWS_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_PART_EGAIS_ART_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_ERROR_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_UNKNOWN_BARCODE_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SCAN_ERROR_FILE",
    "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_REMOTE_EXCEPTION_FILE",
)

internal fun getSoundsBottomSheet(
    screenState: SettingsContentScreenState,
    screenComponent: SettingsContentScreenComponent,
    item: SettingsItem.Detail.ListItem<*>,
    onCommit: (soundId: String, selectedIndex: Int) -> Unit
): @Composable () -> Unit = {
    val resources = LocalResources.current
    val soundsState = screenState.soundsState

    when (soundsState?.state) {
        // Only LOADING shows the spinner; a null soundsState or any other state falls to the list
        // branch, which then lists nothing if sounds is null.
        SettingsContentScreenState.ScreenState.LOADING -> LoadingContent()
        else -> {
            val sounds = screenState.soundsState?.sounds ?: emptyList()
            // indexOf gives -1 when the item's current value is not among the sounds, e.g. value
            // "x" with sounds ["a", "b"] yields -1, so no row starts selected.
            val index = sounds.indexOf(item.value)
            // Without keys, remember keeps the first computed index across recompositions, so
            // later changes to sounds do not reset the selection.
            val selectedIndexState = remember {
                mutableStateOf(index)
            }
            // The parent item's title wins when there is one.
            val title = item.parentItem?.title ?: item.title
            // Keyed on onCommit so a new callback gets a new lambda; a negative index means
            // nothing is selected, and accepting then commits nothing.
            val acceptAction = resources.getString(R.string.action_accept) to remember(onCommit) {
                { index: Int, str: String -> if (index >= 0) onCommit(str, index) }
            }

            StringListBottomSheet(
                values = sounds,
                title = title,
                selectedValueState = selectedIndexState,
                onSelect = { index: Int, _: String ->
                    if (index >= 0) {
                        // The index guard keeps a negative index from reaching sounds[index].
                        screenComponent.playSoundIfAllow(sounds[index])
                    }
                },
                positive = acceptAction
            )
        }
    }
}

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.padding(AppPadding.content),
        contentAlignment = Alignment.Center,
        content = {
            AppCircularIndicator(circularIndicatorDiameter = AppSize.loadingContentIndicator)
        }
    )
}
