/*
 * Shows a bottom sheet that creates or edits a hotkey. It captures a physical key press from the
 * key event bus, offers the actions that belong to the given location, and checks the pressed key
 * against keycodes already taken. Keycode, char, chosen action and a validation state are held in
 * remembered state, and both a key press and an action choice recompute the validation through
 * getBottomBarState. The accept button reads all of that state, and key listening is cancelled
 * when the sheet leaves composition.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentBottom
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.FlowListBottomSheet
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.HotkeyPlaceholder
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedChipStyle

/**
 * A null hotkey means a new one is created; a non-null hotkey is edited, and it may keep its own
 * keycode even when that keycode appears in forbiddenKeycodes.
 */
@Composable
fun EditHotkeyBottomSheetContent(
    hotkey: Hotkey? = null,
    onCommit: (Hotkey) -> Unit,
    forbiddenKeycodes: Array<Int>,
    hotkeyLocation: HotkeyLocation
) {

    val resources = LocalResources.current
    val keyEventBus = LocalKeyEventBus.current

    // remember is keyed on hotkey and forbiddenKeycodes (a new array each time the editor opens), so
    // these values are reset on every opening while the sheet stays in composition, also for a new hotkey.
    val keyCode = remember(hotkey, forbiddenKeycodes) { mutableStateOf<Int?>(hotkey?.keycode) }
    val keyAction = remember(hotkey, forbiddenKeycodes) { mutableStateOf<HotkeyAction?>(hotkey?.action) }
    // The actions keep the declaration order of HotkeyAction, and actionList is built from this
    // same list, so an index chosen in the sheet indexes hotkeyActions directly.
    val hotkeyActions = HotkeyAction.values().toList().filter { it.location == hotkeyLocation }
    val actionList = hotkeyActions.map { it.stringValue(resources) }.toList()
    // The state starts from the hotkey's own keycode, so an existing hotkey opens in SUCCESS. A
    // new one has no key yet, and null is never found in the Int array, so it also starts in
    // SUCCESS.
    val dataOfBottomBar = remember(hotkey, forbiddenKeycodes) {
        mutableStateOf(
            getBottomBarState(
                resourcesProvider = resources,
                hotkey = hotkey,
                pressedKeyCode = hotkey?.keycode,
                pressedKeyAction = hotkey?.action,
                forbiddenKeycodes = forbiddenKeycodes
            )
        )
    }
    val keyCodeChar = remember(hotkey, forbiddenKeycodes) { mutableStateOf(hotkey?.char) }
    // -1 when the current action is not among the actions of this location
    val selectedActionIndex = remember(hotkey, forbiddenKeycodes) { mutableStateOf<Int?>(hotkeyActions.indexOfFirst { it == hotkey?.action }) }
    val context = LocalContext.current

    // Keyed on forbiddenKeycodes and hotkey too (a new array each time the editor opens): the sheet may
    // stay in composition between openings, and the listener must check against the keys bound by then.
    LaunchedEffect(context, forbiddenKeycodes, hotkey) {
        // Each key down stores the keycode and its character, then revalidates with the action
        // chosen so far; the handler returns true for every key.
        keyEventBus.listenKeyDown { keyCode_, event ->
            var char: Char? = null
            if (event != null) {
                char = event.unicodeChar.toChar()
            }
            keyCode.value = keyCode_
            keyCodeChar.value = char
            dataOfBottomBar.value = getBottomBarState(
                resourcesProvider = resources,
                hotkey = hotkey,
                pressedKeyCode = keyCode.value,
                pressedKeyAction = keyAction.value,
                forbiddenKeycodes = forbiddenKeycodes
            )
            true
        }
    }

    // This effect is keyed only on context, so listening is cancelled when the sheet leaves
    // composition or the context changes, not when the hotkey or the forbidden array changes.
    DisposableEffect(key1 = context) {
        onDispose {
            keyEventBus.cancelListenKeyDown()
        }
    }

    // Accept is enabled only when an action index of at least 0 is selected, a key has been
    // captured and the state is SUCCESS. Editing a hotkey whose action belongs to this location
    // and whose key is allowed meets all three on open.
    FlowListBottomSheet(
        title = resources.getString(
            if (hotkey == null) R.string.dialog_settings_hotkey_create_title
            else R.string.dialog_settings_hotkey_edit_title
        ),
        positive = resources.getString(R.string.action_accept) to { i, _ ->
            if (keyCode.value != null && i != null) {
                val action = hotkeyActions.get(i)
                // Creation builds a new Hotkey. Editing mutates the caller's object and passes
                // that same instance to onCommit, so the change is already applied before the
                // callback runs.
                val hotkeyEntry = if (hotkey == null) {
                    Hotkey(
                        keycode = keyCode.value!!,
                        action = action,
                        char = keyCodeChar.value
                    )
                } else {
                    hotkey.apply {
                        this.action = action
                        this.keycode = keyCode.value!!
                        this.char = keyCodeChar.value
                    }
                }
                onCommit(hotkeyEntry)
            }
        },
        isPositiveEnabled = selectedActionIndex.value != null
                && selectedActionIndex.value!! >= 0
                && keyCode.value != null
                && dataOfBottomBar.value.state == BottomSheetDataState.SUCCESS,
        values = actionList,
        selectedValueState = selectedActionIndex,
        textItem = { _, hotkey -> hotkey.orEmpty() },
        onSelect = { i, _ ->
            if (i != null) {
                // Choosing an action stores it and recomputes the validation with the current key.
                keyAction.value = hotkeyActions.get(i)
                dataOfBottomBar.value = getBottomBarState(
                    resourcesProvider = resources,
                    hotkey = hotkey,
                    pressedKeyCode = keyCode.value,
                    pressedKeyAction = keyAction.value,
                    forbiddenKeycodes = forbiddenKeycodes
                )
            }
        }
    ) {
        Column {
            // A new hotkey shows the placeholder until the first key press; an existing one shows
            // its key at once, because keyCode starts from it.
            if (keyCode.value == null) {
                HotkeyPlaceholder(Modifier.fillMaxWidth())
            } else {
                HintText(resources.getString(R.string.title_settings_hotkey_selected_key))
                Spacer(Modifier.height(4.dp))
                HotkeyBlock(
                    data = dataOfBottomBar.value,
                    keyCodeChar = keyCodeChar
                )
            }
            HintText(resources.getString(R.string.title_settings_hotkey_select_action), modifier = Modifier.padding(top = 4.dp))
        }
    }

}

/**
 * Shows the captured character as a chip, outlined in the negative style when the key is rejected,
 * with the error text beneath it when one is given.
 */
@Composable
private fun HotkeyBlock(
    data: BottomSheetData,
    keyCodeChar: MutableState<Char?>
) {
    if (data.state == BottomSheetDataState.SUCCESS) {
        // Char
        Chip(text = "${keyCodeChar.value}")
    } else {
        // Char
        Chip(
            text = "${keyCodeChar.value}",
            style = negativeOutlinedChipStyle(ChipSize.USUAL)
        )
        if (data.errorMessage != null) {
            Spacer(Modifier.height(AppPadding.contentBottom))
            // Error message
            ErrorContent(text = data.errorMessage)
        }
    }
}

/**
 * A key is rejected only if it differs from the edited hotkey's keycode and is in
 * forbiddenKeycodes. Example: when editing a hotkey on 24 with forbidden [24, 25], pressing 24
 * gives SUCCESS and pressing 25 gives ERROR; with no hotkey, pressing 24 gives ERROR.
 */
fun getBottomBarState(
    resourcesProvider: ResourcesProvider,
    hotkey: Hotkey? = null,
    pressedKeyCode: Int?,
    pressedKeyAction: HotkeyAction?,
    forbiddenKeycodes: Array<Int>
): BottomSheetData = if (hotkey?.keycode != pressedKeyCode && forbiddenKeycodes.contains(pressedKeyCode)) {
    BottomSheetData(
        state = BottomSheetDataState.ERROR,
        errorMessage = resourcesProvider.getString(R.string.error_settings_hotkeys_forbidden_keycode)
    )
} else {
    BottomSheetData(
        state = BottomSheetDataState.SUCCESS
    )
}

/**
 * Returns a composable function for the edit hotkey bottom sheet.
 */
fun getEditHotkeyBottomSheet(
    hotKey: Hotkey? = null,
    onCommit: (hotkey: Hotkey) -> Unit,
    forbiddenKeycodes: Array<Int>,
    hotkeyLocation: HotkeyLocation
): @Composable () -> Unit = {
    EditHotkeyBottomSheetContent(
        hotKey,
        onCommit,
        forbiddenKeycodes,
        hotkeyLocation
    )
}

// region - Preview

@Preview
@Composable
fun GetEditHotkeyBottomSheetContentPreview() {
    // The preview runs in create mode with no forbidden keys, so any key press would validate as
    // SUCCESS.
    AppThemePreview { EditHotkeyBottomSheetContent(
        onCommit = {},
        forbiddenKeycodes = emptyArray(),
        hotkeyLocation = HotkeyLocation.IN_MAIN
    ) }
}

// endregion - Preview
