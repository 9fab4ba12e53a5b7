/*
 * Shows the list of hotkeys for the main location and lets the user add, edit or delete them
 * through bottom sheets. The public composable reads the toolbar and bottom sheet from composition
 * locals and builds the screen state. It feeds every view model event into that state, sets up the
 * toolbar once and then asks the view model to load hotkeys. The internal overload only renders
 * from the state, switching between a loader and the list. Taps and swipes go to the action
 * functions at the end of the file, which open a sheet whose buttons call the view model and then
 * hide it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.HotkeyCardContent
import android.view.KeyEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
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
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsHotkeyListScreenState.ScreenState.LOADING
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base.SettingsHotkeyListScreenState.ScreenState.USUAL
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.getEditHotkeyBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun SettingsMainHotkeysScreen(
    viewModel: SettingsHotkeyListViewModel = koinViewModel<SettingsHotkeyListViewModel>()
) {
    /** CONST */
    val resourcesProvider = LocalResources.current
    // Both locals are shared with the host screen, so anything put into the toolbar here must be
    // taken out again by the DisposableEffect below.
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current

    /** STATE */
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Starts in USUAL, not LOADING, so the list content draws straight away. It shows the empty
    // placeholder until an event supplies hotkeys. The action functions later reach the sheet
    // through this state's bottomSheetState.
    val screenState = rememberSettingsHotkeysScreenState(
        screenState = USUAL,
        appBottomSheetState = bottomSheetState,
    )

    /** SUBSCRIBE TO VIEW MODEL DATA */
    LaunchedEffect(Unit) {
        // collect suspends for as long as this composable stays in composition. The Unit key
        // starts the subscription once rather than on every recomposition. Each event is passed to
        // the state, and the state's fields drive the when block in the overload below.
        viewModel.eventFlow.collect { event ->
            screenState.handleEvent(event)
        }
    }

    /** SETUP TOOLBAR */
    LaunchedEffect(Unit) {
        // Setup and loading share one effect, so the title, list scroll state and Add button are
        // in place before loadHotkeys runs. setupSearch(hasSearch = false) turns search off for
        // this screen.
        toolbarState.apply {
            title = resourcesProvider.getString(R.string.title_settings_base_keys_hotkeys_list)
            scrollState = lazyListState
            setupSearch(hasSearch = false)
            // The Add button goes into the toolbar's additional slot. It opens the edit sheet with
            // a blank hotkey whose key code is KEYCODE_UNKNOWN and whose action is the first
            // declared HotkeyAction, so creating and editing take the same path.
            withAdditional {
                ActionsContent(
                    onCreateNewClicked = {
                        showCreateHotkeyBottomSheet(
                            viewModel = viewModel,
                            screenState = screenState,
                            hotkey = Hotkey(KeyEvent.KEYCODE_UNKNOWN, HotkeyAction.values().first()),
                            coroutineScope = coroutineScope,
                        )
                    }
                )
            }
        }

        // Loading data
        viewModel.loadHotkeys()
    }
    // The toolbar outlives this screen, so without this cleanup the Add button would stay visible
    // after the user navigates away.
    DisposableEffect(Unit) { onDispose { toolbarState.hideAdditional() } }

    /** CONTENT */
    SettingsMainHotkeysScreen(
        screenState = screenState,
        lazyListState = lazyListState,
        viewModel = viewModel,
        coroutineScope = coroutineScope,
    )
}

/**
 * Stateless overload taking everything as parameters, which lets the preview call it with stub
 * state and a stub view model.
 */
@Composable
internal fun SettingsMainHotkeysScreen(
    screenState: SettingsHotkeyListScreenState,
    lazyListState: LazyListState,
    viewModel: SettingsHotkeyListViewModel,
    coroutineScope: CoroutineScope,
) {
    val resourcesProvider = LocalResources.current

    Box(contentAlignment = Alignment.TopStart) {
        // Any ScreenState value other than USUAL or LOADING draws nothing inside the Box.
        when (screenState.screenState) {
            USUAL -> {
                // A tap on a card opens the edit sheet for that hotkey. The delete swipe action
                // opens a confirmation sheet first, and viewModel.deleteHotkey runs only when the
                // user confirms.
                DataContent(
                    state = screenState,
                    lazyListState = lazyListState,
                    resourcesProvider = resourcesProvider,
                    onHotkeyClicked = { hotkey ->
                        showCreateHotkeyBottomSheet(
                            viewModel = viewModel,
                            screenState = screenState,
                            hotkey = hotkey,
                            coroutineScope = coroutineScope,
                        )
                    },
                    onDeleteHotkeyClicked = { hotkey ->
                        showCommitDeleteHotkeyBottomSheet(
                            resourcesProvider = resourcesProvider,
                            screenState = screenState,
                            hotkey = hotkey,
                            onCommitDelete = viewModel::deleteHotkey,
                            coroutineScope = coroutineScope,
                        )
                    }
                )
            }

            LOADING -> {
                LoadingContent()
            }

            else -> {}
        }
    }
}


/** COMPONENTS */
@Composable
private fun LoadingContent() {
    // Fills the screen but keeps the indicator at the top, offset by the shared loading padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

/**
 * Thin pass-through to HotkeyListContent that keeps the same parameters.
 */
@Composable
internal fun DataContent(
    state: SettingsHotkeyListScreenState,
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
        onDeleteHotkeyClicked = onDeleteHotkeyClicked,
    )
}

/**
 * Lays the action buttons out right-aligned at the top. It is handed to the toolbar rather than
 * drawn in the page body.
 */
@Composable
internal fun ActionsContent(onCreateNewClicked: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        ActionButtons(
            onCreateNewClicked = { onCreateNewClicked() },
        )
    }
}

@Composable
private fun ActionButtons(onCreateNewClicked: () -> Unit) {
    val resourcesProvider = LocalResources.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppPadding.cardStart, end = AppPadding.cardEnd),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // The trailing lambda is the button's click handler.
        AppButton(
            text = resourcesProvider.getString(R.string.action_add),
            style = outlinedButtonStyle(ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_add,
        ) {
            onCreateNewClicked()
        }
    }
}

@Composable
private fun HotkeyListContent(
    state: SettingsHotkeyListScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    val hotkeys = state.hotkeys
    // A null list and an empty list both show the not-found placeholder, so the screen looks the
    // same before any event arrives as it does with no saved hotkeys.
    if (hotkeys.isNullOrEmpty()) EmptyListContent()
    else LazyColumn(
        state = lazyListState,
        contentPadding = AppPadding.contentWithoutBottom,
    ) {
        // No key is passed to items, so each row's remembered swipe state follows its position in
        // the list rather than a particular hotkey.
        items(hotkeys) { hotkey ->
            HotkeyItemContent(
                resourcesProvider = resourcesProvider,
                hotkey = hotkey,
                onHotkeyClicked = onHotkeyClicked,
                onDeleteHotkeyClicked = onDeleteHotkeyClicked,
            )
        }
    }
}

@Composable
private fun EmptyListContent() {
    val resourcesProvider = LocalResources.current
    DataNotFoundPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = resourcesProvider.getString(R.string.state_data_not_found)
    )
}

@Composable
internal fun HotkeyItemContent(
    resourcesProvider: ResourcesProvider,
    hotkey: Hotkey,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    // Each row keeps its own swipe state and coroutine scope, so resetting one row does not touch
    // the others.
    val swipeState = rememberRevealSwipeState()
    val coroutineScope = rememberCoroutineScope()

    // The delete item launches the swipe reset and then calls onDeleteHotkeyClicked straight away
    // without waiting for the reset. The card closes while the confirmation sheet opens.
    RevealSwipe(
        modifier = Modifier.fillMaxWidth(),
        state = swipeState,
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                icon = R.drawable.icon_delete,
                color = MaterialTheme.colors.swipeCardItemDeleteBackground,
                iconTint = MaterialTheme.colors.error,
                onClick = {
                    coroutineScope.launch { swipeState.reset() }
                    onDeleteHotkeyClicked(hotkey)
                }
            )
        ),
    ) {
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onHotkeyClicked(hotkey) },
        ) {
            // A new HotkeyCardContent is built on every recomposition from the current hotkey, and
            // Content() draws it inside the card.
            HotkeyCardContent(hotkey, resourcesProvider).Content()
        }
    }
}


/** ACTIONS */
private fun showCommitDeleteHotkeyBottomSheet(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsHotkeyListScreenState,
    hotkey: Hotkey,
    onCommitDelete: (Hotkey) -> Unit,
    coroutineScope: CoroutineScope,
) {
    // Captured once here for show; hide() below reads the same property off screenState again.
    val bottomSheetState = screenState.bottomSheetState

    // Local helper shared by both buttons, since each one has to close the sheet from a
    // non-suspending callback.
    fun hide() {
        coroutineScope.launch {
            screenState.bottomSheetState.hide()
        }
    }

    // show is called inside a coroutine on the main dispatcher because this function is invoked
    // from plain click callbacks.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_hotkey_title),
                text = resourcesProvider.getString(
                    R.string.dialog_delete_hotkey_message,
                    hotkey.action.stringValue(resourcesProvider)
                ),
                question = resourcesProvider.getString(R.string.dialog_delete_hotkey_question),
                true,
                positive = resourcesProvider.getString(R.string.action_yes) to
                        {
                            // The delete request is sent before the hide is launched. The hide
                            // does not wait for the deletion, and the list changes only when the
                            // view model emits an event.
                            onCommitDelete(hotkey)
                            hide()
                        },
                negative = resourcesProvider.getString(R.string.action_no) to
                        { hide() },
            )
        )
    }
}

/**
 * Serves both creating and editing: the sheet starts from whatever hotkey is passed in, and saving
 * always goes through viewModel.saveHotkey.
 */
internal fun showCreateHotkeyBottomSheet(
    viewModel: SettingsHotkeyListViewModel,
    screenState: SettingsHotkeyListScreenState,
    hotkey: Hotkey,
    coroutineScope: CoroutineScope,
) {
    // getForbiddenKeycodes is called once here, when the sheet content is built, so the sheet uses
    // the forbidden list as it stood at that moment. IN_MAIN tags the edit as belonging to the
    // main location. After a commit the hotkey is saved first and the hide is launched afterwards.
    coroutineScope.launch(Dispatchers.Main) {
        screenState.bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = getEditHotkeyBottomSheet(
                    hotKey = hotkey,
                    onCommit = { editedHotkey ->
                        viewModel.saveHotkey(editedHotkey)
                        coroutineScope.launch { screenState.bottomSheetState.hide() }
                    },
                    forbiddenKeycodes = viewModel.getForbiddenKeycodes(),
                    hotkeyLocation = HotkeyLocation.IN_MAIN,
                )
            )
        )
    }
}

/** PREVIEW */
@Preview
@Composable
private fun SettingsHotkeysScreenPreview() {
    // Supplies the preview theme's bottom sheet state, so the preview's screen state has a sheet
    // to refer to.
    AppThemePreview {
        SettingsMainHotkeysScreen(
            screenState = getPreviewScreenState(appBottomSheetState = it.bottomSheetState),
            lazyListState = LazyListState(),
            viewModel = getPreviewViewModel(),
            coroutineScope = rememberCoroutineScope(),
        )
    }
}

/**
 * Fixed two-item state in USUAL mode. handleEvent ignores events, so the preview never changes.
 */
internal fun getPreviewScreenState(appBottomSheetState: AppBottomSheetState): SettingsHotkeyListScreenState {
    return object : SettingsHotkeyListScreenState() {
        override val bottomSheetState: AppBottomSheetState = appBottomSheetState
        override var screenState: SettingsHotkeyListScreenState.ScreenState = USUAL
        /**
         * Builds two hotkeys from a raw key code and an action, which is enough to draw two cards.
         */
        override var hotkeys: List<Hotkey>? = listOf(
            Hotkey(100, HotkeyAction.OPEN_OPERATION_CHECK_KI),
            Hotkey(5, HotkeyAction.OPEN_OPERATION_FAST_ACCESS),
        )

        override fun handleEvent(event: SettingsHotkeyListViewModel.Event) {}
    }
}

/**
 * Every operation is a no-op and the forbidden key codes are an empty array, so the edit sheet in
 * the preview would allow any key.
 */
internal fun getPreviewViewModel(): SettingsHotkeyListViewModel {
    return object : SettingsHotkeyListViewModel() {
        override fun loadHotkeys() {}
        override fun saveHotkey(hotkey: Hotkey) {}
        override fun deleteHotkey(hotkey: Hotkey) {}
        override fun getForbiddenKeycodes(): Array<Int> = arrayOf()
    }
}
