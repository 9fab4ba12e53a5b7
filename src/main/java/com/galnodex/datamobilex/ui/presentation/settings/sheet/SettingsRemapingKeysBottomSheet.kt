/*
 * Builds the bottom-sheet content for remapping a key: while the sheet is shown it listens on the
 * shared key event bus and keeps the code of the last pressed key. It shows that code in a hint
 * and hands it to the caller when the commit button is clicked. The listener is started in one
 * effect and cancelled in another when the sheet leaves composition.
 */
package com.galnodex.datamobilex.ui.presentation.settings.sheet

import android.view.KeyEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Returns a new array of four fixed id strings on each call, in the order listed.
 */
fun geRemapKeysIds(): Array<String> {
    return arrayOf(
        "BASE_KEYS_GROUP_REMAP_GROUP_BACK",
        "BASE_KEYS_GROUP_REMAP_GROUP_ENTER",
        "BASE_KEYS_GROUP_REMAP_GROUP_RFID",
        "BASE_KEYS_GROUP_REMAP_GROUP_SCAN",
    )
}

/**
 * Wraps the content in a lambda, so the caller can render the sheet later with these arguments
 * captured.
 */
fun getRemapingKeysBottomSheet(
    resourcesProvider: ResourcesProvider,
    item: SettingsItem.Detail.IntItem,
    onCommit: (data: Int?) -> Unit
):
        @Composable () -> Unit {

    return {
        GetRemapKeysBottomSheetContent(
            resourcesProvider,
            item,
            onCommit
        )
    }
}

@Composable
fun GetRemapKeysBottomSheetContent(
    resourcesProvider: ResourcesProvider,
    item: SettingsItem.Detail.IntItem,
    onCommit: (data: Int?) -> Unit
) {
    val bus = LocalKeyEventBus.current
    // Starts from the item's stored value. It is remembered without keys, so a different item
    // passed to the same composition keeps the old value.
    val state = remember { mutableStateOf(item.data) }
    val context = LocalContext.current
    LaunchedEffect(context) {
        // Each key press overwrites the state, so only the last press is kept; for example,
        // pressing 66 and then 4 leaves 4.
        bus.listenKeyDown { keyCode: Int, _: KeyEvent ->
            state.value = keyCode
            true
        }
    }
    // Cancelling here stops key presses from updating the state after the sheet is gone.
    DisposableEffect(context) {
        onDispose {
            // when sheet was disposed
            bus.cancelListenKeyDown()
        }
    }
    SettingSheet(
        modifier = Modifier,
        title = item.title,
        dataState = remember {
            // Evaluated once, so the success or error state depends only on whether item.data was
            // null at first composition.
            mutableStateOf(
                BottomSheetData(
                    if (state.value != null) BottomSheetDataState.SUCCESS else BottomSheetDataState.ERROR
                )
            )
        },
        resourcesProvider = resourcesProvider,
        onCommitClick = remember(state, onCommit) {
            {
                // If no key code is held, the click does nothing and onCommit is not called.
                state.value?.let { commitVal ->
                    onCommit(commitVal)
                }
            }
        },
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppText(resourcesProvider.getString(R.string.dialog_settings_remap_button_title))
            Spacer(Modifier.height(8.dp))

            // Fills the format argument with the key code's decimal text, or an empty string
            // before any key is captured.
            val hintText =
                resourcesProvider.getString(R.string.dialog_settings_remap_button_keycode_with_data)
                    .format(state.value?.toString() ?: "")
            HintSmallText(hintText)
        }
    }
}

@Composable
@Preview
fun GetRemapKeysBottomSheetPreview() {
    // The preview renders the theme with empty content.
    AppThemePreview(content = {

    })
}
