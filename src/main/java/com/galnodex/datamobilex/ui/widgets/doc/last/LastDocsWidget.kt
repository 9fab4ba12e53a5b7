/*
 * Shows the dashboard's last-documents widget and turns its view model's events into bottom
 * sheets, progress, sounds, navigation and errors. LastDocsWidgetView reads the composition locals
 * and starts three effects: event collection, loader-state collection gated by lifecycle, and then
 * vm.initialize(). It then renders LastDocsWidgetViewContent, which chooses a loading indicator,
 * an error card, an empty card or a horizontal row of doc columns from state.state. handleEvent
 * handles navigation, offline-mode and licence events itself and passes the rest to the widget
 * state, whose notification events handleNotificationEvent maps onto the shared NotificationBus,
 * sound manager and bottom sheet.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDocsLoader
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.OpenDocActivityResultHandler
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Widget "last documents" of the dashboard. The view model is resolved through Koin with the
 * widget as its parameter; its events drive sheets, progress and navigation, and a tap on a doc
 * goes to vm.handleOpenDoc.
 */
@Composable
fun LastDocsWidgetView(
    modifier: Modifier = Modifier,
    widget: LastDocsWidget,
    vm: LastDocsWidgetViewModel = koinViewModel(parameters = { parametersOf(widget) }),
    state: LastDocsWidgetState = rememberLastDocsWidgetState(LastDocsWidgetState.ScreenState.LOADING),
) {
    // These locals are read on each composition, but the LaunchedEffect(Unit) blocks below never
    // restart. The collectors therefore keep the instances captured on the first composition, even
    // if a provider later supplies different ones.
    val lifecycleOwner = LocalLifecycleOwner.current
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val navigator = LocalNavigator.current
    val docsLoader = LocalDocsLoader.current
    // This scope is cancelled when the widget leaves composition. Sheet button actions launched in
    // it by handleEvent and handleNotificationEvent stop at that point.
    val coroutineScope = rememberCoroutineScope()
    // Hoisted here so the row's scroll position lives outside LazyRow and is passed down as a
    // parameter.
    val lazyListState = rememberLazyListState()
    // The component is built from the context and sound manager and reaches event handling only
    // through the collector below.
    val component = rememberLastDocsWidgetComponent(context, soundManager)
    // Only RESULT_OK results reach OpenDocActivityResultHandler; cancelled or other result codes
    // are dropped. The launcher is handed to the event collector, so activities are started from
    // event handling rather than from the UI.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            OpenDocActivityResultHandler.handle(result, coroutineScope, notificationBus, resourcesProvider)
        }
    }

    // The event collector is launched before the model starts its work.
    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect is active, so this block never completes.
        // That is why initialization has its own effect instead of following this call.
        vm.eventFlow.collect(
            LastDocsWidgetEventCollector(
                widgetComponent = component,
                widgetState = state,
                failureHandler = failureHandler,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                soundManager = soundManager,
                viewModel = vm,
                launcher = launcher,
                navigator = navigator
            )
        )
    }
    // Each loader state is passed to LastDocsDocsLoaderCollector, which receives the view model
    // rather than the widget state.
    LaunchedEffect(Unit) {
        // Loader states are handled only while the screen is at least STARTED.
        docsLoader.state.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(LastDocsDocsLoaderCollector(vm))
    }
    // Kept in a separate effect so it runs concurrently with the two collections above rather than
    // waiting behind their endless collect calls.
    LaunchedEffect(Unit) {
        vm.initialize()
    }

    // Taps are bound straight to vm.handleOpenDoc. Any resulting sheets or progress arrive back as
    // events through the collector above.
    LastDocsWidgetViewContent(
        widget = widget,
        modifier = modifier,
        state = state,
        lazyListState = lazyListState,
        resourcesProvider = resourcesProvider,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        onClick = vm::handleOpenDoc
    )
}

/**
 * Renders purely from state. The scope and sheet state are only forwarded to the error
 * placeholder.
 */
@Composable
private fun LastDocsWidgetViewContent(
    widget: LastDocsWidget,
    modifier: Modifier,
    state: LastDocsWidgetState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onClick: (Doc) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Exactly one of the three screen states is drawn inside the outer box, which is aligned
        // to the top start.
        when (state.state) {
            // The indicator is centred horizontally across the full width, while the outer box
            // stays top-start aligned.
            LastDocsWidgetState.ScreenState.LOADING -> Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopCenter
            ) { LoadDataIndicator() }

            // If the state is ERROR but failure is null, let is skipped and the box stays empty.
            LastDocsWidgetState.ScreenState.ERROR -> state.failure?.let { failure ->
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    // This uses the same AppCard, AppCardBox and Column nesting as the placeholder
                    // previews, so the placeholder content gets the Column scope it runs in.
                    AppCardBox {
                        Column {
                            // The placeholder receives the coroutine scope and sheet state, so it
                            // can act on the sheet from inside the card.
                            with(ErrorContentPlaceholder(failure, resourcesProvider, coroutineScope, bottomSheetState)) {
                                invoke()
                            }
                        }
                    }
                }
            }

            LastDocsWidgetState.ScreenState.CONTENT -> {
                // CONTENT with no docs shows the empty placeholder instead of an empty LazyRow.
                if (state.docs.isEmpty()) {
                    AppCard(modifier = Modifier.fillMaxWidth()) {
                        AppCardBox {
                            Column {
                                with(EmptyContentPlaceholder(resourcesProvider)) { invoke() }
                            }
                        }
                    }
                } else {
                    // Docs per column: all docs in one row when they fit within rowCount, else
                    // columns rowCount deep.
                    val chunkSize = if (state.docs.size <= widget.params.rowCount) 1
                    else widget.params.rowCount
                    // With rowCount 3, two docs give chunkSize 1 and two one-doc columns side by
                    // side, while seven docs give chunks of 3, 3 and 1. chunked needs a positive
                    // size, so rowCount must be at least 1 whenever the docs outnumber it.
                    val chunkedDocs = state.docs.chunked(chunkSize)
                    // Each chunk adds two items, its content followed by a spacer. Seven docs in
                    // chunks of three therefore produce six row items.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = lazyListState
                    ) {
                        // The chunk's own size is passed alongside it. The i given to each item
                        // lambda is always 0 because every items call adds exactly one item.
                        chunkedDocs.forEachIndexed { index, chunk ->
                            items(1, itemContent = { i -> LastDocsChunkContent(chunk, chunk.size, onClick)(this, i) })
                            // The spacer gets the chunk index and the full chunk list, so its
                            // output can depend on where the chunk sits.
                            items(1, itemContent = { i -> LastDocsChunkSpacer(index, chunkedDocs)(this, i) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Routes view model events. Navigation and sheet events are handled here; the rest go through
 * the widget state, which may answer with notification events.
 */
internal suspend fun handleEvent(
    widgetState: LastDocsWidgetState,
    event: LastDocsWidgetViewModel.Event,
    failureHandler: FailureHandler,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    soundManager: SoundManager,
    viewModel: LastDocsWidgetViewModel,
    makeDocOfflineAndOpen: (Doc) -> Unit,
    openDocOut: (String) -> Unit,
    navigateToTemplate: (Template, String) -> Unit,
    exitToSignInScreen: () -> Unit,
) {
    // The first five branches act directly and leave widgetState unchanged. Only events that fall
    // to else update the widget state.
    when (event) {
        is LastDocsWidgetViewModel.Event.PerformTemplateWithChildDocs ->
            navigateToTemplate(event.template, event.parentDocOutId)

        is LastDocsWidgetViewModel.Event.OpenDoc -> openDocOut(event.docOutId)

        is LastDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {
            // Yes hides the sheet and runs hideAndSynchronizeDoc with the view model's
            // synchronizeAndOpenDoc and this event. No only hides the sheet, so the doc is not
            // opened.
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_title),
                text = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_message),
                question = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_question),
                false,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        hideAndSynchronizeDoc(bottomSheetState, viewModel::synchronizeAndOpenDoc, event)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    // Runs through hideDisableOfflineSheet, not a bare hide, unlike the No button
                    // of the online-lite sheet below.
                    coroutineScope.launch { hideDisableOfflineSheet(bottomSheetState) }
                }
            ).run { bottomSheetState.show(this) }
        }

        is LastDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {
            // Mirrors the disable sheet, but Yes routes through hideAndSetDocLocal with the view
            // model's setLocalAndOpenDoc.
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_title),
                text = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_message),
                question = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_question),
                false,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        hideAndSetDocLocal(bottomSheetState, viewModel::setLocalAndOpenDoc, event)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { hideEnableOfflineSheet(bottomSheetState) }
                }
            ).run { bottomSheetState.show(this) }
        }

        is LastDocsWidgetViewModel.Event.PerformOpenDoc.ShowLicenseWarning -> {
            // The progress is hidden first so it does not stay behind the licence sheet.
            notificationBus.hideProgress()
            // The licence sheet's exit action goes to exitToSignInScreen, which the caller
            // supplies.
            showLicenseWarning(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onExitClicked = exitToSignInScreen
            )
        }

        else -> widgetState.handleEvent(event, failureHandler) { notificationEvent ->
            notificationEvent?.handleNotificationEvent(
                notificationBus,
                resourcesProvider,
                bottomSheetState,
                coroutineScope,
                soundManager,
                makeDocOfflineAndOpen
            )
        }
    }
}

/**
 * Maps notification events of the widget state to progress, errors, sounds or sheets.
 */
private suspend fun LastDocsWidgetState.NotificationEvent.handleNotificationEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    soundManager: SoundManager,
    makeDocOfflineAndOpen: (Doc) -> Unit,
) {
    // Progress shown by the InProcess, Loading and Unloading events is hidden by the matching
    // Finished, Completed or Failed event of the same group, so each group manages its own show
    // and hide pair.
    when (this) {
        is LastDocsWidgetState.NotificationEvent.Failed -> notificationBus.showError(failure)

        is LastDocsWidgetState.NotificationEvent.PerformOpenDoc -> when (this) {
            is LastDocsWidgetState.NotificationEvent.PerformOpenDoc.InProcess -> notificationBus.showProgress(
                params = ProgressParams(
                    operation = ProgressOperation.OPEN_DOC,
                    text = resourcesProvider.getString(R.string.state_load_doc)
                )
            )

            is LastDocsWidgetState.NotificationEvent.PerformOpenDoc.Finished -> notificationBus.hideProgress()

            is LastDocsWidgetState.NotificationEvent.PerformOpenDoc.Failed -> {
                // Progress is hidden before the error is shown, so no indicator remains after a
                // failed open.
                notificationBus.hideProgress()
                notificationBus.showError(failure)
            }

            is LastDocsWidgetState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired -> {
                // The open-doc progress is cleared before the sheet asks whether to make the doc
                // offline.
                notificationBus.hideProgress()
                // Captured under a name because inside coroutineScope.launch below, this would
                // refer to the CoroutineScope instead of the event.
                val notificationEvent = this
                AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_title),
                    text = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_message),
                    question = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_question),
                    false,
                    positive = resourcesProvider.getString(R.string.action_yes) to {
                        coroutineScope.launch {
                            // Yes hides the sheet and hands this event to makeDocOfflineAndOpen,
                            // which the caller of handleEvent provides.
                            hideAndMakeDocOffline(bottomSheetState, makeDocOfflineAndOpen, notificationEvent)
                        }
                    },
                    negative = resourcesProvider.getString(R.string.action_no) to {
                        // No only hides the sheet; the doc is not opened.
                        coroutineScope.launch { bottomSheetState.hide() }
                    }
                ).run { bottomSheetState.show(this) }
            }
        }

        is LastDocsWidgetState.NotificationEvent.MakeDocOffline -> when (this) {
            is LastDocsWidgetState.NotificationEvent.MakeDocOffline.InProcess -> notificationBus.showProgress(
                params = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_update_info_message))
            )

            is LastDocsWidgetState.NotificationEvent.MakeDocOffline.Finished -> notificationBus.hideProgress()

            is LastDocsWidgetState.NotificationEvent.MakeDocOffline.Failed -> {
                // Follows the same order as a failed open: the progress is hidden first, then the
                // error is shown.
                notificationBus.hideProgress()
                notificationBus.showError(failure)
            }
        }

        is LastDocsWidgetState.NotificationEvent.LoadDocs -> {
            // A sound plays only when new important docs were found.
            if (this is LastDocsWidgetState.NotificationEvent.LoadDocs.FoundNew && hasImportant) {
                // FoundNew without important docs, and any other LoadDocs event, produce nothing
                // here.
                soundManager.playSoundIfAllow(SoundType.NEW_DATA)
            }
        }

        is LastDocsWidgetState.NotificationEvent.UnloadSystemData -> when (this) {
            // This progress uses no operation, unlike OPEN_DOC above, and shows only the unload
            // text.
            LastDocsWidgetState.NotificationEvent.UnloadSystemData.Unloading -> notificationBus.showProgress(
                params = ProgressParams(text = resourcesProvider.getString(R.string.state_unload_system_data))
            )

            LastDocsWidgetState.NotificationEvent.UnloadSystemData.Finished -> notificationBus.hideProgress()
        }

        is LastDocsWidgetState.NotificationEvent.SetLocal -> when (this) {
            // Shares its progress text resource with MakeDocOffline.InProcess.
            LastDocsWidgetState.NotificationEvent.SetLocal.Loading -> notificationBus.showProgress(
                params = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_update_info_message))
            )

            // Ends the progress started by Loading.
            LastDocsWidgetState.NotificationEvent.SetLocal.Completed -> notificationBus.hideProgress()
        }

        is LastDocsWidgetState.NotificationEvent.SynchronizeDoc -> when (this) {
            // Shows the sync title as the progress text while the doc is synchronized.
            LastDocsWidgetState.NotificationEvent.SynchronizeDoc.Loading -> notificationBus.showProgress(
                params = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_state_sync_title))
            )

            // Ends the progress started by Loading.
            LastDocsWidgetState.NotificationEvent.SynchronizeDoc.Completed -> notificationBus.hideProgress()
        }
    }
}
