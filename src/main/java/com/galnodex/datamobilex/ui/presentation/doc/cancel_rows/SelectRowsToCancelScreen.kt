/*
 * Shows the rows of the current document so that the user can pick one row to cancel, then returns
 * it to the previous screen as a navigation result. The entry composable sets up the screen and
 * toolbar state and starts the view model with the given row ids. It forwards view-model events to
 * the screen-state holder, and shows a snackbar error when a barcode is scanned. The content
 * composable draws only from that holder: a loading indicator or the list of rows. Tapping a row
 * calls navigateUp with NavigatorResult.SelectDetails holding that row.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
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
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailCardItemContent
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The view model comes from Koin and receives doc, docInfo and docNavigator as parameters. By
 * default these are read from the composition locals, so callers usually pass only rowsIdList.
 */
@Composable
fun SelectRowsToCancelScreen(
    doc: Doc = LocalDoc.current,
    docInfo: DocInfo = LocalDocInfo.current,
    docNavigator: DocNavigator = LocalDocNavigator.current,
    rowsIdList: List<Int>? = null,
    viewModel: SelectRowsToCancelViewModel = koinViewModel(parameters = { parametersOf(doc, docInfo, docNavigator) }),
) {
    val appScreenState = LocalScreenState.current
    val toolbarState = LocalToolbarState.current
    val resources = LocalResources.current
    val navigator = LocalNavigator.current
    val docEvents = LocalDocEvents.current
    val notificationsBus = LocalNotificationBus.current
    // One list state is given both to the toolbar as its scrollState and to the LazyColumn, so the
    // toolbar follows the scrolling of this list.
    val lazyListState = rememberLazyListState()
    val screenState = rememberSelectRowsToCancelScreenState()

    // LaunchedEffect with a Unit key runs once when the screen enters composition and is not
    // restarted on recomposition, so this setup is applied once per visit.
    LaunchedEffect(Unit) {
        with(appScreenState) { // Scope for setting screen state
            this.canScan = true
            this.hasSoftFloatingScanButton = false
        }
        with(toolbarState) { // Scope for setting toolbar state
            this.title = resources.getString(R.string.title_toolbar_cancel_rows_select)
            this.scrollState = lazyListState
            this.setupSearch(false)
            this.navigation.isShowBack = true
            this.navigation.onBackClick = {
                navigator.navigateUp()
                true
            }
        }
    }

    LaunchedEffect(Unit) { // Init by passed details
        // A null rowsIdList becomes an empty list, so init always receives a list.
        viewModel.init(rowsIdList.orEmpty())
    }

    // Scanned barcodes are not accepted here: ask the user to select rows manually
    LaunchedEffect(Unit) {
        // Collecting never returns while the screen is shown. For that reason each flow is
        // collected in its own LaunchedEffect, since a later collect in the same effect would
        // never start.
        docEvents.eventFlow.collect { event ->
            if (event is DocEvent.BarcodeScanned) {
                // Only BarcodeScanned events get a response; every other DocEvent is ignored on
                // this screen.
                notificationsBus.showSnackbar(SnackbarParams.byError(resources.getString(R.string.error_need_to_manual_select)))
            }
        }
    }

    // Collect screen events
    LaunchedEffect(Unit) {
        // The holder turns view-model events into its own state changes and uses the notification
        // bus for messages. The content below recomposes from that state.
        viewModel.eventFlow.collect { event ->
            screenState.handleEvent(event, notificationsBus)
        }
    }

    // Show screen content
    SelectRowsToCancelScreenContent(
        lazyListState = lazyListState,
        onDocDetailsSelected = { selectedDetails ->
            navigator.navigateUp(NavigatorResult.SelectDetails(docDetails = selectedDetails))
        },
        screenState = screenState
    )
}

/**
 * The content depends only on the state holder and the callbacks. This lets the preview pass a
 * fixed holder without a view model. A null onDocDetailsSelected is passed on to the cards as
 * their onPress.
 */
@Composable
internal fun SelectRowsToCancelScreenContent(
    lazyListState: LazyListState,
    onDocDetailsSelected: ((DocDetails) -> Unit)? = null,
    screenState: SelectRowsToCancelScreenState,
) {
    // The doc comes from LocalDoc, not from the screen's doc parameter, so both must refer to the
    // same document.
    val doc = LocalDoc.current
    // When screenState.state changes, the old and new content are animated into each other.
    AnimatedContent(
        targetState = screenState.state,
        label = ""
    ) { state ->
        screenState.viewData?.let { viewData ->
            when (state) {
                SelectRowsToCancelScreenState.ScreenState.LOADING -> LoadingContent()
                SelectRowsToCancelScreenState.ScreenState.SHOWING -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = lazyListState,
                        contentPadding = AppPadding.content,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Each card gets its index in detailsList as its position.
                        itemsIndexed(
                            screenState.detailsList
                        ) { index, details ->
                            DocDetailCardItemContent(
                                modifier = Modifier.fillMaxWidth(),
                                doc = doc,
                                docDetail = details,
                                viewData = viewData,
                                onPress = onDocDetailsSelected,
                                onShowArtName = {},
                                position = index,
                            )
                        }

                    }
                }
                else -> {}
            }
        }
    }
}

/**
 * Fills the screen and pins the shared loading indicator to the top center, inset by the app's
 * loading-indicator padding.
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
 * Preview functions
 *
 */

@Preview(showBackground = true)
@Composable
private fun SelectRowsToCancelScreenWithDetailsPreview() {
    AppThemePreview {
        SelectRowsToCancelScreenContent(
            lazyListState = rememberLazyListState(),
            screenState = getPreviewScreenState()
        )
    }
}

/**
 * A preview-only holder with fixed values: SHOWING state, sample card view data and two rows.
 */
private fun getPreviewScreenState() = object : SelectRowsToCancelScreenState() {
    override var state = SelectRowsToCancelScreenState.ScreenState.SHOWING
    override var viewData: DocDetailCardViewData? = PreviewHelper.getDocDetailCardData()
    override var detailsList: List<DocDetails> = getPreviewDocDetails()

    // Events are ignored, so the preview state never changes.
    override suspend fun handleEvent(event: SelectRowsToCancelViewModel.Event, notificationBus: NotificationBus) {}
}

/**
 * Two rows with a long and a short article name, so the preview shows cards with names of
 * different lengths.
 */
private fun getPreviewDocDetails(): List<DocDetails> {
    return listOf(
        DocDetails().apply {
            this.art = Art().apply {
                this.name = "Большая, вкусная, сочная, красивая, жирная сосиска"
            }
        },
        DocDetails().apply {
            this.art = Art().apply {
                this.name = "Протухшая сосиска"
            }
        },
    )
}
