package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalMainBottomBarState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import com.galnodex.datamobilex.ui.base.view.NotificationType
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.OpenDocActivityResultHandler
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

// Documents screen: resolves its view model and the shared composition locals,
// sets up the launcher, effects and toolbar, and then renders the content.
@Composable
fun DocumentsScreen(
    documentsParams: DocumentsParams,
    savedStateHandle: State<SavedStateHandle?>? = null,
    viewModel: DocumentsViewModel = koinViewModel { parametersOf(documentsParams) }
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val appEventBus = LocalActivityEventBus.current
    val notificationBus = LocalNotificationBus.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val failureHandler = LocalFailureHandler.current
    val soundManager = LocalSoundManager.current

    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    val mainBottomBarState = LocalMainBottomBarState.current
    val settingsManager = LocalSettingsManager.current
    val hotkeyActionHandler = LocalHotkeyActionHandler.current

    val savedStateHandlerValue = savedStateHandle?.value

    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()

    val documentsScreenState = rememberDocumentsScreenState(
        resources = resources,
        failureHandler = failureHandler,
        templateFilterItem = TemplateFilterItem(templateId = documentsParams.templateId),
    )
    val keyboardCursor = rememberKeyboardCursor()
    val notificationHelper = remember { NotificationHelper(context, resources) }

    val positiveButtonColors = positiveFilledButtonStyle()
    val secondaryButtonColors = outlinedButtonStyle()
    val primaryButtonColors = primaryFilledButtonStyle()


    // Only RESULT_OK results are handled; a cancelled or failed document activity leaves the list
    // as it is.
    val openDocActivityResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                OpenDocActivityResultHandler.handle(
                    result,
                    coroutineScope,
                    notificationBus,
                    resources
                )
            }
        }
    )

    val hotkeyHandler = remember { DocumentsScreenComponent(context, soundManager) }

    // A newly added lifecycle observer is brought up to the current state, so on first composition
    // ON_RESUME arrives at once and starts loading without a separate call.
    DisposableEffect(lifecycleOwner.lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.reloadItemsIfNotFirstLaunch()
                    viewModel.unlockScanner()
                    viewModel.startLoadDocs()
                }

                // The scanner is unlocked on pause as well as on resume, so it never stays locked
                // while the screen is in the background.
                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.unlockScanner()
                    viewModel.stopLoadDocs()
                }

                else -> Unit
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer here keeps a disposed screen from reacting to later lifecycle
        // events; the hotkey processor is cleared at the same point.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            hotkeyActionHandler.clearProcessor()
        }
    }

    // Opens a document created on another screen once we come back here
    LaunchedEffect(Unit) {
        // The handle is read once at first composition; with a Unit key this effect keeps
        // collecting from that handle even if savedStateHandle later changes.
        savedStateHandlerValue
            ?.getStateFlow<String?>(key = "created_doc", null)
            ?.collect {
                // The key is removed before the document is opened, so a later collection starts
                // from null and the same document is not opened twice.
                it?.let { createdDocToOpenOnReturn ->
                    savedStateHandlerValue?.remove<String?>("created_doc")
                    viewModel.openCreatedDocOnReturn(createdDocToOpenOnReturn)
                }
            }
    }

    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            when (event) {
                is DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {
                    showEnableOfflineModeBottomSheet(event, bottomSheetState, resources, coroutineScope) { intent ->
                        openDocActivityResult.launch(intent)
                    }
                }

                is DocumentsViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {
                    showDisableOfflineModeBottomSheet(event, bottomSheetState, resources, coroutineScope) { intent ->
                        openDocActivityResult.launch(intent)
                    }
                }

                else -> Unit
            }
        }
    }

    LaunchedEffect(Unit) {
        appEventBus.eventFlow.collect { event ->
            when (event) {
                is AppEvent.OnMainBottomReloadedEvent -> {
                    // Only the one document named by templateId and docId is reloaded, not the
                    // whole list.
                    viewModel.reloadItem(event.templateId, event.docId)
                }

                is AppEvent.OnSuccessSaveEvent -> {
                    // An empty success message falls back to the generic "saved" text; the
                    // isNotEmpty check below still skips the notification if that text is empty
                    // too.
                    val message = event.successMessage.ifEmpty {
                        resources.getString(R.string.saved_message)
                    }

                    if (message.isNotEmpty()) {
                        notificationBus.showNotification(
                            message = message,
                            type = NotificationType.SUCCESS
                        )
                    }

                    viewModel.reloadItemsAfterSave()
                }

                is AppEvent.OnSuccessDeleteItemEvent -> {
                    notificationBus.showNotification(
                        message = event.message,
                        type = NotificationType.SUCCESS
                    )

                    viewModel.reloadItemsAfterSave()
                }

                is AppEvent.OnResetTransferEvent -> {
                    notificationBus.showNotification(
                        message = event.message,
                        type = NotificationType.SUCCESS,
                        timeout = 6000
                    )

                    viewModel.reloadTableData(event.tableName, event.tableId)
                }

                else -> Unit
            }
        }
    }

    // Scanning flags are set before initialize, so the scan button is available while the first
    // load is still running.
    LaunchedEffect(Unit) {
        screenState.canScan = true
        screenState.hasSoftFloatingScanButton = true

        viewModel.initialize()
    }

    // Keyed on both permission flags so the toolbar is rebuilt and its create and delete actions
    // follow whenever either flag changes.
    LaunchedEffect(
        documentsScreenState.isAllowCreateDocuments,
        documentsScreenState.isAllowDeleteDocuments
    ) {
        setupDocumentsToolbar(
            toolbarState = toolbarState,
            bottomSheetState = bottomSheetState,
            lazyListState = lazyListState,
            documentName = documentsParams.templateName,
            documentsScreenState = documentsScreenState,
            isAllowCreateDocuments = documentsScreenState.isAllowCreateDocuments,
            isAllowDeleteDocuments = documentsScreenState.isAllowDeleteDocuments,
            isMultiDoc = documentsParams.isMultiDoc,
            resources = resources,
            navigator = navigator,
            coroutineScope = coroutineScope,
            onDeleteDocAction = { viewModel.deleteDocAction() },
            onDeleteDocHeadAction = { viewModel.deleteDocHeadAction() },
            onDeleteAllConfirm = { first, second -> viewModel.deleteAllConfirm(first, second) }
        )
    }

    // The bottom bar's top content appears only for COMPLETED documents; every other status clears
    // it, so a stale panel never outlives the status.
    LaunchedEffect(documentsScreenState.completionStatus) {
        if (documentsScreenState.completionStatus == DocState.DocCompletionStatus.COMPLETED) {
            mainBottomBarState.topContent = {
                documentsTopContent(viewModel)
            }
        } else {
            mainBottomBarState.topContent = null
        }
    }

    // Search is tracked only while the toolbar has a search field; a null search value reaches the
    // view model as an empty string.
    toolbarState.search?.let { toolbarSearch ->
        ChangedEffect(toolbarSearch.searchValue) { searchValue ->
            viewModel.setSearchText(searchValue.orEmpty())
        }
    }

    // This runs when the screen leaves composition, so the shared bottom bar is cleared and does
    // not carry this screen's content to the next one.
    DisposableEffect(lifecycleOwner.lifecycle) {
        onDispose {
            mainBottomBarState.clear()
        }
    }

    DocumentsScreenContent(
        viewModel = viewModel,
        documentsScreenState = documentsScreenState,
        lazyListState = lazyListState,
        cursor = keyboardCursor
    )
}
