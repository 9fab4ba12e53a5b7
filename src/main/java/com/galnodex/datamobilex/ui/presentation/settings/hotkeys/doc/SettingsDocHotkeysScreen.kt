/*
 * Shows the list of hotkeys for the in-document location and lets the user create, edit and delete
 * them. SettingsDocHotkeysScreen collects the view model's eventFlow into the screen state through
 * handleEvent, and the list renders from that state's screenState and hotkeys. A tap on a card or
 * the toolbar's add button opens the editor sheet, which ends in saveHotkey; a swipe opens a
 * confirmation sheet, which ends in deleteHotkey. Both sheets go through the single bottom sheet
 * held by the screen state. The preview helpers build stub state and view model objects whose
 * overrides do nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.contentWithoutBottom
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.getEditHotkeyBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Компонент экрана настроек горячих клавиш.
 */
@Composable
internal fun SettingsDocHotkeysScreen(model: SettingsDocHotkeysViewModel = koinViewModel()) {
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The state starts in USUAL and keeps the shared bottom sheet, so the sheet helpers below
    // reach it through screenState.bottomSheetState.
    val screenState = rememberSettingsDocHotkeysScreenState(
        SettingsDocHotkeysScreenState.ScreenState.USUAL,
        appBottomSheetState = bottomSheetState
    )

    // collect suspends for as long as the flow is active, so it needs its own effect; if it were
    // placed before loadHotkeys in the same block, the load would not be reached while collection
    // runs.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            screenState.handleEvent(event)
        }
    }

    // Keyed on Unit, so it runs once when the screen enters composition. It sets up the toolbar
    // first and then requests the data.
    LaunchedEffect(Unit) {
        toolbarState.apply {
            title = resourcesProvider.getString(R.string.title_settings_base_keys_hotkeys_list)
            // Gives the toolbar the same list state that the LazyColumn below uses.
            scrollState = lazyListState
            setupSearch(false)
            // Installs the add button in the toolbar's extra area; the DisposableEffect below
            // removes it again.
            withAdditional {
                ActionsContent(
                    onCreateNewClicked = {
                        // A null hotkey opens the editor for a new one
                        showCreateHotkeyBottomSheet(
                            viewModel = model,
                            screenState = screenState,
                            hotkey = null,
                            coroutineScope = coroutineScope
                        )
                    }
                )
            }
        }
        // Called only from this one-time effect, so leaving and re-entering the screen is what
        // triggers a new load.
        model.loadHotkeys()
    }

    // The toolbar state comes from a composition local shared beyond this screen, so the add
    // button must be cleared here or it would stay visible after the screen leaves.
    DisposableEffect(Unit) {
        onDispose {
            toolbarState.apply {
                withAdditional(null)
            }
        }
    }

    // The same coroutine scope is passed down, and the sheets for editing and deleting are
    // launched in it.
    SettingsHotkeyListScreen(
        state = screenState,
        lazyListState = lazyListState,
        model = model,
        scope = coroutineScope,
    )
}

/**
 * Picks the content from state.screenState: USUAL shows the list, with a tap wired to the editor
 * sheet and delete wired to the confirmation sheet, and LOADING shows the indicator.
 */
@Composable
private fun SettingsHotkeyListScreen(
    state: SettingsDocHotkeysScreenState,
    lazyListState: LazyListState,
    model: SettingsDocHotkeysViewModel,
    scope: CoroutineScope,
) {
    val provider = LocalResources.current

    Box(modifier = Modifier) {
        // Any other ScreenState value leaves the Box empty.
        when (state.screenState) {
            SettingsDocHotkeysScreenState.ScreenState.USUAL -> {
                DataContent(
                    state = state,
                    lazyListState = lazyListState,
                    resourcesProvider = provider,
                    onHotkeyClicked = { hotkey ->
                        showCreateHotkeyBottomSheet(
                            viewModel = model,
                            screenState = state,
                            hotkey = hotkey,
                            coroutineScope = scope
                        )
                    },
                    onDeleteHotkeyClicked = { hotkey ->
                        showCommitDeleteHotkeyBottomSheet(
                            resourcesProvider = provider,
                            screenState = state,
                            hotkey = hotkey,
                            onCommitDelete = model::deleteHotkey,
                            coroutineScope = scope
                        )
                    }
                )
            }
            SettingsDocHotkeysScreenState.ScreenState.LOADING -> {
                LoadingContent()
            }
            else -> {}
        }
    }
}

/**
 * Fills the available space and pins the progress indicator to the top centre, offset by the
 * loading padding.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

/**
 * Passes all its arguments straight to HotkeyListContent.
 */
@Composable
internal fun DataContent(
    state: SettingsDocHotkeysScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    HotkeyListContent(
        state = state,
        lazyListState = lazyListState,
        resourcesProvider = resourcesProvider,
        onHotkeyClicked = onHotkeyClicked,
        onDeleteHotkeyClicked = onDeleteHotkeyClicked
    )
}

/**
 * Right-aligned row that is placed in the toolbar; its only content is the add button.
 */
@Composable
internal fun ActionsContent(onCreateNewClicked: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        ActionButtons { onCreateNewClicked() }
    }
}

/**
 * Outlined small button with the add icon, padded by the card start and end padding so it lines up
 * with the cards.
 */
@Composable
private fun ActionButtons(
    onCreateNewClicked: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End,
    ) {
        val resourceProvider = LocalResources.current

        AppButton(
            text = resourceProvider.getString(R.string.action_add),
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_add,
            onClick = { onCreateNewClicked() }
        )
    }
}

/**
 * Renders the hotkeys from the state, or a placeholder when there are none.
 */
@Composable
private fun HotkeyListContent(
    state: SettingsDocHotkeysScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    val hotkeys = state.hotkeys

    // A null list and an empty list both show the placeholder.
    if (hotkeys.isNullOrEmpty()) {
        EmptyListContent()
    } else {
        LazyColumn(
            state = lazyListState,
            contentPadding = AppPadding.contentWithoutBottom,
        ) {
            // No key is given, so each item's remembered swipe state is tied to its position in
            // the list.
            items(items = hotkeys) { hotkey ->
                HotkeyItemContent(
                    resourcesProvider = resourcesProvider,
                    hotkey = hotkey,
                    onHotkeyClicked = onHotkeyClicked,
                    onDeleteHotkeyClicked = onDeleteHotkeyClicked
                )
            }
        }
    }
}

@Composable
private fun EmptyListContent() {
    val resourcesProvider = LocalResources.current

    DataNotFoundPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = resourcesProvider.getString(R.string.state_data_not_found),
    )
}

/**
 * One card shows the action's label over the raw keycode. Swiping reveals a delete action at the
 * end, and tapping the card opens the editor.
 */
@Composable
internal fun HotkeyItemContent(
    resourcesProvider: ResourcesProvider,
    hotkey: Hotkey,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    val swipeState = rememberRevealSwipeState()
    val coroutineScope = rememberCoroutineScope()

    RevealSwipe(
        modifier = Modifier.fillMaxWidth(),
        state = swipeState,
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                icon = R.drawable.icon_delete,
                iconTint = MaterialTheme.colors.error,
                onClick = {
                    coroutineScope.launch { swipeState.reset() }
                    onDeleteHotkeyClicked(hotkey)
                }
            )
        )
    ) {
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onHotkeyClicked(hotkey) },
        ) {
            Column {
                Text(text = hotkey.action.stringValue(resourcesProvider))
                // The keycode is shown as a plain number; for example, keycode 100 shows "100".
                Text(text = hotkey.keycode.toString())
            }
        }
    }
}

/**
 * Shows a cancelable confirmation sheet whose message includes the action's label. "Yes" deletes
 * and then hides the sheet, and "No" only hides it.
 */
private fun showCommitDeleteHotkeyBottomSheet(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsDocHotkeysScreenState,
    hotkey: Hotkey,
    onCommitDelete: (Hotkey) -> Unit,
    coroutineScope: CoroutineScope
) {
    // Wrapping the hide in a launch turns it into a plain () -> Unit, so it can be used directly
    // as the negative button's handler.
    val hideBottomSheet: () -> Unit = {
        coroutineScope.launch {
            screenState.bottomSheetState.hide()
        }
    }

    // The sheet is shown from a coroutine on the main dispatcher, so callers can invoke this
    // helper from ordinary click handlers.
    coroutineScope.launch(Dispatchers.Main) {
        screenState.bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_hotkey_title),
                text = resourcesProvider.getString(
                    R.string.dialog_delete_hotkey_message,
                    hotkey.action.stringValue(resourcesProvider = resourcesProvider)
                ),
                question = resourcesProvider.getString(R.string.dialog_delete_hotkey_question),
                isCancelable = true,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // The delete is requested before the sheet starts to hide, so dismissing the
                    // sheet does not hold up the view model call.
                    onCommitDelete(hotkey)
                    hideBottomSheet()
                },
                negative = resourcesProvider.getString(R.string.action_no) to hideBottomSheet
            )
        )
    }
}

/**
 * Opens the hotkey editor in the bottom sheet. A null hotkey means a new one is being created, and
 * otherwise the given one is edited. The editor is given the forbidden keycodes and the
 * IN_DOCUMENT location.
 */
internal fun showCreateHotkeyBottomSheet(
    viewModel: SettingsDocHotkeysViewModel,
    screenState: SettingsDocHotkeysScreenState,
    hotkey: Hotkey?,
    coroutineScope: CoroutineScope
) {
    coroutineScope.launch(Dispatchers.Main) {
        screenState.bottomSheetState.show(
            content = AppBottomSheetState.Content.Custom(
                content = getEditHotkeyBottomSheet(
                    hotKey = hotkey,
                    onCommit = { editedHotkey ->
                        coroutineScope.launch {
                            // The hide runs in its own coroutine, so saveHotkey is called at once
                            // without waiting for the sheet to close.
                            screenState.bottomSheetState.hide()
                        }
                        viewModel.saveHotkey(editedHotkey)
                    },
                    forbiddenKeycodes = viewModel.forbiddenKeycodes,
                    hotkeyLocation = HotkeyLocation.IN_DOCUMENT
                )
            )
        )
    }
}

/**
 * Renders only the preview theme with no screen content.
 */
@Preview(showBackground = true)
@Composable
private fun SettingsHotkeysScreenPreview() {
    AppThemePreview {
    }
}

/**
 * Fixed state for previews: USUAL mode with two sample hotkeys (keycodes 100 and 5), and any event
 * is ignored.
 */
internal fun getPreviewScreenState(
    appBottomSheetState: AppBottomSheetState
): SettingsDocHotkeysScreenState {
    return object : SettingsDocHotkeysScreenState() {
        override val bottomSheetState: AppBottomSheetState = appBottomSheetState
        override var screenState: SettingsDocHotkeysScreenState.ScreenState =
            SettingsDocHotkeysScreenState.ScreenState.USUAL
        override var hotkeys: List<Hotkey>? = listOf(
            Hotkey(
                keycode = 100,
                action = HotkeyAction.OPEN_OPERATION_CHECK_KI
            ),
            Hotkey(
                keycode = 5,
                action = HotkeyAction.OPEN_OPERATION_FAST_ACCESS
            )
        )

        override fun handleEvent(event: SettingsDocHotkeysViewModel.Event) = Unit
    }
}

/**
 * Stub view model for previews: save, load and delete do nothing, and the forbidden keycode list
 * is an empty array.
 */
internal fun getPreviewViewModel(): SettingsDocHotkeysViewModel {
    return object : SettingsDocHotkeysViewModel() {
        override fun saveHotkey(hotkey: Hotkey) = Unit
        override fun loadHotkeys() = Unit
        override fun deleteHotkey(hotkey: Hotkey) = Unit
        override val forbiddenKeycodes: Array<Int>
            get() = arrayOf()
    }
}
