/*
 * Compose screen for removing rows from a document. DocCancelRowsScreen sets up the toolbar and
 * starts three collectors: view model events, barcodes from the scan bus, and results that the
 * row-selection screen stores under "select_details". Tapping a card and returning from the
 * selection screen both lead to deletePositionFromDoc. The DeletePosition events that come back
 * drive progress and snackbars, and they set state.wasDeleted, which back navigation reports. A
 * scanned barcode goes to onBarcodeScanned, and its BarcodeScan events can open
 * SelectRowsToCancel, whose result loops back through "select_details". DocCancelRowsScreenContent
 * renders the paged list behind pull-to-refresh.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import androidx.compose.foundation.layout.padding
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.isRefreshLoading
import com.galnodex.datamobilex.core.ext.tryRefresh
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailCardItemContent
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Defaults come from composition locals. Koin receives doc, docInfo and docNavigator as positional
 * parameters for the view model definition. When savedStateHandle is null, results from the
 * selection screen are never collected.
 */
@Composable
fun DocCancelRowsScreen(
    doc: Doc = LocalDoc.current,
    docInfo: DocInfo = LocalDocInfo.current,
    docNavigator: DocNavigator = LocalDocNavigator.current,
    savedStateHandle: State<SavedStateHandle?>? = null,
    viewModel: DocCancelRowsViewModel =
        koinViewModel(
            parameters = { parametersOf(doc, docInfo, docNavigator) },
        ),
) {
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val scanBus = LocalDocEvents.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    // Read once here and captured by the Unit-keyed effect below, so that collector keeps using
    // the handle present at first composition.
    val savedState = savedStateHandle?.value
    val listState = rememberLazyListState()
    // Holds viewData and wasDeleted, which the event handlers and the back action below share.
    val state: DocCancelRowsScreenState = rememberDocCancelRowsScreenState(resources)

    // Each LaunchedEffect(Unit) runs once per entry into composition, so the toolbar and screen
    // flags are set again whenever the screen is shown anew.
    LaunchedEffect(Unit) {
        screenState.apply {
            canScan = true
            hasSoftFloatingScanButton = true
        }
        toolbarState.apply {
            title = resources.getString(R.string.title_toolbar_cancel_rows)

            scrollState = listState

            setupSearch(hasSearch = false)

            // Configure toolbar navigation actions
            navigation.apply {
                isShowBack = true
                // The lambda returns true after navigating. It sends
                // NavigatorResult.DetailsWasDeleted only if at least one deletion finished
                // successfully on this screen; otherwise the previous screen receives a null
                // result.
                onBackClick = {
                    navigator.navigateUp(
                        result = if (state.wasDeleted) NavigatorResult.DetailsWasDeleted else null,
                    )
                    true
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        viewModel.init()
    }

    // Event handling from ViewModel
    LaunchedEffect(Unit) {
        // Events are handled one at a time inside collect, so a slow handler delays the next
        // event. Types other than DeletePosition and BarcodeScan fall through to
        // state.handleEvent.
        viewModel.eventFlow.collect { event ->
            if (event is DocCancelRowsViewModel.Event.DeletePosition) {
                handleDeletePositionEvent(resources, notificationBus, event, state)
            } else if (event is DocCancelRowsViewModel.Event.BarcodeScan) {
                handleBarcodeScanEvent(resources, notificationBus, event, docNavigator)
            } else {
                state.handleEvent(event, notificationBus)
            }
        }
    }

    // Event handling from EventBus
    LaunchedEffect(Unit) {
        scanBus.eventFlow.collect { event ->
            when (event) {
                is DocEvent.BarcodeScanned -> {
                    // Only BarcodeScanned is forwarded; every other DocEvent on the bus is ignored
                    // here.
                    viewModel.onBarcodeScanned(event.barcodeArgs)
                }
                else -> Unit
            }
        }
    }

    // Rows selected on the selection screen are removed from the document
    LaunchedEffect(Unit) {
        savedState
            ?.getStateFlow<NavigatorResult.SelectDetails?>("select_details", null)
            ?.collect { details ->
                if (details != null) {
                    // The key is removed before calling deletePositionFromDoc, so a collector
                    // started again on a later return to this screen does not apply the same
                    // selection twice.
                    savedState.remove<NavigatorResult.SelectDetails>("select_details")
                    viewModel.deletePositionFromDoc(details.docDetails)
                }
            }
    }

    // A tap on a card goes straight to deletePositionFromDoc for that single row, without the
    // selection screen.
    DocCancelRowsScreenContent(
        viewModel = viewModel,
        lazyListState = listState,
        onDocDetailsSelected = { docDetails -> viewModel.deletePositionFromDoc(docDetails) },
        screenState = state,
    )
}

/**
 * Shared by the real screen and the preview. onDocDetailsSelected is optional so the preview can
 * render cards that ignore taps.
 */
@Composable
internal fun DocCancelRowsScreenContent(
    viewModel: DocCancelRowsViewModel,
    lazyListState: LazyListState,
    onDocDetailsSelected: ((DocDetails) -> Unit)? = null,
    screenState: DocCancelRowsScreenState,
) {
    // remember has no key, so the flow of the first view model instance is kept across
    // recompositions. If the flow is null, docDetails is null and the empty branch below runs.
    val docDetails = remember { viewModel.docDetailsFlow }?.collectAsLazyPagingItems()
    val doc = LocalDoc.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()

    // With no paging items, the indicator is never shown and a pull does nothing.
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = docDetails?.loadState?.isRefreshLoading() ?: false,
        onRefresh = { docDetails?.tryRefresh() },
    ) {
        // Nothing is drawn until viewData is set, because every card needs it.
        val viewData = screenState.viewData ?: return@AppPullRefresh

        if (docDetails == null || docDetails.itemCount == 0) {
            // The not-found text depends on isNullOrNotLoading; otherwise the area stays blank
            // instead of showing a placeholder.
            if (docDetails.isNullOrNotLoading()) {
                DataNotFoundPlaceholder(
                    modifier = Modifier.fillMaxSize(),
                    text = LocalResources.current.getString(R.string.state_data_not_found),
                )
            }
            return@AppPullRefresh
        }

        // Show list of results
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            state = lazyListState,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // peek reads the row without signalling an access to paging. Prefixing the index keeps
            // keys unique even for repeated or null rows. For example, index 0 with rowID 15 gives
            // "0_15", and an unloaded slot at index 3 gives "3_null".
            items(
                count = docDetails.itemCount,
                key = { index -> "${index}_${docDetails.peek(index)?.rowID}" },
            ) { index ->
                val item = docDetails[index]

                // Unloaded placeholder slots render nothing, not even the spacer.
                item?.let {
                    // One-based display number, so index 0 shows as 1. Remembering without a key
                    // holds because the item key includes the index, so a slot never sees a
                    // different index.
                    val rowNumber = remember { index + 1 }

                    DocDetailCardItemContent(
                        modifier = Modifier.fillMaxWidth(),
                        doc = doc,
                        docDetail = it,
                        viewData = viewData,
                        onPress = onDocDetailsSelected,
                        onShowArtName = { name ->
                            coroutineScope.launch {
                                // show is launched in the composition scope, so it is cancelled if
                                // this content leaves composition.
                                bottomSheetState.show(
                                    AppBottomSheetState.Content.Usual(dataContent = { TitleText(text = name) })
                                )
                            }
                        },
                        position = rowNumber, // Position on list
                    )

                    // Spacer between cards
                    Spacer(modifier = Modifier.height(AppSize.listSpacer))
                }
            }

            // Show loader on pre-fetch
            if (docDetails.loadState.isPrefetchLoading()) {
                // Appended after the cards so the spinner is the last row while the next page
                // loads.
                item { FetchingDataRowLoader() }
            }
        }
    }
}

// Handles events related to position deletion
private suspend fun handleDeletePositionEvent(
    resources: ResourcesProvider,
    notificationBus: NotificationBus,
    event: DocCancelRowsViewModel.Event.DeletePosition,
    screenState: DocCancelRowsScreenState,
) {
    // InProcess opens a progress dialog. Finish and Fail both close it, but in opposite order
    // relative to their message.
    when (event) {
        is DocCancelRowsViewModel.Event.DeletePosition.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resources.getString(R.string.dialog_doc_state_delete_position),
                ),
            )
        }
        is DocCancelRowsViewModel.Event.DeletePosition.Finish -> {
            val params =
                if (event.isSuccess) {
                    // Only ever set to true here, so one successful deletion keeps the flag for
                    // the rest of the screen's life.
                    screenState.wasDeleted = true
                    SnackbarParams.bySuccess(resources.getString(R.string.notification_doc_detail_delete_position_success))
                } else {
                    SnackbarParams.byError(resources.getString(R.string.notification_doc_detail_delete_position_not_success))
                }
            notificationBus.showSnackbar(params)
            notificationBus.hideProgress()
        }
        is DocCancelRowsViewModel.Event.DeletePosition.Fail -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }
    }
}

/**
 * Maps scan-lookup events to UI. The progress opened by InProcess is closed only by the Finish
 * branch.
 */
private suspend fun handleBarcodeScanEvent(
    resources: ResourcesProvider,
    notificationBus: NotificationBus,
    event: DocCancelRowsViewModel.Event.BarcodeScan,
    docNavigator: DocNavigator,
) {
    when (event) {
        is DocCancelRowsViewModel.Event.BarcodeScan.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resources.getString(R.string.dialog_doc_find_rows_for_cancel_by_scan_wait),
                ),
            )
        }
        // Hides progress when barcode processing finishes
        is DocCancelRowsViewModel.Event.BarcodeScan.Finish -> {
            notificationBus.hideProgress()
        }
        is DocCancelRowsViewModel.Event.BarcodeScan.Failed -> {
            notificationBus.showError(event.failure)
        }
        is DocCancelRowsViewModel.Event.BarcodeScan.DocDetailsNotFound -> {
            notificationBus.showSnackbar(SnackbarParams.byError(resources.getString(R.string.error_no_rows_to_cancel_by_barcode)))
        }
        is DocCancelRowsViewModel.Event.BarcodeScan.DocDetailsFound -> {
            // Only row IDs are passed. The rows the user picks there come back through
            // "select_details" and are deleted by the screen's collector.
            docNavigator.navigate(
                DocDestinations.Document.SelectRowsToCancel.data(
                    event.docDetailsList.map { it.rowID },
                ),
            )
        }
    }
}

// Preview
@Composable
@Preview(showBackground = true)
@PreviewScreenSizes
private fun DocCancelRowsScreenWithDetailsPreview() {
    // The preview renders only the content, so none of the collectors or toolbar setup run.
    AppThemePreview {
        DocCancelRowsScreenContent(
            viewModel = getPreviewViewModel(),
            lazyListState = rememberLazyListState(),
            screenState = getPreviewScreenState(),
        )
    }
}

/**
 * Fixed viewData lets the preview get past the early return and draw cards; events are ignored.
 */
private fun getPreviewScreenState(): DocCancelRowsScreenState {
    return object : DocCancelRowsScreenState() {
        override var viewData: DocDetailCardViewData? = PreviewHelper.getDocDetailCardData()
        override var wasDeleted: Boolean = false

        override suspend fun handleEvent(
            event: DocCancelRowsViewModel.Event,
            notificationBus: NotificationBus,
        ) {
            // Do nothing
        }
    }
}

/**
 * The content reads only docDetailsFlow, so the properties that throw are never touched while the
 * preview renders.
 */
private fun getPreviewViewModel(): DocCancelRowsViewModel {
    return object : DocCancelRowsViewModel() {
        override fun reloadItems() { /* Do nothing */ }

        override fun isUseSequenceScan(): Boolean = false

        override fun deletePositionFromDoc(docDetail: DocDetails) { /* Do nothing */ }

        override fun deletePackFromDoc(listByPack: List<DocDetails>) { /* Do nothing */ }

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) { /* Do nothing */ }

        override val doc: Doc
            get() = throw Exception("Not yet implemented")
        override val docInfo: DocInfo
            get() = throw Exception("Not yet implemented")

        /**
         * A single static PagingData holding the preview rows, so the list shows them without any
         * loading state.
         */
        override val docDetailsFlow: Flow<PagingData<DocDetails>> =
            flowOf(
                PagingData.from(getPreviewDocDetails()),
            )

        override val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase
            get() = throw Exception("Not yet implemented")
        override val scanManager: ScanManager
            get() = throw Exception("Not yet implemented")
    }
}

/**
 * Only the article name is set on each row; the list keys still differ through their index prefix.
 */
private fun getPreviewDocDetails(): List<DocDetails> {
    return listOf(
        // Label 1
        DocDetails().apply {
            art =
                Art().apply {
                    name = "Большая, вкусная, сочная, красивая, жирная сосиска"
                }
        },
        // Label 2
        DocDetails().apply {
            art =
                Art().apply {
                    name = "Протухшая сосиска"
                }
        },
    )
}

/**
 * Last list row shown while the next page of rows is being fetched.
 */
@Composable
private fun FetchingDataRowLoader() {
    // Fills the row width and centres the indicator so it sits in line with the cards above it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        LoadDataIndicator()
    }
}
