/*
 * Shows a dashboard widget that lists new documents in a horizontal row, backed by a view model
 * that Koin builds from the widget and a state holder that starts out loading. While the widget is
 * in composition, the main composable runs three coroutines: one collects view model events, one
 * feeds the shared docs loader state to the model only while the lifecycle is active, and one
 * calls initialize once. Each event goes through handleEvent, which either navigates, opens a
 * document or shows an offline-mode or license sheet itself, or passes the event to the state
 * holder. The state holder can send notification events back, and those become progress
 * indicators, errors, sounds or confirmation sheets. Tapping a document goes to
 * model.handleOpenDoc, and the launched document activity's result is handled only when it reports
 * RESULT_OK.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.theme.AppThemePreview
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
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Entry composable: model and state are defaulted, so callers usually pass only the widget; the
 * state holder starts in LOADING until events from the model move it on.
 */
@Composable
fun NewDocsWidgetView(
    modifier: Modifier = Modifier,
    widget: NewDocsWidget,
    model: NewDocsWidgetViewModel = koinViewModel(parameters = {
        parametersOf(widget)
    }),
    state: NewDocsWidgetState = rememberNewDocsWidgetState(NewDocsWidgetState.ScreenState.LOADING),
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val navigator = LocalNavigator.current
    val docsLoader = LocalDocsLoader.current
    // This scope is tied to the composition; sheet buttons and the activity-result handler launch
    // their coroutines on it, so that work is cancelled when the widget leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // The component is remembered with the context and sound manager, and it is what opens a
    // document through the launcher and what exits to the sign-in screen.
    val component = rememberNewDocsWidgetComponent(context, soundManager)
    // Results with any code other than RESULT_OK are dropped without notifying anyone.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            OpenDocActivityResultHandler.handle(result, coroutineScope, notificationBus, resourcesProvider)
        }
    }

    // Keyed on Unit, so it starts once per entry into composition and keeps collecting until the
    // widget leaves; the model's methods are passed as references so handleEvent can call back
    // into the model, and template navigation uses launchSingleTop = false so each request pushes
    // a new entry.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleEvent(
                state,
                event,
                failureHandler,
                notificationBus,
                resourcesProvider,
                bottomSheetState,
                coroutineScope,
                soundManager,
                setDocLocalAndOpen = model::setLocalAndOpenDoc,
                synchronizeDocAndOpen = model::synchronizeAndOpenDoc,
                makeDocOfflineAndOpen = model::makeDocOfflineAndOpen,
                openDoc = { docOutId -> component.openDoc(docOutId, launcher) },
                openTemplateAndLoadDocs = { template, parentDocOutId ->
                    navigator.navigate(
                        MainDestinations.Templates.Documents.data(
                            template.id, template.name, template.isAllowCreateOnDevice, parentDocOutId, template.isMultiDoc
                        )
                    ) { launchSingleTop = false }
                },
                onExitClick = { component.exitToSignInScreen() }
            )
        }
    }
    // flowWithLifecycle stops collection when the lifecycle drops below its default STARTED level
    // and restarts it on return, so loader states emitted while in the background are not
    // delivered to the model until then.
    LaunchedEffect(Unit) {
        docsLoader.state.flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect { model.handleDocsLoaderState(it) }
    }
    // Separate effect, so initialize runs in its own coroutine, once per entry into composition,
    // independent of the two collectors above.
    LaunchedEffect(Unit) {
        model.initialize()
    }

    NewDocsWidgetViewContent(
        widget,
        modifier,
        state,
        lazyListState,
        coroutineScope
    ) {
        // Only forwards the tapped document; any dialogs, progress or navigation that follow
        // arrive later as events on the model's flow.
        model.handleOpenDoc(it)
    }
}

/**
 * Chooses what to draw from the state holder's screen state; any screen state other than the three
 * handled here draws an empty box.
 */
@Composable
private fun NewDocsWidgetViewContent(
    widget: NewDocsWidget,
    modifier: Modifier = Modifier,
    state: NewDocsWidgetState,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    onClick: (Doc) -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        when (state.state) {
            NewDocsWidgetState.ScreenState.LOADING -> LoadingContent(
                modifier = Modifier.fillMaxWidth()
            )

            NewDocsWidgetState.ScreenState.ERROR -> {
                // In ERROR with a null failure nothing is drawn; the check is what guards the
                // non-null assertion below.
                if (state.failure != null)
                    ErrorContent(
                        modifier = Modifier.fillMaxWidth(),
                        result = state.failure!!,
                        scope = scope
                    )
            }

            NewDocsWidgetState.ScreenState.CONTENT -> {
                // A CONTENT state with an empty list shows the empty card rather than an empty
                // row.
                if (state.docs.isEmpty()) EmptyContent(modifier = Modifier.fillMaxWidth())
                else NewDocsWidgetContent(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widget,
                    state = state,
                    lazyListState = lazyListState,
                    onClick = onClick
                )
            }

            else -> {}
        }
    }
}

/**
 * Wraps the error slot in a card; the slot receives resources, the coroutine scope and the bottom
 * sheet state, so it can show sheets from the error view.
 */
@Composable
private fun ErrorContent(
    modifier: Modifier = Modifier,
    result: FailureResult,
    scope: CoroutineScope
) {
    val resources = LocalResources.current
    val bottomSheet = LocalBottomSheetState.current
    AppCard(modifier = modifier) {
        AppCardBox {
            // The slot is a function value invoked with the AppCardBox receiver, so it renders
            // inside that box's scope.
            ErrorContentSlot(result, resources, scope, bottomSheet).invoke(this)
        }
    }
}

@Composable
private fun LoadingContent(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) { LoadDataIndicator() }
}

@Composable
private fun EmptyContent(
    modifier: Modifier = Modifier,
) {
    // Resources are read from the composition local here rather than passed in by the caller.
    val resources = LocalResources.current
    AppCard(modifier = modifier) {
        AppCardBox {
            EmptyContentSlot(resources).invoke(this)
        }
    }
}

/**
 * Draws the documents as a LazyRow in which each column holds one chunk of documents, with a
 * spacer item after each chunk.
 */
@Composable
private fun NewDocsWidgetContent(
    modifier: Modifier = Modifier,
    widget: NewDocsWidget,
    state: NewDocsWidgetState,
    lazyListState: LazyListState,
    onClick: (Doc) -> Unit,
) {
    LazyRow(
        modifier = modifier,
        state = lazyListState
    ) {
        // Documents per chunk: if the count fits within rowCount, each chunk holds one document,
        // otherwise rowCount each. Example with rowCount 3: 2 docs give chunks [1,1]; 7 docs give
        // [3,3,1]. A rowCount of zero or less with more documents than that makes chunked throw,
        // since it needs a positive size.
        val rowCountLocation = if (state.docs.size <= widget.params.rowCount) 1
        else widget.params.rowCount
        val chunkedDocs = state.docs.chunked(rowCountLocation)
        // Each chunk adds two single-item blocks; in the first, the lambda parameter shadows the
        // chunk index and is the position inside that one-item block, while the spacer gets the
        // real chunk index and the whole chunk list.
        chunkedDocs.forEachIndexed { index, list ->
            items(1) { index -> with(DocChunkRowContent(list, rowCountLocation, onClick)) { invoke(index) } }
            items(1) { itemIndex -> with(DocChunkSpacerContent(index, chunkedDocs)) { invoke(itemIndex) } }
        }
    }
}

/**
 * Routes one view model event: template navigation, direct opening, the two offline-mode prompts
 * and the license warning are handled here, and every other event goes to the state holder.
 */
internal suspend fun handleEvent(
    newDocsWidgetState: NewDocsWidgetState,
    event: NewDocsWidgetViewModel.Event,
    failureHandler: FailureHandler,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    soundManager: SoundManager,
    setDocLocalAndOpen: (Doc) -> Unit,
    synchronizeDocAndOpen: (Doc) -> Unit,
    makeDocOfflineAndOpen: (Doc) -> Unit,
    openDoc: (String) -> Unit,
    openTemplateAndLoadDocs: (Template, String) -> Unit,
    onExitClick: () -> Unit
) {
    when (event) {
        is NewDocsWidgetViewModel.Event.PerformTemplateWithChildDocs -> openTemplateAndLoadDocs(
            event.template,
            event.parentDocOutId
        )

        is NewDocsWidgetViewModel.Event.OpenDoc -> openDoc(event.docOutId)

        is NewDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {
            // Asks before leaving offline mode; only the yes button leads to synchronizeDocAndOpen
            // with this event.
            showDisableOfflineModeBottomSheet(
                event,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                synchronizeDocAndOpen
            )
        }

        is NewDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {
            // Asks before entering offline mode; only the yes button leads to setDocLocalAndOpen.
            showEnableOfflineModeBottomSheet(
                event,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                setDocLocalAndOpen
            )
        }

        is NewDocsWidgetViewModel.Event.PerformOpenDoc.ShowLicenseWarning -> {
            // Any progress indicator that is showing is cleared before the license sheet goes up,
            // and the sheet's exit action goes to onExitClick.
            notificationBus.hideProgress()
            showLicenseWarning(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onExitClicked = onExitClick
            )
        }

        else -> {
            // The state holder gets the failure handler and a suspend lambda with a
            // NotificationEvent receiver; every notification it produces is dispatched here, with
            // makeDocOfflineAndOpen passed in as the callback for documents.
            newDocsWidgetState.handleEvent(event, failureHandler) {
                it.handleNotificationEvent(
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
}

/**
 * Builds a yes/no commit sheet with the fixed false argument in fourth position; the button
 * lambdas start coroutines on the given scope because the helpers they call are suspend functions.
 */
private suspend fun showEnableOfflineModeBottomSheet(
    event: NewDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    setDocLocalAndOpen: (Doc) -> Unit
) {
    AppBottomSheetState.Content.Commit(
        title = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_title),
        text = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_message),
        question = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_question),
        false,
        positive = resourcesProvider.getString(R.string.action_yes) to {
            coroutineScope.launch {
                // Receives the original event together with the set-local callback, so the
                // document to act on travels with the event.
                enableOfflineModeSetLocal(
                    bottomSheetState = bottomSheetState,
                    setDocLocal = setDocLocalAndOpen,
                    event = event
                )
            }
        },
        negative = resourcesProvider.getString(R.string.action_no) to {
            coroutineScope.launch {
                // Declining only closes this sheet; no callback on the model is invoked.
                hideEnableOfflineModeSheet(bottomSheetState)
            }
        }
    ).run {
        // The sheet is shown only after all strings and actions have been built into the content.
        bottomSheetState.show(this)
    }
}

/**
 * Counterpart of the enable sheet: same layout, but yes leads to synchronization instead of
 * setting the document local.
 */
private suspend fun showDisableOfflineModeBottomSheet(
    event: NewDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    synchronizeDocAndOpen: (Doc) -> Unit
) {
    AppBottomSheetState.Content.Commit(
        title = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_title),
        text = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_message),
        question = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_question),
        false,
        positive = resourcesProvider.getString(R.string.action_yes) to {
            coroutineScope.launch {
                // Gets the event and the synchronize callback, mirroring the enable path.
                disableOfflineModeSynchronize(
                    bottomSheetState = bottomSheetState,
                    synchronizeDoc = synchronizeDocAndOpen,
                    event = event
                )
            }
        },
        negative = resourcesProvider.getString(R.string.action_no) to {
            coroutineScope.launch {
                hideDisableOfflineModeSheet(bottomSheetState)
            }
        }
    ).run {
        bottomSheetState.show(this)
    }
}

/**
 * Dispatches a notification event by subtype; notification types not listed fall to the else
 * branch and are ignored, and performDocWithIntent is used only by the open-document branch.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.handleNotificationEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    soundManager: SoundManager,
    performDocWithIntent: (Doc) -> Unit
) {
    when (this) {
        is NewDocsWidgetState.NotificationEvent.Failed -> notificationBus.showError(failure)
        is NewDocsWidgetState.NotificationEvent.PerformOpenDoc -> handlePerformDocNotificationEvent(
            notificationBus,
            resourcesProvider,
            bottomSheetState,
            coroutineScope,
            performDocWithIntent
        )

        is NewDocsWidgetState.NotificationEvent.MakeDocOffline -> handleMakeDocOfflineNotificationEvent(
            notificationBus,
            resourcesProvider
        )

        is NewDocsWidgetState.NotificationEvent.LoadDocs -> handleLoadDocsNotificationEvent(
            soundManager
        )

        is NewDocsWidgetState.NotificationEvent.UnloadSystemData -> handleUnloadSystemDataNotificationEvent(
            notificationBus,
            resourcesProvider
        )

        is NewDocsWidgetState.NotificationEvent.SetLocal -> handleSetDocLocalEvent(
            notificationBus,
            resourcesProvider
        )

        is NewDocsWidgetState.NotificationEvent.SynchronizeDoc -> handleSynchronizeDocEvent(
            notificationBus,
            resourcesProvider
        )

        else -> {}
    }
}

/**
 * Loading shows a progress overlay and Completed hides it; the value is compared with equality,
 * and any other SetLocal value changes nothing.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.SetLocal.handleSetDocLocalEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    if (this == NewDocsWidgetState.NotificationEvent.SetLocal.Loading) {
        notificationBus.showProgress(
            params = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_update_info_message)
            )
        )
    } else if (this == NewDocsWidgetState.NotificationEvent.SetLocal.Completed) {
        notificationBus.hideProgress()
    }
}

/**
 * Same pattern as the set-local handler, with the synchronization title as the progress text.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.SynchronizeDoc.handleSynchronizeDocEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    if (this == NewDocsWidgetState.NotificationEvent.SynchronizeDoc.Loading) {
        notificationBus.showProgress(
            params = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_state_sync_title)
            )
        )
    } else if (this == NewDocsWidgetState.NotificationEvent.SynchronizeDoc.Completed) {
        notificationBus.hideProgress()
    }
}

/**
 * The order of checks is reversed compared with the other handlers, but the effect is the same:
 * Unloading shows progress and Finished hides it.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.UnloadSystemData.handleUnloadSystemDataNotificationEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    if (this == NewDocsWidgetState.NotificationEvent.UnloadSystemData.Finished) {
        notificationBus.hideProgress()
    } else if (this == NewDocsWidgetState.NotificationEvent.UnloadSystemData.Unloading) {
        notificationBus.showProgress(
            params = ProgressParams(
                text = resourcesProvider.getString(R.string.state_unload_system_data)
            )
        )
    }
}

/**
 * A sound plays only for a FoundNew event whose hasImportant is true, and even then only if
 * playSoundIfAllow permits it; every other LoadDocs value stays silent.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.LoadDocs.handleLoadDocsNotificationEvent(
    soundManager: SoundManager
) {
    if (this != NewDocsWidgetState.NotificationEvent.LoadDocs.Deleted &&
        this is NewDocsWidgetState.NotificationEvent.LoadDocs.FoundNew &&
        hasImportant
    ) {
        soundManager.playSoundIfAllow(SoundType.NEW_DATA)
    }
}

/**
 * Maps the open-document lifecycle onto the UI: InProcess shows progress tagged OPEN_DOC, Finished
 * hides it, Failed hides it and reports the failure, and MakeDocOfflineRequired asks the user
 * first.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.PerformOpenDoc.handlePerformDocNotificationEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    performDocWithIntent: (Doc) -> Unit
) {
    when (this) {
        is NewDocsWidgetState.NotificationEvent.PerformOpenDoc.Finished -> notificationBus.hideProgress()
        is NewDocsWidgetState.NotificationEvent.PerformOpenDoc.InProcess -> notificationBus.showProgress(
            params = ProgressParams(
                operation = ProgressOperation.OPEN_DOC,
                text = resourcesProvider.getString(R.string.state_load_doc)
            )
        )

        is NewDocsWidgetState.NotificationEvent.PerformOpenDoc.Failed -> {
            // Progress is cleared before the error is reported, so the error is not left under a
            // spinner.
            notificationBus.hideProgress()
            notificationBus.showError(failure)
        }

        is NewDocsWidgetState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired -> {
            // Progress is cleared first because the confirmation sheet takes over from the
            // spinner.
            notificationBus.hideProgress()
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_title),
                text = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_message),
                question = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_question),
                false,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // The sheet is hidden before the callback runs; here the callback is the
                    // model's makeDocOfflineAndOpen, which in turn produces MakeDocOffline
                    // notifications.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        performDocWithIntent(doc)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        // Declining only hides the sheet; the document stays unopened.
                        bottomSheetState.hide()
                    }
                }
            ).run {
                bottomSheetState.show(this)
            }
        }

        else -> {}
    }
}

/**
 * InProcess shows progress with the update-info text, Finished hides it, and Failed hides it and
 * then shows the failure; other values are ignored.
 */
private suspend fun NewDocsWidgetState.NotificationEvent.MakeDocOffline.handleMakeDocOfflineNotificationEvent(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (this) {
        is NewDocsWidgetState.NotificationEvent.MakeDocOffline.InProcess -> notificationBus.showProgress(
            params = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_update_info_message)
            )
        )

        is NewDocsWidgetState.NotificationEvent.MakeDocOffline.Finished -> notificationBus.hideProgress()

        is NewDocsWidgetState.NotificationEvent.MakeDocOffline.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(failure)
        }

        else -> {}
    }
}

/**
 * Preview entry: the sample states from ComposableSingletonsNewDocsWidget are rendered inside the
 * preview theme.
 */
@Composable
private fun NewDocsWidgetPreview() {
    AppThemePreview {
        ComposableSingletonsNewDocsWidget.newDocsWidgetStates()
    }
}

/**
 * View model for previews: every overridden operation does nothing, so no action leads to loading
 * or navigation; the event flow comes from the base class.
 */
internal fun getPreviewNewDocsWidgetViewModel() = object : NewDocsWidgetViewModel() {
    override suspend fun handleDocsLoaderState(state: DocsLoader.State) {}
    override fun initialize() {}
    override fun handleOpenDoc(doc: Doc) {}
    override fun setLocalAndOpenDoc(doc: Doc) {}
    override fun synchronizeAndOpenDoc(doc: Doc) {}
    override fun makeDocOfflineAndOpen(doc: Doc) {}
}

/**
 * State for previews that stays fixed: the screen state and failure are constants, the documents
 * are copied into a snapshot list, and the setters and event handling do nothing.
 */
internal fun getPreviewNewDocsWidgetState(
    screenState: NewDocsWidgetState.ScreenState,
    docs: List<Doc>,
    failure: FailureResult? = null
) = object : NewDocsWidgetState() {
    override val state: NewDocsWidgetState.ScreenState = screenState
    // toMutableStateList makes a new snapshot list from the given documents, so later changes to
    // the caller's list do not reach the preview.
    override val docs: SnapshotStateList<Doc> = docs.toMutableStateList()
    override val failure: FailureResult? = failure

    override fun setLoadingState() {}
    override fun setContentState() {}
    override suspend fun handleEvent(
        event: NewDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend NewDocsWidgetState.NotificationEvent.() -> Unit
    ) {
    }
}

/**
 * Builds a sample document whose fields all come from the index, so calls with different indexes
 * give documents that can be told apart.
 */
internal fun getPreviewDoc(index: Int): Doc = Doc().apply {
    template = Template().apply {
        id = index.toString()
        name = "name"
    }
    priority = index
    number = index.toString()
    comment = "comment $index"
    // The date is the current time formatted as text when this is called, so it differs between
    // calls.
    date = Date().toString()
    // The status cycles through the enum by remainder. Example: with three statuses, index 4 gives
    // 4 % 3 = 1, the second status. A negative index gives a negative remainder and fails the
    // array lookup.
    status = DocState.DocStatus.values()[index % DocState.DocStatus.values().size]
    warehouse = WarehouseEntity(id = "w$index", name = "Склад 1-$index")
    secondWarehouse = WarehouseEntity(id = "w2$index", name = "Склад 2-$index")
    client = Client().apply {
        id = "w$index"
        name = "Склад $index"
    }
}
