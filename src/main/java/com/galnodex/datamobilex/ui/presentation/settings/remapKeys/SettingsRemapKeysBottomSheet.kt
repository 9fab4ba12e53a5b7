/*
 * Builds a settings bottom sheet where the user sets an integer setting by pressing a key.
 * getRemapKeysBottomSheet wraps the composable content in a lambda so a caller can show it later.
 * The content seeds a key-code state from the item, updates it from key-down events on
 * LocalKeyEventBus, and shows the code as a chip. Listening starts in a LaunchedEffect and stops
 * in a DisposableEffect, both keyed on the current context. Committing passes the held code to
 * onCommit only when one is set.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.contentBottom
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.PreviewResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.HotkeyPlaceholder
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedChipStyle
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.sheet.SettingSheet

fun getRemapKeysBottomSheet(
    resourcesProvider: ResourcesProvider,
    item: SettingsItem.Detail.IntItem,
    onCommit: (Int) -> Unit,
): @Composable () -> Unit {
    // The returned lambda captures all three arguments, so the sheet starts from item.data as it
    // was when this function was called.
    return { GetRemapKeysBottomSheetContent(resourcesProvider, item, onCommit) }
}

@Composable
internal fun GetRemapKeysBottomSheetContent(
    provider: ResourcesProvider,
    item: SettingsItem.Detail.IntItem,
    onCommit: (Int) -> Unit,
) {
    val keyEventBus = LocalKeyEventBus.current
    // item.data is nullable, since this state is passed on as MutableState<Int?>, so the sheet can
    // open with no key chosen until one is pressed.
    val keyState = remember { mutableStateOf(item.data) }

    // Captures the code of each pressed key while the sheet is shown
    LaunchedEffect(LocalContext.current) {
        // Each key-down overwrites the state with the new code, so only the last pressed key is
        // kept, and the handler returns true to the bus for every key.
        keyEventBus.listenKeyDown { keyCode, _ ->
            keyState.value = keyCode
            return@listenKeyDown true
        }
    }

    DisposableEffect(LocalContext.current) {
        // Stops the listener when the sheet leaves composition or the context changes, so key
        // presses no longer reach this sheet's state.
        onDispose { keyEventBus.cancelListenKeyDown() }
    }

    // Evaluated once inside remember from the initial key. It is SUCCESS when item.data is
    // non-null and ERROR when it is null, and later key presses do not recompute it.
    val sheetDataState = remember {
        mutableStateOf(
            BottomSheetData(
                state = if (keyState.value != null) BottomSheetDataState.SUCCESS
                else BottomSheetDataState.ERROR
            )
        )
    }

    SettingSheet(
        modifier = Modifier,
        title = item.title,
        dataState = sheetDataState,
        resourcesProvider = provider,
        onCommitClick = { keyState.value?.let { onCommit(it) } },
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HintText(text = provider.getString(R.string.title_settings_hotkey_selected_key))
            Spacer(modifier = Modifier.height(4.dp))
            HotkeyBlock(
                data = sheetDataState.value,
                state = keyState
            )
            HotkeyPlaceholder(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                text = provider.getString(R.string.subtitle_settings_press_key)
            )
        }
    }
}

@Composable
private fun HotkeyBlock(data: BottomSheetData, state: MutableState<Int?>) {
    if (data.state == BottomSheetDataState.SUCCESS) {
        Chip(
            text = state.value.toString(),
        )
    } else {
        Chip(
            text = state.value.toString(),
            style = negativeOutlinedChipStyle(ChipSize.USUAL),
        )
        if (data.errorMessage != null) {
            Spacer(modifier = Modifier.height(AppPadding.contentBottom))
            ErrorContent(text = data.errorMessage)
        }
    }
}

@Composable
@Preview
private fun GetRemapKeysBottomSheetPreview() {
    AppThemePreview {
        SettingSheet(
            dataState = remember {
                mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )
                )
            },
            title = stringResource(R.string.title_settings_hotkey_0),
            resourcesProvider = PreviewResourcesProvider(LocalContext.current),
            onCommitClick = {}
        ) {
        }
    }
}
