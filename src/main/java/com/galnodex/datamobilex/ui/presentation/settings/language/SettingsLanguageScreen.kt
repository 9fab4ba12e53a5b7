/*
 * Renders the language settings screen as a scrollable list of setting cards, with a loading
 * indicator shown until the screen state changes. SettingsLanguageScreen sets up the shared screen
 * and toolbar state, asks the view model to load its settings, and collects the view model's
 * events. A LanguageChanged event goes to the activity, and every other event goes to the screen
 * state. Clicks on a card go through handleItemClick to bottom-sheet editors, whose commit
 * callbacks pass the new value back to the view model's save or saveFromList.
 */
package com.galnodex.datamobilex.ui.presentation.settings.language

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItemContent
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.handleSettingsListItemClick
import com.galnodex.datamobilex.ui.presentation.settings.sheet.showSettingsHint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

/**
 * Wires the composition locals, the view model and the remembered state together; the three
 * LaunchedEffect(Unit) blocks each run once when the screen enters composition, not on every
 * recomposition.
 */
@Composable
fun SettingsLanguageScreen(
    model: SettingsLanguageViewModel = koinViewModel()
) {
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // Starts in LOADING, and nothing in this file sets the state directly, so only
    // state.handleEvent can move the screen to USUAL.
    val state = rememberSettingsLanguageScreenState(SettingsLanguageScreenState.ScreenState.LOADING)

    LaunchedEffect(Unit) {
        setupAppScreenState(screenState)
        setupToolbarState(resourcesProvider, toolbarState, lazyListState)
    }
    LaunchedEffect(Unit) {
        model.loadSettings()
    }
    // LanguageChanged is routed to the activity instead of the screen state, so the language
    // switch is handled outside this screen's UI state.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            when (event) {
                is SettingsLanguageViewModel.Event.LanguageChanged -> activity.onLanguageChanged()

                else -> state.handleEvent(event, notificationBus)
            }
        }
    }

    SettingsLanguageScreenContent(
        state,
        lazyListState,
        bottomSheetState,
        scope,
        model,
    )
}

/**
 * USUAL shows the list and LOADING shows the indicator; any other screen state renders nothing.
 */
@Composable
private fun SettingsLanguageScreenContent(
    state: SettingsLanguageScreenState,
    lazyListState: LazyListState,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    model: SettingsLanguageViewModel
) {
    when (state.state) {
        SettingsLanguageScreenState.ScreenState.USUAL -> {
            DataContent(state, bottomSheetState, lazyListState, scope, model)
        }

        SettingsLanguageScreenState.ScreenState.LOADING -> {
            LoadingContent()
        }

        else -> {}
    }
}

/**
 * The same lazyListState is passed to the toolbar in setupToolbarState, so the list and the
 * toolbar share one scroll state.
 */
@Composable
internal fun DataContent(
    state: SettingsLanguageScreenState,
    bottomSheetState: AppBottomSheetState,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    model: SettingsLanguageViewModel
) {
    val resourcesProvider = LocalResources.current
    LazyColumn(
        state = lazyListState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer)
    ) {
        items(state.settings) { item ->
            SettingItemContent(
                resourcesProvider,
                bottomSheetState,
                model,
                scope,
                item
            )
        }
    }
}


/**
 * A plain click is handled at once, while a hint click launches in the scope because
 * handleHintClick suspends while the bottom sheet is shown.
 */
@Composable
internal fun SettingItemContent(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    model: SettingsLanguageViewModel,
    scope: CoroutineScope,
    item: SettingsItem
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        SettingsItemContent(
            item,
            onClick = { handleItemClick(resourcesProvider, bottomSheetState, scope, model, it) },
            onHintClicked = { scope.launch { handleHintClick(bottomSheetState, it) } }
        )
    }
}

internal suspend fun handleHintClick(
    bottomSheetState: AppBottomSheetState,
    settingsItem: SettingsItem
) {
    showSettingsHint(bottomSheetState, settingsItem)
}

/**
 * Picks the editor by item kind: list items open the list picker, and every other item goes to the
 * shared handler with one commit callback per value type.
 */
internal fun handleItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: SettingsLanguageViewModel,
    item: SettingsItem
) {
    if (item.elementType == SettingsItem.Type.LIST) {
        // An item whose elementType is LIST but which is not a ListItem matches neither branch, so
        // clicking it does nothing.
        if (item is SettingsItem.Detail.ListItem<*>) {
            handleSettingsListItemClick(
                resourcesProvider,
                bottomSheetState,
                coroutineScope,
                viewModel,
                item
            )
        }
    } else {
        // The four commit lambdas look the same, but each one resolves to a different save
        // overload through the type of its changedItem and newValue.
        handleSettingsItemClick(resourcesProvider, bottomSheetState, coroutineScope,
            item,
            onBooleanCommit = { changedItem, newValue ->
                viewModel.save(changedItem, newValue)
            },
            onStringCommit = { changedItem, newValue ->
                viewModel.save(changedItem, newValue)

            },
            onIntCommit = { changedItem, newValue ->
                viewModel.save(changedItem, newValue)

            },
            onFloatCommit = { changedItem, newValue ->
                viewModel.save(changedItem, newValue)

            }
        )
    }
}

/**
 * The type parameter binds the star-projected ListItem from handleItemClick to one T, so newValue
 * passed to saveFromList has the item's own value type; the call inside resolves to the imported
 * overload because it takes item and onCommit instead of a view model.
 */
private fun <T> handleSettingsListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: SettingsLanguageViewModel,
    item: SettingsItem.Detail.ListItem<T>
) {
    handleSettingsListItemClick(resourcesProvider, bottomSheetState, coroutineScope,
        item,
        onCommit = { changedItem, newValue, newItemIndex ->
            viewModel.saveFromList(changedItem, newValue, newItemIndex)
        }
    )
}

/**
 * Fills the screen and pins the indicator to the top-centre, offset by the theme's
 * loadDataIndicator padding.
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
 * Turns off scanning and the floating scan button while this screen is shown; these flags live in
 * the shared AppScreenState, not in this screen.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = false
    appScreenState.hasSoftFloatingScanButton = false
}

/**
 * Sets the title from resources at runtime, which keeps it in step with the language currently
 * loaded in the resources.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    lazyListState: LazyListState
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_settings_language)
    toolbarState.scrollState = lazyListState
}

/**
 * Starts the content directly in USUAL state and skips SettingsLanguageScreen, so no
 * LaunchedEffect runs and loadSettings is never called in the preview.
 */
@Preview
@Composable
private fun DataContentPreview() {
    AppThemePreview {
        val model = getPreviewViewModel()
        SettingsLanguageScreenContent(
            SettingsLanguageScreenStateImpl(
                SettingsLanguageScreenState.ScreenState.USUAL,
            ),
            rememberLazyListState(),
            LocalBottomSheetState.current,
            rememberCoroutineScope(),
            model,
        )
    }
}

/**
 * Builds an anonymous subclass passed in by hand, so the preview does not need koinViewModel; its
 * overrides only meet the abstract contract and are not meant to be called while rendering.
 */
internal fun getPreviewViewModel(): SettingsLanguageViewModel {
    return object : SettingsLanguageViewModel() {
        override fun loadSettings() {
            TODO("Not yet implemented")
        }

        override fun <T> saveFromList(
            item: SettingsItem.Detail.ListItem<T>,
            newValue: T,
            newIndex: Int?
        ) {
            TODO("Not yet implemented")
        }

        override fun save(item: SettingsItem.Detail.IntItem, newValue: Int?) {
            TODO("Not yet implemented")
        }

        override fun save(item: SettingsItem.Detail.FloatItem, newValue: Float?) {
            TODO("Not yet implemented")
        }

        override fun save(item: SettingsItem.Detail.StringItem, newValue: String?) {
            TODO("Not yet implemented")
        }

        override fun save(item: SettingsItem.Detail.BooleanItem, newValue: Boolean) {
            TODO("Not yet implemented")
        }
    }
}
