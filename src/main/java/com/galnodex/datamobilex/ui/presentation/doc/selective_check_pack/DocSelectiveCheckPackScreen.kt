/*
 * Shows the pack check step of a document: a list of scanned document rows, the current pack, cell
 * and tare in the toolbar, and a button that applies the pack. DocSelectiveCheckPackScreen reads
 * its collaborators from composition locals and builds one DocSelectiveCheckPackScreenState from
 * the pack, cell and tare in docInfo. That state drives the toolbar chips, the list and the
 * refresh indicator. Two collectors run for the screen's lifetime. Document events go through
 * handleDocEvent to the view model or the state, and view-model events go through
 * handleViewModelEvent to the doc handler, the navigator or the state, with progress and errors
 * shown by handleNotificationEvent. The bars and toolbar are configured once, then the view model
 * is initialized with docInfo and scanInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailHeadQtyIndicatorHorizontal
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.docCaptionCollapsedChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The doc defaults to LocalDoc, and the view model comes from Koin with that doc as its parameter.
 * scanInfo has no default, and it is used only for viewModel.initialize.
 */
@Composable
fun DocSelectiveCheckPackScreen(
    doc: Doc = LocalDoc.current,
    viewModel: DocSelectiveCheckPackViewModel = koinViewModel { parametersOf(doc) },
    scanInfo: ScanInfo,
) {
    // Despite its name, this value is the notification bus from LocalNotificationBus, and it is
    // passed to the view-model event handler as notificationBus.
    val insets = LocalNotificationBus.current
    val actionState = LocalDocEvents.current
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val bottomBarState = LocalDocBottomBar.current
    val docHandler = LocalDocHandler.current
    val docInfo = LocalDocInfo.current
    val docNavigator = LocalDocNavigator.current

    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // The state starts from the pack, cell and tare that docInfo holds now. Later cell and pack
    // changes reach it only through the CellChanged and PackChanged document events.
    val contentFiltersState =
        rememberDocSelectiveCheckPackScreenState(
            pack = docInfo.pack,
            cell = docInfo.cell,
            tare = docInfo.tare
        )

    // A LaunchedEffect keyed on Unit starts once when the screen enters composition and is
    // cancelled when it leaves, so this collector lives exactly as long as the screen.
    LaunchedEffect(Unit) {
        actionState.eventFlow.collect {
            handleDocEvent(it, contentFiltersState, viewModel)
        }
    }

    // View-model events are collected in their own coroutine. Without this collector, progress
    // dialogs, row inserts and the final navigation would never happen.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect {
            handleViewModelEvent(
                event = it,
                screenState = contentFiltersState,
                docHandler = docHandler,
                resourcesProvider = resourcesProvider,
                notificationBus = insets,
                navigator = docNavigator
            )
        }
    }

    // This runs once per entry into composition. setupToolbar hands listState and the screen state
    // to the toolbar, so the toolbar chips follow both of them from then on.
    LaunchedEffect(Unit) {
        setupBottomBar(bottomBarState)
        setupAppScreenState(screenState)
        setupToolbar(contentFiltersState, toolbarState, doc, listState, resourcesProvider)
    }

    // A back press clears the pack stored in docInfo before leaving, so the shared doc info no
    // longer carries this pack. The false result is handed back to AppBackHandler.
    AppBackHandler {
        docInfo.clearPack()
        false
    }

    // This effect is declared after the two collector effects, so those effects are launched
    // before initialization starts.
    LaunchedEffect(Unit) {
        viewModel.initialize(docInfo, scanInfo)
    }

    DataContent(contentFiltersState, listState, viewModel, coroutineScope)
}

/**
 * Hides the document bottom bar and its toolbar actions. The commit button is the footer inside
 * the screen content instead.
 */
private fun setupBottomBar(docBottomBarState: DocBottomBarState) {
    docBottomBarState.isToolbarActionsVisible = false
    docBottomBarState.isVisible = false
}

/**
 * Enables scanning and the floating scan button. The scans then arrive as BarcodeScanned document
 * events.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

/**
 * The title is chosen by the first matching template flag: marking documents win over EGAIS. A
 * template with both flags set gets title_form_scan_km, and one with neither gets a null title.
 */
private fun setupToolbar(
    screenState: DocSelectiveCheckPackScreenState,
    toolbarState: AppToolbarState,
    doc: Doc,
    listState: LazyListState,
    resourcesProvider: ResourcesProvider,
) {
    toolbarState.title = when {
            doc.template.markingSettings.isMarkingsDoc ->
                resourcesProvider.getString(R.string.title_form_scan_km)

            doc.template.isUseEgais ->
                resourcesProvider.getString(R.string.title_form_scan_mark)

            else -> null
        }
    // The toolbar gets the same list state as the LazyColumn, so it can react to how far the list
    // is scrolled.
    toolbarState.scrollState = listState
    toolbarState.withAdditional {
        ToolbarAdditionalContent(screenState, listState, resourcesProvider)
    }
}

/**
 * Shows the pack, cell and tare as caption chips under the toolbar. The chips wrap onto several
 * lines while the list is at its top, and become one horizontally scrollable line once the list is
 * scrolled.
 */
@Composable
private fun ToolbarAdditionalContent(
    screenState: DocSelectiveCheckPackScreenState,
    listState: LazyListState,
    provider: ResourcesProvider,
) {
    Column(modifier = Modifier.padding(horizontal = AppPadding.contentSide)) {
        // derivedStateOf makes this read recompose only when the boolean flips, not on every
        // scroll offset. A null description counts as being on top.
        val isScrollOnTop by
        remember { derivedStateOf { listState.description?.isScrollStateOnTop ?: true } }

        // Caption -> value; a cell or tare falls back to its barcode when its name is empty
        val contentValues: Map<String, String> =
            remember(screenState.pack, screenState.cell, screenState.tare) {
                // A missing barcode after the name fallback gives null, and listOfNotNull drops
                // it. For example, a cell with the name "" and the barcode "" yields no chip,
                // while one with the name "" and the barcode "A1" yields "A1". associate keeps
                // insertion order, so chips appear as pack, cell, tare.
                listOfNotNull(
                    screenState.pack?.let { R.string.title_pack to it },
                    screenState.cell?.name
                        ?.ifEmpty { screenState.cell?.barcode }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { R.string.title_current_cell to it },
                    screenState.tare?.name
                        ?.ifEmpty { screenState.tare?.barcode }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { R.string.title_current_tare to it }
                ).associate { provider.getString(it.first) to it.second }
            }

        // Switching between the wrapped and single-line layouts fades over 100 ms instead of
        // jumping.
        Crossfade(targetState = isScrollOnTop, animationSpec = tween(100)) { isOnTop ->
            if (isOnTop) {
                // The expanded main axis lets chips fill the toolbar width and wrap to new lines
                // with 8 dp gaps in both directions.
                FlowRow(
                    modifier = Modifier.padding(top = 8.dp),
                    mainAxisSize = SizeMode.Expand,
                    mainAxisAlignment = MainAxisAlignment.Start,
                    mainAxisSpacing = 8.dp,
                    crossAxisSpacing = 8.dp
                ) {
                    contentValues.forEach {
                        CaptionChip(
                            caption = it.key,
                            text = it.value,
                            style = docCaptionCollapsedChipStyle()
                        )
                    }
                }
            } else {
                // The scroll state is remembered inside this branch, so it exists only while the
                // collapsed row is shown.
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    contentValues.forEach {
                        CaptionChip(
                            caption = it.key,
                            text = it.value,
                            style = docCaptionCollapsedChipStyle()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out a pull-to-refresh area with the list, or a scan placeholder, above a commit button
 * pinned to the bottom. Pulling down calls reloadItems on the view model.
 */
@Composable
private fun DataContent(
    screenState: DocSelectiveCheckPackScreenState,
    listState: LazyListState,
    model: DocSelectiveCheckPackViewModel,
    coroutineScope: CoroutineScope,
) {
    // The refresh indicator is tied to the state's LOADING content state. It therefore shows for
    // any load the state reports, not only for loads started by pulling.
    val isRefreshing =
        screenState.contentState == DocSelectiveCheckPackScreenState.ContentState.LOADING

    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = isRefreshing,
        onRefresh = model::reloadItems,
        content = {
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                // The body is constrained between the parent top and the footer top with
                // fillToConstraints. The list takes exactly the remaining height and never runs
                // under the button.
                val (body, footer) = createRefs()

                val bodyModifier =
                    Modifier
                        .constrainAs(body) {
                            top.linkTo(parent.top)
                            bottom.linkTo(footer.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                            height = Dimension.fillToConstraints
                        }

                // An empty list shows the scan placeholder in the same constrained slot, so the
                // footer stays in place in both cases.
                if (screenState.docDetailsList.isEmpty()) {
                    EmptyFilterListContent(modifier = bodyModifier)
                } else {
                    DocDetailsListContent(
                        modifier = bodyModifier,
                        screenState = screenState,
                        listState = listState,
                        coroutineScope = coroutineScope,
                        snDocFormatUseCase = model.snDocFormatUseCase
                    )
                }

                // Tapping the footer calls applyPack. Its CommitFullPack.Finished event later
                // hides the progress and navigates to the base step.
                FooterContent(
                    modifier =
                    Modifier
                        .constrainAs(footer) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }
                        .padding(horizontal = AppPadding.contentSide, vertical = 8.dp),
                    onCommitClicked = { model.applyPack() }
                )
            }
        }
    )
}

@Composable
private fun EmptyFilterListContent(
    modifier: Modifier,
) {
    DoScanPlaceholder(
        modifier = modifier
    )
}

/**
 * Renders one card per document row, with the same card settings for every row.
 */
@Composable
private fun DocDetailsListContent(
    modifier: Modifier,
    screenState: DocSelectiveCheckPackScreenState,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    snDocFormatUseCase: SNDocFormatUseCase,
) {
    val settingsManager = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val docNavigator = LocalDocNavigator.current
    val bottomSheetState = LocalBottomSheetState.current

    LazyColumn(modifier = modifier, state = listState, contentPadding = PaddingValues(top = 4.dp)) {

        // The card settings are built from document, licence and user settings in the list content
        // block and shared by every item. docNavigator.currentStep must be non-null here, because
        // the !! throws otherwise. Of these settings, DocDetailItem reads only the decimal count
        // and the art name overflow mode.
        val cardData =
            DocDetailCardViewData(
                snDocFormatUseCase,
                screenState.isAllowsTaskCheckByLicense,
                screenState.view,
                screenState.label,
                DMDocFilters.ALL_DATA,
                false,
                docInfo.operationType,
                doc.getSettingsByType(docInfo.operationType).taskExceedAction,
                DocFilterViewModeInMix.ARTS,
                emptyList(),
                settingsManager.docs().countDecimalSymbolsInQty,
                settingsManager.general().currency.orEmpty(),
                settingsManager.artAttrs(),
                docNavigator.currentStep!!,
                settingsManager.general().artNameOverflowMode,
                false,
                null,
                false,
                doc.getSettingsByType(docInfo.operationType).useKitMode,
                doc.template.isManualApplyArt,
                settingsManager.docs().isNeedUpdateArtRestAfterScan
            )

        // Tapping the show-more icon opens a bottom sheet with the full art name. show is called
        // inside a coroutine from the remembered scope because the click handler is not itself a
        // coroutine.
        items(screenState.docDetailsList) { details ->
            DocDetailItem(
                modifier = Modifier.padding(horizontal = AppPadding.contentSide),
                screenState = screenState,
                doc = doc,
                docDetail = details,
                viewData = cardData,
                onShowArtName = { artName ->
                    coroutineScope.launch {
                        bottomSheetState.show(
                            AppBottomSheetState.Content.Usual(dataContent = { TitleText(text = artName) })
                        )
                    }
                }
            )
        }
    }
}

/**
 * Routes document-level events from LocalDocEvents. Scans go to the view model, cell and pack
 * changes update the screen state, and the listed completion or cancel events reload the rows. Any
 * other event is ignored.
 */
internal fun handleDocEvent(
    docEvent: DocEvent,
    screenState: DocSelectiveCheckPackScreenState,
    viewModel: DocSelectiveCheckPackViewModel,
) {
    when {
        docEvent is DocEvent.BarcodeScanned -> {
            viewModel.onBarcodeScanned(docEvent.barcodeArgs)
        }

        docEvent is DocEvent.CellChanged -> {
            screenState.applyCell(docEvent.cell)
        }

        docEvent is DocEvent.PackChanged -> {
            screenState.applyPack(docEvent.pack)
        }

        (docEvent is DocEvent.ClearDocCanceled ||
                docEvent == DocEvent.DocCleared ||
                docEvent == DocEvent.RowCanceled ||
                docEvent == DocEvent.InsertRowFinished ||
                docEvent == DocEvent.FullPackCommitted ||
                docEvent == DocEvent.RowCanceledByBarcode) &&
                docEvent != DocEvent.UsePackConditionChanged -> {
            // Any of the six listed events reloads the rows from the view model, so the list
            // reflects inserts, cancels, clears and pack commits made elsewhere.
            viewModel.reloadItems()
        }
    }
}

/**
 * Handles view-model events in order on the collecting coroutine. Row inserts go to the doc
 * handler, a finished pack commit leaves the screen, and every other event is passed to the screen
 * state.
 */
internal suspend fun handleViewModelEvent(
    event: DocSelectiveCheckPackViewModel.Event,
    screenState: DocSelectiveCheckPackScreenState,
    docHandler: DocHandler,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    navigator: DocNavigator,
) {
    when (event) {
        is DocSelectiveCheckPackViewModel.Event.InsertRowToDocLog -> {
            // The row, its scan info and its barcode arguments are forwarded unchanged to the doc
            // handler, which performs the insert.
            docHandler.sendEvent(
                DocHandler.DocHandlerEvent.InsertRow(
                    docDetails = event.docDetails,
                    scanInfo = event.scanInfo,
                    barcodeArgs = event.barcodeArgs
                )
            )
        }

        // Progress is hidden before navigating, so the commit dialog does not stay on screen after
        // leaving.
        DocSelectiveCheckPackViewModel.Event.CommitFullPack.Finished -> {
            notificationBus.hideProgress()
            navigator.navigateToBase()
        }

        else -> {
            // The screen state applies the event to itself and may report notification events.
            // These come back through this callback to be shown on the notification bus.
            screenState.handleScreenEvent(
                event = event,
                notificationEvent = { handleNotificationEvent(it, notificationBus, resourcesProvider) }
            )
        }
    }
}

/**
 * Turns screen-state notifications into bus calls. Each InProcess shows progress with its own
 * message, each Finished hides it, and Fail hides any progress before showing the error. Other
 * notifications are ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: DocSelectiveCheckPackScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    when (notificationEvent) {
        is DocSelectiveCheckPackScreenState.NotificationEvent.Fail -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        DocSelectiveCheckPackScreenState.NotificationEvent.BarcodeScanned.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_data_loading)
                )
            )
        }

        DocSelectiveCheckPackScreenState.NotificationEvent.BarcodeScanned.Finished -> {
            notificationBus.hideProgress()
        }

        DocSelectiveCheckPackScreenState.NotificationEvent.InsertLog.InProcess -> {

            notificationBus.showProgress(
                ProgressParams(
                    text =
                    resourcesProvider.getString(R.string.dialog_doc_insert_row_message)
                )
            )
        }

        DocSelectiveCheckPackScreenState.NotificationEvent.InsertLog.Finished -> {
            notificationBus.hideProgress()
        }

        DocSelectiveCheckPackScreenState.NotificationEvent.CommitFullPack.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_doc_commit_full_pack_message)
                )
            )
        }

        DocSelectiveCheckPackScreenState.NotificationEvent.CommitFullPack.Finished -> {
            notificationBus.hideProgress()
        }

        else -> {}
    }
}

/**
 * Draws one document row as a card with a colored strip. A quantity above zero uses the success
 * colors, so 0.5 is shown as success while 0 or a negative value uses the usual colors.
 */
@Composable
internal fun DocDetailItem(
    modifier: Modifier,
    screenState: DocSelectiveCheckPackScreenState,
    doc: Doc,
    docDetail: DocDetails,
    viewData: DocDetailCardViewData,
    onShowArtName: (String) -> Unit,
) {
    val colors =
        if (docDetail.qty > 0) {
            MaterialTheme.colors.docDetailItemSuccess
        } else {
            MaterialTheme.colors.docDetailItemUsual
        }

    // IntrinsicSize.Max gives the row a definite height, so the fillMaxHeight strip stretches to
    // the card's full height.
    AppCard(
        modifier = modifier.height(IntrinsicSize.Max)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(
                Modifier
                    .background(colors.primary)
                    .width(8.dp)
                    .fillMaxHeight()
            )
            // weight(1f) gives the content all the width left after the 8 dp strip.
            AppCardBox(Modifier.weight(1f)) {
                // rightValue is not passed, so the quantity indicator gets null for it.
                DocDetailsItemHeadContent(
                    verticalAlignment = Alignment.CenterVertically,
                    colors = colors,
                    title = docDetail.art?.name.orEmpty(),
                    leftValue = docDetail.qty,
                    countDecimalSymbolsInQty = viewData.countDecimalSymbolsInQty,
                    artNameOverflowMode = viewData.artNameOverflowMode,
                    onShowArtName = onShowArtName
                )
            }
        }
    }
}

/**
 * Shows the art name beside the quantity indicator. When the END overflow mode cuts the name at
 * three lines, the text is rebuilt to end with a tappable icon that reports the full title.
 */
@Composable
internal fun DocDetailsItemHeadContent(
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical,
    colors: ColorPair,
    title: String,
    leftValue: Float,
    rightValue: Float? = null,
    countDecimalSymbolsInQty: Int,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
) {
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        verticalAlignment = verticalAlignment
    ) {
        // The text is held in state keyed on title. It starts as the full title, may be replaced
        // by the cut version from onTextLayout, and resets whenever the title changes.
        var annotatedString by remember(title) { mutableStateOf(buildAnnotatedString { append(title) }) }
        // The "showMore" key must match the id passed to appendInlineContent. The placeholder is a
        // square the size of the h3 font, centered on the text line.
        val inlineContent = mapOf(
            "showMore" to InlineTextContent(
                placeholder = Placeholder(
                    width = MaterialTheme.typography.h3.fontSize,
                    height = MaterialTheme.typography.h3.fontSize,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                ),
                children = {
                    RoundIcon(
                        modifier = Modifier.offset(x = 4.dp),
                        iconId = R.drawable.icon_arrow_down,
                        iconColor = MaterialTheme.colors.secondary,
                        onClick = { onShowArtName(title) }
                    )
                }
            )
        )

        // VISIBLE allows unlimited lines with visible overflow, while END limits the text to 3
        // lines and clips the rest.
        TitleText(
            text = annotatedString,
            modifier = Modifier.weight(1f),
            maxLines =
            when (artNameOverflowMode) {
                TextOverflowMode.VISIBLE -> Int.MAX_VALUE
                TextOverflowMode.END -> 3
            },
            overflow =
            when (artNameOverflowMode) {
                TextOverflowMode.VISIBLE -> TextOverflow.Visible
                TextOverflowMode.END -> TextOverflow.Clip
            },
            inlineContent = inlineContent,
            onTextLayout = { textLayoutResult ->
                // Cut the title at the end of the last visible line and append the "show more" icon
                if (textLayoutResult.hasVisualOverflow) {
                    // The cut uses the visible end of the third line (index 2). For example, if
                    // that line ends at offset 90, the first 89 characters are kept and the icon
                    // follows them. Setting the state triggers another layout with the shortened
                    // text.
                    if (textLayoutResult.lineCount >= 3) {
                        val lineEnd = textLayoutResult.getLineEnd(3 - 1, true)

                        annotatedString = buildAnnotatedString {
                            append(title.substring(0, lineEnd - 1))
                            appendInlineContent("showMore")
                        }
                    }
                }
            }
        )

        // The indicator uses the same colors as the strip and the configured number of decimal
        // places for the quantity.
        DocDetailHeadQtyIndicatorHorizontal(
            modifier = Modifier.padding(start = 8.dp),
            colors,
            countDecimalSymbolsInQty,
            leftValue,
            rightValue
        )
    }
}

/**
 * Commit button labelled with the apply-pack action, using the positive filled style. The click is
 * left entirely to the caller.
 */
@Composable
private fun FooterContent(
    modifier: Modifier,
    onCommitClicked: () -> Unit,
) {
    val resourcesProvider = LocalResources.current

    AppButton(
        modifier,
        text =
        resourcesProvider.getString(R.string.action_doc_apply_pack),
        style = positiveFilledButtonStyle(),
        onClick = onCommitClicked
    )
}
