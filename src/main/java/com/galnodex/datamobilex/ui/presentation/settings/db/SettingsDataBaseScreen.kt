/*
 * Builds the database settings screen, where the user clears chosen parts of the local database,
 * imports it or exports it, always after confirming in a bottom sheet. Buttons open confirmation
 * sheets whose positive actions call clearDatabase, importDatabase or exportDatabase on the view
 * model. The view model answers through eventFlow, which the screen state turns into notification
 * events. Those events drive progress dialogs, snackbars, errors and, after some operations, a
 * stop of the server connection service and a return to sign-in. The toolbar, notification bus,
 * bottom sheet and sound manager come from composition locals, so the screen must run inside a
 * tree that provides them.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * UI-компонент экрана SettingsDataBaseScreen
 *
 */
@Composable
fun SettingsDataBaseScreen(
    model: SettingsDataBaseViewModel = koinViewModel()
) {
    // Reads every host service from composition locals rather than parameters, so the preview
    // below can only draw SettingsDataBaseScreenContent and not this entry point.
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val initScrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val bottomSheetState = LocalBottomSheetState.current
    val soundManager: SoundManager = LocalSoundManager.current
    val context = LocalContext.current
    // The component is built from the current context and sound manager; it is only used by the
    // notification handlers, to stop the server connection service and leave for the sign-in
    // screen.
    val component = OtherScreenComponent(context, soundManager)

    // The screen starts in the USUAL content state; fileOutPath for the card is read from this
    // state, and the state receives the view model events collected below.
    val state = rememberSettingsDataBaseScreenState(SettingsDataBaseScreenState.ContentState.USUAL)

    // LaunchedEffect(Unit) runs once when the screen enters composition and is not restarted by
    // recomposition, so the toolbar is set up only once per visit.
    LaunchedEffect(Unit) {
        toolbarState.title = resourcesProvider.getString(R.string.title_settings_service_category_db)
        toolbarState.setupSearch(hasSearch = false)
        toolbarState.scrollState = initScrollState
        // Puts the clear button into the toolbar's extra area, so the clear action lives in the
        // toolbar while import and export sit in the footer.
        toolbarState.withAdditional {
            ActionsContent {
                showCommitClearDbBottomSheet(
                    viewModel = model,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState
                )
            }
        }
    }

    // Collects view model events for as long as the screen stays in composition. The state maps
    // each event and passes any notification event to handleDataBaseNotificationEvent, which is
    // suspend, so notifications are shown in the order the events arrive.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            state.handleEvent(event) { notificationEvent ->
                handleDataBaseNotificationEvent(
                    notificationEvent,
                    resourcesProvider,
                    notificationBus,
                    component
                )
            }
        }
    }

    // Asks the view model to work out the export path once. The path reaches the card through the
    // state, not as a return value.
    LaunchedEffect(Unit) {
        model.initFileOutPath()
    }

    SettingsDataBaseScreenContent(
        state = state,
        model = model,
        coroutineScope = coroutineScope,
        bottomSheetState = bottomSheetState
    )
}

/**
 * Lays out a single small outlined clear button aligned to the end of a full-width row, with card
 * padding on both sides; the click only forwards to onClearClicked.
 */
@Composable
internal fun ActionsContent(
    onClearClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppPadding.cardStart, end = AppPadding.cardEnd),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        AppButton(
            text = resourcesProvider.getString(R.string.title_settings_service_db_clear_db),
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_doc_clear,
        ) {
            onClearClicked()
        }
    }
}

/**
 * Fills the screen with a ConstraintLayout in which the footer is pinned to the bottom and the
 * content card takes the remaining height above it.
 */
@Composable
internal fun SettingsDataBaseScreenContent(
    state: SettingsDataBaseScreenState,
    model: SettingsDataBaseViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (content, footer) = createRefs()

        ContentView(
            modifier = Modifier
                .padding(AppPadding.content)
                .constrainAs(content) {
                    // Linking the card's top to the parent and its bottom to the footer's top,
                    // with fillToConstraints height, makes the card stretch to fill exactly the
                    // space between them, whatever height the footer has.
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    height = Dimension.fillToConstraints
                },
            fileOutPath = state.fileOutPath
        )

        Footer(
            modifier = Modifier.constrainAs(footer) {
                bottom.linkTo(parent.bottom)
            },
            model = model,
            scope = coroutineScope,
            state = bottomSheetState
        )
    }
}

/**
 * Shows the export destination as text inside a card. It uses the same formatted string as the
 * export success snackbar, so both show the path in the same wording.
 */
@Composable
private fun ContentView(modifier: Modifier, fileOutPath: String) {
    val resourcesProvider = LocalResources.current

    AppCard(modifier = modifier) {
        AppCardBox {
            Text(
                text = resourcesProvider.getString(
                    R.string.notification_settings_db_restore_to_with_data,
                    fileOutPath
                )
            )
        }
    }
}

/**
 * Holds the import and export buttons in a full-width row on a rectangular surface.
 */
@Composable
private fun Footer(
    modifier: Modifier,
    model: SettingsDataBaseViewModel,
    scope: CoroutineScope,
    state: AppBottomSheetState,
) {
    val resourcesProvider = LocalResources.current

    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = MaterialTheme.colors.surface
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each button has weight 1f and 4 dp padding, so the two buttons split the row width
            // equally.
            AppButton(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .weight(1f),
                text = resourcesProvider.getString(R.string.action_import),
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_settings_group_item_import_settings,
            ) {
                showCommitImportDbBottomSheet(
                    viewModel = model,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = scope,
                    bottomSheetState = state
                )
            }

            AppButton(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .weight(1f),
                text = resourcesProvider.getString(R.string.action_export),
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_settings_group_item_export_settings,
            ) {
                showCommitExportDbBottomSheet(
                    viewModel = model,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = scope,
                    bottomSheetState = state
                )
            }
        }
    }
}

/**
 * Routes a notification event to the handler for its operation. Only the clear and import handlers
 * receive the screen component, because only they can end in a return to sign-in. Event kinds not
 * matched here are ignored.
 */
internal suspend fun handleDataBaseNotificationEvent(
    event: SettingsDataBaseScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    otherScreenComponent: OtherScreenComponent
) {
    when (event) {
        is SettingsDataBaseScreenState.NotificationEvent.Clear -> {
            handleClearNotificationEvent(
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
                otherScreenComponent = otherScreenComponent
            )
        }

        is SettingsDataBaseScreenState.NotificationEvent.Import -> {
            handleImportNotificationEvent(
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
                otherScreenComponent = otherScreenComponent
            )
        }

        is SettingsDataBaseScreenState.NotificationEvent.Export -> {
            handleExportNotificationEvent(
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus
            )
        }

        else -> {}
    }
}

/**
 * Opens a multi-select sheet listing every ClearDbElement value. Its selection state is created
 * anew inside the launched coroutine, so every opening starts with nothing checked.
 */
internal fun showCommitClearDbBottomSheet(
    viewModel: SettingsDataBaseViewModel,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch {
        // Items are addressed by their index in this list, so the indices stored in checkedItems
        // follow the enum's declaration order.
        val clearDbElements = ClearDbElement.values().toList()
        val checkedItems =
            emptyList<Int>().toMutableStateList()
        // Backs the select-all checkbox. It is set from the checkbox itself and recalculated on
        // every item selection.
        val checkedListAll = mutableStateOf(false)
        val bottomSheetData = mutableStateOf(
            BottomSheetData(
                state = BottomSheetDataState.SUCCESS
            )
        )

        // show runs inside the launched coroutine, so the sheet opens without blocking the click
        // handler that called this function.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.MultiSelectFromFlowList(
                dataState = bottomSheetData,
                selectedValueState = checkedItems,
                title = resourcesProvider.getString(R.string.title_settings_service_db_clear_db),
                values = clearDbElements,
                onSelect = { _: Int, _: ClearDbElement ->
                    checkedListAll.value = checkedItems.size == clearDbElements.size
                },
                textItem = { _: Int, element: ClearDbElement ->
                    element.stringValue(resourcesProvider)
                },
                positive = resourcesProvider.getString(R.string.action_do_clear) to
                        { _: List<Int>, checked: List<ClearDbElement>, _: List<ClearDbElement> ->
                            coroutineScope.launch { bottomSheetState.hide() }
                            // keeps the order of the enum for the selected elements
                            viewModel.clearDatabase(clearDbElements.filter { it in checked })
                        },
                topContent = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Select-all first clears the selection, then adds every index from 0 to
                        // size minus 1 when checked. This way no index is stored twice, and
                        // unchecking leaves the selection empty.
                        Checkbox(
                            checked = checkedListAll.value,
                            onCheckedChange = { isChecked ->
                                checkedListAll.value = isChecked
                                checkedItems.clear()
                                if (isChecked) checkedItems.addAll(clearDbElements.indices)
                            }
                        )
                    }
                }
            )
        )
    }
}

/**
 * Shows a yes/no confirmation before import. Only "yes" calls importDatabase, and both buttons
 * close the sheet.
 */
internal fun showCommitImportDbBottomSheet(
    viewModel: SettingsDataBaseViewModel,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_service_import_title),
                text = resourcesProvider.getString(R.string.dialog_settings_service_import_message),
                question = resourcesProvider.getString(R.string.dialog_settings_service_import_question),
                positive = resourcesProvider.getString(R.string.action_yes) to
                        {
                            // The hide is launched and not awaited, so importDatabase starts while
                            // the sheet is still closing.
                            coroutineScope.launch { bottomSheetState.hide() }
                            viewModel.importDatabase()
                        },
                negative = resourcesProvider.getString(R.string.action_no) to
                        {
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
            )
        )
    }
}

/**
 * Shows a yes/no confirmation before export, following the same pattern as import: "yes" closes
 * the sheet and calls exportDatabase, and "no" only closes it.
 */
internal fun showCommitExportDbBottomSheet(
    viewModel: SettingsDataBaseViewModel,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_service_export_title),
                text = resourcesProvider.getString(R.string.dialog_settings_service_export_message),
                question = resourcesProvider.getString(R.string.dialog_settings_service_export_question),
                positive = resourcesProvider.getString(R.string.action_yes) to
                        {
                            coroutineScope.launch { bottomSheetState.hide() }
                            viewModel.exportDatabase()
                        },
                negative = resourcesProvider.getString(R.string.action_no) to
                        {
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
            )
        )
    }
}

/**
 * Turns clear events into UI feedback. InProcess opens a progress dialog, and Finished or Error
 * must come after it so that hideProgress closes that dialog before the result appears.
 */
private suspend fun handleClearNotificationEvent(
    event: SettingsDataBaseScreenState.NotificationEvent.Clear,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    otherScreenComponent: OtherScreenComponent
) {
    when (event) {
        is SettingsDataBaseScreenState.NotificationEvent.Clear.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_db_clear_process)
                )
            )
        }

        is SettingsDataBaseScreenState.NotificationEvent.Clear.Finished -> {
            // The progress dialog is hidden before the success snackbar, so the two are never
            // shown at once.
            notificationBus.hideProgress()

            notificationBus.showSnackbar(
                params = SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_settings_db_clear_success)
                )
            )

            // Leaves for sign-in only when the finished event asks for it. The server connection
            // service is stopped before exiting, so it does not keep running while the user signs
            // in.
            if (event.isNeedShowSignInScreen) {
                otherScreenComponent.stopConnectionServerService()
                otherScreenComponent.exitToSignInScreen()
            }
        }

        is SettingsDataBaseScreenState.NotificationEvent.Clear.Error -> {
            // On failure the progress dialog is closed first, then the failure is passed to the
            // bus to show; no snackbar is shown.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        else -> {}
    }
}

/**
 * Handles import events in the same order as clear: progress on start, then either success or
 * error after hiding the progress dialog.
 */
private suspend fun handleImportNotificationEvent(
    event: SettingsDataBaseScreenState.NotificationEvent.Import,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    otherScreenComponent: OtherScreenComponent
) {
    when (event) {
        is SettingsDataBaseScreenState.NotificationEvent.Import.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_db_import_process)
                )
            )
        }

        is SettingsDataBaseScreenState.NotificationEvent.Import.Finished -> {
            notificationBus.hideProgress()

            notificationBus.showSnackbar(
                params = SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_settings_db_import_success)
                )
            )

            // Unlike clear, a finished import always stops the server connection service and
            // returns to the sign-in screen, with no flag to check.
            otherScreenComponent.stopConnectionServerService()
            otherScreenComponent.exitToSignInScreen()
        }

        is SettingsDataBaseScreenState.NotificationEvent.Import.Error -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        else -> {}
    }
}

/**
 * Handles export events. A finished export never leaves the screen, so this handler takes no
 * screen component.
 */
private suspend fun handleExportNotificationEvent(
    event: SettingsDataBaseScreenState.NotificationEvent.Export,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    when (event) {
        is SettingsDataBaseScreenState.NotificationEvent.Export.InProcess -> {
            notificationBus.showProgress(
                params = ProgressParams(
                    title = resourcesProvider.getString(R.string.dialog_settings_db_export_process)
                )
            )
        }

        is SettingsDataBaseScreenState.NotificationEvent.Export.Finished -> {
            notificationBus.hideProgress()

            // The success message embeds the path carried by the event, not the one held in the
            // screen state.
            notificationBus.showSnackbar(
                params = SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(
                        R.string.notification_settings_db_restore_to_with_data,
                        event.fileOutPath
                    )
                )
            )
        }

        is SettingsDataBaseScreenState.NotificationEvent.Export.Error -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        else -> {}
    }
}

// ============================= Preview ===========================================================
@Preview(name = "LightMode", uiMode = UI_MODE_NIGHT_NO, device = Devices.NEXUS_5)
@Preview(name = "DarkMode", uiMode = UI_MODE_NIGHT_YES, device = Devices.NEXUS_5)
@Composable
private fun SettingsDataBaseScreenPreview() {
    // Draws only the content composable inside the preview theme, using stub state and view model
    // objects. The toolbar, event collection and path setup from SettingsDataBaseScreen therefore
    // do not run in the preview.
    AppThemePreview {
        SettingsDataBaseScreenContent(
            state = getPreviewDataBaseScreenState(),
            model = getPreviewDataBaseViewModel(),
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = LocalBottomSheetState.current
        )
    }
}

/**
 * A fixed state for the preview: USUAL content, an empty path, and a handleEvent that drops every
 * event.
 */
internal fun getPreviewDataBaseScreenState() = object : SettingsDataBaseScreenState() {
    override val contentState: SettingsDataBaseScreenState.ContentState =
        SettingsDataBaseScreenState.ContentState.USUAL
    override val fileOutPath: String = ""
    override suspend fun handleEvent(
        event: SettingsDataBaseViewModel.Event,
        notificationEvent: suspend (SettingsDataBaseScreenState.NotificationEvent) -> Unit
    ) {}

}

/**
 * A preview view model whose four operations do nothing, so pressing the footer buttons in the
 * preview cannot reach a real database.
 */
internal fun getPreviewDataBaseViewModel() = object : SettingsDataBaseViewModel() {
    override fun exportDatabase() {}
    override fun importDatabase() {}
    override fun clearDatabase(elements: List<ClearDbElement>) {}
    override fun initFileOutPath() {}

}
