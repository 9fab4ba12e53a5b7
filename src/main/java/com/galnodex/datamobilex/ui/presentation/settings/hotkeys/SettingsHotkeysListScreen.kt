/*
 * Shows the hotkey settings list and lets the user add, edit and delete hotkeys. The public screen
 * sets up the toolbar, forwards view-model events into the screen state and starts the initial
 * load. It then hands off to a private overload that picks a spinner or the list from screenState.
 * Tapping a row opens an edit sheet, and swiping a row to the end reveals a delete button that
 * asks for confirmation first. Both sheet helpers launch on the screen's coroutine scope and show
 * their content through the bottom sheet held by the screen state, while the view model handles
 * loading, saving and deleting.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.contentWithoutBottom
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppFontIcon
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.EndSwipeAppCard
import com.galnodex.datamobilex.ui.base.view.FontIcon
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.SettingsHotkeyListScreenState.ScreenState
import com.galnodex.datamobilex.ui.presentation.settings.hotkeys.SettingsHotkeyListViewModel.Event

import org.koin.androidx.compose.getViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry composable that resolves its view model through Koin, prepares the shared state and side
 * effects, then renders the private overload below with the same scope and list state.
 */
@Composable
internal fun SettingsHotkeyListScreen(
    viewModel: SettingsHotkeyListViewModel = getViewModel(),
) {
    val resources = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The state starts in USUAL and wraps the ambient bottom sheet, so the sheet helpers further
    // down can show and hide sheets through screenState alone.
    val screenState = rememberSettingsHotkeysScreenState(
        screenState = ScreenState.USUAL,
        appBottomSheetState = bottomSheetState,
    )

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves; handleEvent is how results from the view model reach screenState.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect {
            screenState.handleEvent(it)
        }
    }

    // The toolbar is configured before loadHotkeys is called, inside a single effect that runs
    // once per entry; the list state is passed to the toolbar as its scroll state.
    LaunchedEffect(Unit) {
        toolbarState.apply {
            title = resources.getString(R.string.title_settings_base_category_item_keys)
            scrollState = lazyListState
            setupSearch(false)
            // Places an Add button in the toolbar's additional area; it opens the edit sheet with
            // no hotkey, which is how a new hotkey is created.
            withAdditional {
                ActionsContent(
                    onCreateNewClicked = {
                        showCreateHotkeyBottomSheet(
                            viewModel = viewModel,
                            resourcesProvider = resources,
                            screenState = screenState,
                            coroutineScope = coroutineScope,
                        )
                    }
                )
            }
        }
        viewModel.loadHotkeys()
    }

    // Clears the additional toolbar content set in the effect above, so the Add button goes away
    // together with this screen.
    DisposableEffect(Unit) {
        onDispose {
            toolbarState.hideAdditional()
        }
    }

    SettingsHotkeyListScreen(
        screenState = screenState,
        lazyListState = lazyListState,
        viewModel = viewModel,
        coroutineScope = coroutineScope,
    )
}

@Composable
private fun SettingsHotkeyListScreen(
    screenState: SettingsHotkeyListScreenState,
    lazyListState: LazyListState,
    viewModel: SettingsHotkeyListViewModel,
    coroutineScope: CoroutineScope,
) {
    val resources = LocalResources.current

    Box(contentAlignment = Alignment.TopStart) {
        // LOADING shows a centered spinner and USUAL shows the list; any other state renders an
        // empty Box.
        when (screenState.screenState) {
            ScreenState.LOADING -> {
                LoadingContent()
            }

            ScreenState.USUAL -> {
                DataContent(
                    screenState = screenState,
                    lazyListState = lazyListState,
                    resourcesProvider = resources,
                    onHotkeyClicked = { hotkey ->
                        showCreateHotkeyBottomSheet(
                            viewModel = viewModel,
                            resourcesProvider = resources,
                            screenState = screenState,
                            hotkey = hotkey,
                            coroutineScope = coroutineScope,
                        )
                    },
                    onDeleteHotkeyClicked = { hotkey ->
                        showCommitDeleteHotkeyBottomSheet(
                            resourcesProvider = resources,
                            screenState = screenState,
                            hotkey = hotkey,
                            onCommitDelete = { viewModel.deleteHotkey(it) },
                            coroutineScope = coroutineScope,
                        )
                    },
                )
            }

            else -> {}
        }
    }
}

//#region CONTENTS

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        contentAlignment = Alignment.Center,
    ) {
        AppCircularIndicator(circularIndicatorDiameter = AppSize.loadingContentIndicator)
    }
}

/**
 * Thin pass-through to HotkeyListContent that keeps the same parameters.
 */
@Composable
internal fun DataContent(
    screenState: SettingsHotkeyListScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    HotkeyListContent(
        screenState = screenState,
        lazyListState = lazyListState,
        resourcesProvider = resourcesProvider,
        onHotkeyClicked = onHotkeyClicked,
        onDeleteHotkeyClicked = onDeleteHotkeyClicked,
    )
}

//#endregion CONTENTS

//#region ACTIONS

@Composable
internal fun ActionsContent(onCreateNewClicked: () -> Unit) {
    // Row aligned to the end that hosts the Add button inside the toolbar's additional slot.
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        ActionButtons { onCreateNewClicked() }
    }
}

//#endregion ACTIONS

//#region COMPONENTS

@Composable
private fun ActionButtons(
    onCreateNewClicked: () -> Unit,
) {
    // Fills the width between the card paddings and pushes the single button to the end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppPadding.cardStart, end = AppPadding.cardEnd),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        val style = outlinedButtonStyle(size = ButtonSize.SMALL)
        AppButton(
            text = LocalResources.current.getString(R.string.action_add),
            style = style,
            leadingIconId = R.drawable.icon_add,
            onClick = { onCreateNewClicked() }
        )
    }
}

@Composable
private fun HotkeyListContent(
    screenState: SettingsHotkeyListScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    val data = screenState.hotkeys
    // A null list and an empty list are handled alike, and both show the empty-state message.
    if (data.isNullOrEmpty()) {
        EmptyListContent(resourcesProvider = resourcesProvider)
    } else {
        LazyColumn(
            state = lazyListState,
            contentPadding = AppPadding.contentWithoutBottom,
        ) {
            // Items get no key, so Compose identifies rows by their position in the list.
            items(data) { hotkey ->
                HotkeyItemContent(
                    resourcesProvider = resourcesProvider,
                    hotkey = hotkey,
                    onHotkeyClicked = onHotkeyClicked,
                    onDeleteHotkeyClicked = onDeleteHotkeyClicked,
                )
            }
        }
    }
}

@Composable
private fun EmptyListContent(
    resourcesProvider: ResourcesProvider,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.contentWithoutBottom),
        contentAlignment = Alignment.Center,
    ) {
        AppText(text = resourcesProvider.getString(R.string.state_settings_hotkey_list_is_empty))
    }
}

@Composable
internal fun HotkeyItemContent(
    resourcesProvider: ResourcesProvider,
    hotkey: Hotkey,
    onHotkeyClicked: (Hotkey) -> Unit,
    onDeleteHotkeyClicked: (Hotkey) -> Unit,
) {
    // Each row remembers its own swipe state and scope, so revealing one row does not affect the
    // others.
    val swipeState = rememberRevealSwipeState()
    val coroutineScope = rememberCoroutineScope()

    RevealSwipe(
        state = swipeState,
        modifier = Modifier.fillMaxWidth(),
        hiddenContentStart = {},
        hiddenContentEnd = {
            EndSwipeAppCard(modifier = Modifier.fillMaxHeight()) {
                // The reset is launched and not awaited, so onDeleteHotkeyClicked runs while the
                // row is still closing.
                IconButton(onClick = {
                    // Close the revealed actions before asking for confirmation
                    coroutineScope.launch { swipeState.reset() }
                    onDeleteHotkeyClicked(hotkey)
                }) {
                    AppFontIcon(
                        icon = FontIcon.DELETE,
                        color = colorResource(R.color.colorError),
                    )
                }
            }
        },
        content = {
            AppCard(
                modifier = Modifier.fillMaxWidth(),
                onClick = { onHotkeyClicked(hotkey) },
            ) {
                Column {
                    // The first line shows the action's localized text and the second shows the
                    // raw numeric keycode.
                    AppText(text = hotkey.action.stringValue(resourcesProvider))
                    AppText(text = hotkey.keycode.toString())
                }
            }
        },
    )
}

//#endregion COMPONENTS

//#region DIALOGS

@Suppress("DuplicatedCode")
internal fun showCommitDeleteHotkeyBottomSheet(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsHotkeyListScreenState,
    hotkey: Hotkey,
    onCommitDelete: (Hotkey) -> Unit,
    coroutineScope: CoroutineScope,
) {
    // Wraps the suspending hide in a launch so it can be called from the plain, non-suspending
    // button callbacks below.
    val hide: () -> Unit = {
        coroutineScope.launch {
            screenState.bottomSheetState.hide()
        }
    }
    // The sheet is shown on the Main dispatcher, whichever thread the caller's scope would
    // otherwise use.
    coroutineScope.launch(Dispatchers.Main) {
        with(screenState) {
            // The message is filled in with the action's localized name, so the user sees which
            // hotkey is about to be removed.
            bottomSheetState.show(
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_delete_hotkey_title),
                    text = resourcesProvider.getString(
                        R.string.dialog_delete_hotkey_message,
                        hotkey.action.stringValue(resourcesProvider),
                    ),
                    question = resourcesProvider.getString(R.string.dialog_delete_hotkey_question),
                    positive = resourcesProvider.getString(R.string.action_yes) to {
                        // Delete is requested before the sheet closes, and the hide does not wait
                        // for the delete to finish.
                        onCommitDelete(hotkey)
                        hide()
                    },
                    negative = resourcesProvider.getString(R.string.action_no) to {
                        // The negative button only closes the sheet and leaves the hotkey in
                        // place.
                        hide()
                    },
                )
            )
        }
    }
}

@Suppress("DuplicatedCode")
internal fun showCreateHotkeyBottomSheet(
    viewModel: SettingsHotkeyListViewModel,
    resourcesProvider: ResourcesProvider,
    screenState: SettingsHotkeyListScreenState,
    hotkey: Hotkey? = null,
    coroutineScope: CoroutineScope,
) {
    // A null hotkey means creating a new one and a non-null hotkey means editing it; both cases
    // open the same custom sheet.
    coroutineScope.launch(Dispatchers.Main) {
        with(screenState) {
            // Forbidden keycodes are read once, when the sheet opens, and are not refreshed while
            // it stays open.
            bottomSheetState.show(
                AppBottomSheetState.Content.Custom(
                    content = getEditHotkeyBottomSheet(
                        hotKey = hotkey,
                        onCommit = { editedHotkey ->
                            viewModel.saveHotkey(editedHotkey)
                            coroutineScope.launch { screenState.bottomSheetState.hide() }
                        },
                        forbiddenKeycodes = viewModel.getForbiddenKeycodes(),
                        hotkeyLocation = hotkey?.action?.location ?: HotkeyLocation.IN_MAIN,
                    )
                )
            )
        }
    }
}

//#endregion DIALOGS

//#region PREVIEWS

@Composable
private fun SettingsHotkeysScreenPreview() = AppThemePreview {
    // Preview that renders the private overload directly, bypassing Koin and the effects of the
    // public screen.
    SettingsHotkeyListScreen(
        screenState = getPreviewScreenState(
            appBottomSheetState = rememberAppBottomSheetState(rememberCoroutineScope())
        ),
        lazyListState = rememberLazyListState(),
        viewModel = getPreviewViewModel(),
        coroutineScope = rememberCoroutineScope(),
    )
}

/**
 * Stub view model with an empty forbidden list and no-op load, save and delete, so sheets can open
 * in a preview but nothing changes.
 */
internal fun getPreviewViewModel() = object : SettingsHotkeyListViewModel() {

    override fun getForbiddenKeycodes(): Array<Int> = arrayOf()
    override fun loadHotkeys() {}
    override fun saveHotkey(hotkey: Hotkey) {}
    override fun deleteHotkey(hotkey: Hotkey) {}

}

/**
 * Fixed preview state held in USUAL with two sample hotkeys whose keycodes are 100 and 5.
 */
internal fun getPreviewScreenState(
    appBottomSheetState: AppBottomSheetState,
) = object : SettingsHotkeyListScreenState() {
    override var screenState: ScreenState = ScreenState.USUAL
    override val bottomSheetState: AppBottomSheetState = appBottomSheetState
    override var hotkeys: List<Hotkey>? = listOf(
        Hotkey(
            keycode = 100,
            action = HotkeyAction.OPEN_OPERATION_CHECK_KI,
        ),
        Hotkey(keycode = 5, action = HotkeyAction.OPEN_OPERATION_FAST_ACCESS)
    )

    // Events are ignored, so the preview state never leaves the values set above.
    override fun handleEvent(event: Event) {}
}

//#endregion PREVIEWS
