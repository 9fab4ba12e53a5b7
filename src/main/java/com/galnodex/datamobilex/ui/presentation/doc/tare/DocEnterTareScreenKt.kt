/*
 * Renders and drives the tare-entry screen of a document. DocEnterTareScreenContent switches
 * between a loading indicator and the data view according to state.state. The list composables
 * draw tare cells or document rows from DocEnterTareScreenState. Plain setup functions configure
 * the shared toolbar, bottom bar and app screen state, while handleDocEvent and
 * handleEnterKeyEvent route document events and the Enter key into DocEnterTareViewModel. A group
 * of suspend functions opens confirmation bottom sheets: each Yes hides the sheet and then calls
 * the matching view model commit method, and each No or Close only hides it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import kotlinx.coroutines.CoroutineScope
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.ui.presentation.doc.CellCardListItem
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailCardListItem
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.lazy.rememberLazyListState
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import java.io.File

/**
 * Body of the screen, chosen from state.state. USUAL shows the data view with the view model's
 * enterCell as the row action, LOADING shows the indicator, and any other ScreenState value
 * renders nothing inside the animated container.
 */
@Composable
internal fun DocEnterTareScreenContent(
    state: DocEnterTareScreenState,
    lazyListState: LazyListState,
    model: DocEnterTareViewModel,
    scope: CoroutineScope
) {
    // AnimatedContent keys on the enum value itself, so a transition runs only when state.state
    // actually changes to a different entry, not on every recomposition of the screen.
    AnimatedContent(targetState = state.state) { screenState ->
        when (screenState) {
            // The bound reference is remembered per model, so recompositions reuse one function
            // reference until a different view model instance is passed in.
            DocEnterTareScreenState.ScreenState.USUAL -> DataContent(state, lazyListState, model, scope, remember(model) { model::enterCell })

            DocEnterTareScreenState.ScreenState.LOADING -> LoadingContent()

            else -> Unit
        }
    }
}

/**
 * Fills the available space and pins the indicator near the top, offset by the theme's
 * loadDataIndicator padding rather than centered, so it sits where the list would start.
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
 * Maps an Enter key press to entering the highlighted tare. The cursor's selected position indexes
 * tareList. Nothing happens when no position is selected or tareList is null. An out-of-range
 * index also does nothing: with three cells, position 5 makes getOrNull return null and the let
 * block returns early.
 */
internal fun handleEnterKeyEvent(
    keyboardCursor: KeyboardCursor,
    screenState: DocEnterTareScreenState,
    viewModel: DocEnterTareViewModel
) {
    keyboardCursor.selectedPosition?.let { selectedPosition ->
        val item =
            screenState.tareList?.getOrNull(selectedPosition.toInt()) ?: return@let
        viewModel.enterCell(item)
    }
}

/**
 * Marks the screen as able to scan and asks for the on-screen floating scan button; this function
 * only ever sets both flags to true.
 */
internal fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

/**
 * The bottom bar and its toolbar actions are shown together only in BEFORE_ART and
 * BEFORE_ART_ALWAYS modes. AFTER_ART, for example, hides both, and a mode change takes effect only
 * when this is called again.
 */
internal fun setupBottomBar(
    screenState: DocEnterTareScreenState,
    docBottomBarState: DocBottomBarState
) {
    // The same two modes are tested in the tare-not-found and tare-rejected sheets below to pick
    // their message text.
    val isArtModes =
        screenState.mode in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
    docBottomBarState.isToolbarActionsVisible = isArtModes
    docBottomBarState.isVisible = isArtModes
}

/**
 * Sets the fixed screen title and binds the toolbar's scroll behaviour to the same LazyListState
 * the list uses. It also installs ToolbarAdditionalContent as the extra toolbar slot, passing the
 * filter and add callbacks through unchanged.
 */
internal fun setupToolbar(
    doc: Doc,
    docInfo: DocInfo,
    resourcesProvider: ResourcesProvider,
    screenState: DocEnterTareScreenState,
    toolbarState: AppToolbarState,
    lazyListState: LazyListState,
    onFilterClicked: () -> Unit,
    onAddActionClicked: () -> Unit
) {
    toolbarState.title = resourcesProvider.getString(R.string.title_doc_enter_tare)
    toolbarState.scrollState = lazyListState
    // The slot lambda captures screenState and lazyListState by reference, so whatever composes it
    // later sees their current values rather than a copy taken here.
    toolbarState.withAdditional {
        ToolbarAdditionalContent(
            screenState,
            lazyListState,
            resourcesProvider,
            doc,
            docInfo,
            onFilterClicked,
            onAddActionClicked
        )
    }
}

/**
 * Routes document-wide events to this screen. Row and pack bookkeeping events reload the list, a
 * scanned barcode is forwarded to the view model, and pack or cell changes are written straight
 * into the screen state without a reload. Every other event is ignored.
 */
internal fun handleDocEvent(
    docEvent: DocEvent,
    screenState: DocEnterTareScreenState,
    viewModel: DocEnterTareViewModel,
    component: DocEnterTareComponent
) {
    when (docEvent) {
        is DocEvent.GroupRowsWasLoaded -> {
            viewModel.reloadItems()
            // A sound is requested only when the event carries isNeedPlaySound; the reload above
            // happens either way.
            if (docEvent.isNeedPlaySound) {
                component.playSoundIfAllow(SoundType.UPDATE_ROWS)
            }
        }

        is DocEvent.ClearDocCanceled,
        DocEvent.DocCleared,
        DocEvent.RowCanceled,
        DocEvent.InsertRowFinished,
        DocEvent.FullPackCommitted,
        DocEvent.RowCanceledByBarcode,
        DocEvent.UsePackConditionChanged -> {
            // Each of these seven events gets the same response: a full reload of the items and no
            // sound.
            viewModel.reloadItems()
        }

        is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(docEvent.barcodeArgs)

        is DocEvent.PackChanged -> screenState.applyPack(docEvent.pack)

        is DocEvent.CellChanged -> screenState.applyCell(docEvent.cell)
        else -> Unit
    }
}

/**
 * Asks whether to apply the tare fully. Yes hides the sheet and calls onCommitDoTaskAsLog with the
 * tare and the task items; No only hides it. The click lambdas are not suspend, so each launches
 * its suspend helper in coroutineScope, and that runs later when tapped, not during this call.
 */
internal suspend fun showCommitDoTareContentBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.show(
        content =
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_tare_apply_full_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_tare_apply_full_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_tare_apply_full_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // A null data list reaches the view model as an empty list through orEmpty in
                    // commitDoTareYes.
                    coroutineScope.launch {
                        commitDoTareYes(bottomSheetState, viewModel, cell, data)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Same Yes/No layout as the full-apply sheet, but it confirms going on with a tare that is used in
 * other documents. Yes calls onCommitRequestExistCellInLog with the tare and items, and a null
 * data list becomes empty; No only hides the sheet.
 */
internal suspend fun showCommitRequestExistTareInLogBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.show(
        content =
            AppBottomSheetState.Content.Commit(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_use_in_other_docs_continue_title,
                    ),
                text =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_use_in_other_docs_continue_message,
                    ),
                question =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_use_in_other_docs_continue_question,
                    ),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        commitRequestExistTareYes(bottomSheetState, viewModel, cell, data)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Uses the chips variant of the sheet to show one value inside the message. Yes calls
 * onCommitSnNotFoundInTask with only the tare, so docDetails feeds nothing but the displayed text.
 */
internal suspend fun showCommitSnNotFoundInTaskBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    docDetails: DocDetails?,
) {
    bottomSheetState.show(
        content =
            AppBottomSheetState.Content.CommitTextWithChips(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_sn_not_found_in_task_by_bc_title,
                    ),
                text =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_sn_not_found_in_task_by_bc_message_with_data,
                    ),
                textValues = listOf(docDetails?.sn ?: ""),
                question =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_sn_not_found_in_task_by_bc_question,
                    ),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        commitSnNotFoundYes(bottomSheetState, viewModel, cell)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Confirms going on with a tare that is missing from the task. The chip shows the tare, the
 * message depends on the barcode and the screen mode, and Yes calls onCommitCellNotFoundInTask
 * with the tare.
 */
internal suspend fun showCommitTareNotFoundInTaskBottomSheet(
    screenState: DocEnterTareScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
) {
    // Chip text: the tare barcode, followed by its name when that differs
    val tareLabel =
        cell.run {
            buildString {
                append(barcode)
                // The name is appended only when it adds something. Barcode 123 with name Shelf A
                // gives "123 (Shelf A)", while a blank name or a name equal to 123 gives just
                // "123".
                if (name.isNotEmpty() && name != barcode) {
                    append(" ($name)")
                }
            }
        }
    val message =
        when {
            // An empty barcode wins over both mode branches and picks the without-tare text. The
            // chip then depends on the name alone: name X gives " (X)" with a leading space, and
            // an empty name gives an empty chip.
            cell.barcode.isEmpty() ->
                resourcesProvider.getString(
                    R.string.dialog_question_doc_tare_arts_without_tare_not_found,
                )

            // BEFORE_ART and BEFORE_ART_ALWAYS get the plain by-barcode text; every other mode,
            // such as AFTER_ART, gets the for-art variant.
            listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(screenState.mode) ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_with_data,
                )

            else ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_for_art_with_data,
                )
        }
    bottomSheetState.show(
        content =
            AppBottomSheetState.Content.CommitTextWithChips(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_arts_without_tare_title,
                    ),
                text = message,
                textValues = listOf(tareLabel),
                question = resourcesProvider.getString(R.string.title_question_continue),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        commitTareNotFoundYes(bottomSheetState, viewModel, cell)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        dismissCommitSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Tells the user that the task rejects the tare. It builds the chip and message exactly as
 * showCommitTareNotFoundInTaskBottomSheet does, but has no question and no positive button. Its
 * only action, Close, hides the sheet and commits nothing, which is why no view model is passed
 * in.
 */
internal suspend fun showTareRejectedByTaskBottomSheet(
    screenState: DocEnterTareScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    cell: Cell,
) {
    // Chip text: the tare barcode, followed by its name when that differs
    val tareLabel =
        cell.run {
            buildString {
                append(barcode)
                if (name.isNotEmpty() && name != barcode) {
                    append(" ($name)")
                }
            }
        }
    val message =
        when {
            cell.barcode.isEmpty() ->
                resourcesProvider.getString(
                    R.string.dialog_question_doc_tare_arts_without_tare_not_found,
                )

            listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(screenState.mode) ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_with_data,
                )

            else ->
                resourcesProvider.getString(
                    R.string.dialog_doc_tare_not_found_in_task_by_barcode_for_art_with_data,
                )
        }
    bottomSheetState.show(
        content =
            AppBottomSheetState.Content.CommitTextWithChips(
                title =
                    resourcesProvider.getString(
                        R.string.dialog_question_doc_tare_arts_without_tare_title,
                    ),
                text = message,
                textValues = listOf(tareLabel),
                negative = resourcesProvider.getString(R.string.action_close) to {
                    coroutineScope.launch {
                        closeTareRejectedSheet(bottomSheetState)
                    }
                },
            ),
    )
}

/**
 * Yes action of the full-apply sheet. hide is called before the commit, so the view model call
 * runs only after the sheet has been told to close in this coroutine.
 */
private suspend fun commitDoTareYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.hide()
    viewModel.onCommitDoTaskAsLog(
        tare = cell,
        items = data.orEmpty(),
    )
}

/**
 * Yes action of the used-in-other-documents sheet; it hides first, then commits the tare with the
 * items, turning a null list into an empty one.
 */
private suspend fun commitRequestExistTareYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
    data: List<BaseTaskEntity>?,
) {
    bottomSheetState.hide()
    viewModel.onCommitRequestExistCellInLog(
        tare = cell,
        items = data.orEmpty(),
    )
}

/**
 * Yes action of the serial-not-found sheet; it hides first and commits only the tare.
 */
private suspend fun commitSnNotFoundYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
) {
    bottomSheetState.hide()
    viewModel.onCommitSnNotFoundInTask(
        tare = cell,
    )
}

/**
 * Yes action of the tare-not-found sheet; it hides first and commits only the tare.
 */
private suspend fun commitTareNotFoundYes(
    bottomSheetState: AppBottomSheetState,
    viewModel: DocEnterTareViewModel,
    cell: Cell,
) {
    bottomSheetState.hide()
    viewModel.onCommitCellNotFoundInTask(
        tare = cell,
    )
}

/**
 * Shared by the No button of all four confirmation sheets above; it hides the sheet and calls
 * nothing on the view model.
 */
private suspend fun dismissCommitSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Used only by the Close button of the rejected-tare sheet.
 */
private suspend fun closeTareRejectedSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Lists document rows for the current tare. The document, its info, the navigator and the settings
 * come from composition locals. One DocDetailCardViewData, built inside the LazyColumn content
 * block, is shared by every row.
 */
@Composable
internal fun DocDetailsListContent(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel
) {
    val settingsManager = LocalSettingsManager.current

    val docNavigator = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val operationType = docInfo.operationType

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            state = lazyListState,
            contentPadding = PaddingValues(
                top = 4.dp
            )
        ) {
            // A missing view or label falls back to a default instance. Basic-coefficient and kit
            // handling are switched off and quick actions are empty. The view mode is fixed to
            // ARTS whatever screenState.viewMode holds.
            val docDetailCardViewData = DocDetailCardViewData(
                snDocFormatUseCase = viewModel.snDocFormatUseCase,
                isAllowsTaskCheck = screenState.isAllowsTaskCheckByLicense,
                docView = screenState.view ?: DocViewEntity(),
                docLabel = screenState.label ?: DocLabel(),
                filter = screenState.filter,
                isReadOnly = docInfo.isReadOnly,
                operationType = operationType,
                taskExceedAction = doc.getSettingsByType(operationType).taskExceedAction,
                viewMode = DocFilterViewModeInMix.ARTS,
                quickActionsList = listOf(),
                countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                currency = settingsManager.general().currency ?: "",
                artAttrs = settingsManager.artAttrs(),
                currentStep = docNavigator.currentStep,
                artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                isUseBasicCoef = false,
                withKits = false,
                kitMode = doc.getSettingsByType(docInfo.operationType).useKitMode,
                isManualApplyArt = doc.template.isManualApplyArt,
                isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
            )
            // A null list yields zero rows; unlike the cell list, no empty placeholder is added
            // here.
            val docDetailsList = screenState.docDetailsList.orEmpty()
            // Rows have no keys, so they are tracked by position.
            items(docDetailsList.size) { index ->
                DocDetailsItemContent(
                    docDetailsList,
                    doc,
                    docDetailCardViewData,
                    coroutineScope,
                    screenState,
                    bottomSheetState,
                    viewModel
                ).invoke(this, index)
            }
        }
    }
}

/**
 * Centered placeholder text for when there are no document rows; the 16dp start padding shifts it
 * slightly toward the end side.
 */
@Composable
internal fun EmptyDocDetailsContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        AppText(
            "Товаров нет",
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}

/**
 * Wraps CellsListContent in a top-start Column with the default modifier, passing every other
 * argument through unchanged.
 */
@Composable
fun CellsContent(
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    onCellClick: (Cell) -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        CellsListContent(
            screenState = screenState,
            lazyListState = lazyListState,
            viewModel = viewModel,
            onCellClick = onCellClick
        )
    }
}

/**
 * Draws tare cells from screenState.tareList. A 4dp spacer leads the list and a theme spacer
 * follows each card. A null or empty list shows EmptyTareListContent instead of cards.
 */
@Composable
fun CellsListContent(
    modifier: Modifier = Modifier,
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    onCellClick: (Cell) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val settingsManager: SettingsManager = LocalSettingsManager.current
        val doc: Doc = LocalDoc.current
        val info: DocInfo = LocalDocInfo.current
        val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
        // This scope is cancelled when the list leaves composition, so art-name sheets launched
        // from a card do not outlive it.
        val coroutineScope = rememberCoroutineScope()

        LazyColumn(state = lazyListState) {
            item {
                Spacer(Modifier.height(4.dp))
            }
            val tareList = screenState.tareList.orEmpty()
            if (tareList.isEmpty()) {
                item { EmptyTareListContent() }
            } else {
                items(tareList.size) { index ->
                    val cell = tareList[index]
                    CellCardListItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selected(index == screenState.selectedPosition),
                        countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                        filter = screenState.filter,
                        doc = doc,
                        docInfo = info,
                        cell = cell,
                        isTare = true,
                        onCellClick = onCellClick,
                        artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                        onShowArtName = { name -> coroutineScope.launch { ShowArtNameSheet(bottomSheetState, name)() } },
                        position = index,
                        docViewEntity = screenState.view ?: DocViewEntity(),
                        isSwipeAllow = false,
                        coroutineScope = coroutineScope
                    )
                    Spacer(modifier = Modifier.height(AppSize.listSpacer))
                }
            }
        }
    }
}

/**
 * Preview of the USUAL state in AFTER_ART mode with cells view. The state holds the four sample
 * cells sorted by name, and selectedPosition 0 marks the first of them.
 */
@Composable
@Preview("Empty screen loading | dark theme", device = Devices.PIXEL_7)
private fun DocEnterTareAfterArtInCellsScreenPreview() {
    AppThemePreview { previewData ->
        DocEnterTareScreenContent(
            state = getPreviewScreenState(
                type = EnterCellType.AFTER_ART,
                mix = DocFilterViewModeInMix.CELLS,
                initialState = DocEnterTareScreenState.ScreenState.USUAL,
                s = "",
                filters = DMDocFilters.ALL_DATA,
                initialCells = mutableStateListOf(
                    *getPreviewCells().sortedBy { it.name }.toTypedArray()
                )
            ),
            lazyListState = rememberLazyListState(),
            model = getPreviewViewModel(previewData.scanManager),
            scope = rememberCoroutineScope()
        )
    }
}

/**
 * Preview of the LOADING state, which DocEnterTareScreenContent renders as the indicator alone.
 */
@Composable
@Preview("Loading screen | dark theme", device = Devices.PIXEL_7)
private fun DocEnterTareLoadingScreenPreview() {
    AppThemePreview { previewData ->
        DocEnterTareScreenContent(
            state = getPreviewScreenState(
                type = EnterCellType.BEFORE_ART,
                mix = DocFilterViewModeInMix.ARTS,
                initialState = DocEnterTareScreenState.ScreenState.LOADING,
                s = "",
                filters = DMDocFilters.ALL_DATA
            ),
            lazyListState = rememberLazyListState(),
            model = getPreviewViewModel(previewData.scanManager),
            scope = rememberCoroutineScope()
        )
    }
}

/**
 * Stub view model for previews. Scanning comes from the preview's ScanManager, serial formatting
 * comes from PreviewHelper, and sequence scanning is off. Every action override does nothing, so
 * taps and scans in a preview leave all state unchanged.
 */
internal fun getPreviewViewModel(manager: ScanManager): DocEnterTareViewModel {
    return object : DocEnterTareViewModel() {
        override val snDocFormatUseCase = PreviewHelper.getSNDocFormatUseCase()
        override val scanManager: ScanManager = manager

        override fun onCommitDoTaskAsLog(
            tare: Cell,
            items: List<BaseTaskEntity>
        ) {
            // No-op
        }

        override fun onCommitCellNotFoundInTask(tare: Cell) {
            // No-op
        }

        override fun onCommitSnNotFoundInTask(tare: Cell) {
            // No-op
        }

        override fun onCommitRequestExistCellInLog(
            tare: Cell,
            items: List<BaseTaskEntity>
        ) {
            // No-op
        }

        override suspend fun init(
            doc: Doc,
            docInfo: DocInfo,
            cell: Cell?,
            mode: EnterCellType?,
            viewMode: DocFilterViewModeInMix,
            docDetails: DocDetails?,
            palletDetails: List<DocDetails>,
            scanInfo: ScanInfo?,
            barcodeArgs: BarcodeArgs?,
            docDetailWithoutTareName: String?
        ) {
            // No-op
        }

        override fun isUseSequenceScan(): Boolean =
            false

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
            // No-op
        }

        override fun onRfidScanned(rfidArgs: RFIDArgs) {
            // No-op
        }

        override fun reloadItems() {
            // No-op
        }

        override fun setFilter(
            filter: DMDocFilters,
            viewMode: DocFilterViewModeInMix,
            isUseUserFilters: Boolean
        ) {
            // No-op
        }

        override fun enterCell(tare: Cell) {
            // No-op
        }

        override fun checkTask(tare: Cell, enterCellSource: com.galnodex.datamobilex.common.enums.EnterCellSource) {
            // No-op
        }

        override fun deleteArtFromDoc(
            docDetails: DocDetails,
            unknownArtName: String
        ) {
            // No-op
        }

        override fun deletePosition(docDetails: DocDetails) {
            // No-op
        }
    }
}

/**
 * Builds a fixed screen state for previews. pack is set from s, all license and pack flags are
 * true, selectedPosition is 0, and one sample name filter item is present. applyPack, applyCell
 * and handleScreenEvent ignore their input.
 */
internal fun getPreviewScreenState(
    type: EnterCellType,
    mix: DocFilterViewModeInMix,
    initialState: DocEnterTareScreenState.ScreenState,
    initialCell: Cell = Cell(),
    initialDetails: DocDetails? = null,
    s: String,
    filters: DMDocFilters,
    initialCells: SnapshotStateList<Cell> = mutableStateListOf(),
    initialList: SnapshotStateList<DocDetails> = mutableStateListOf(),
): DocEnterTareScreenState {
    return object : DocEnterTareScreenState() {

        override val imageFile: File? = null
        override var mode: EnterCellType = type
        override var viewMode: DocFilterViewModeInMix = mix
        override var state: DocEnterTareScreenState.ScreenState = initialState
        override var cell: Cell = initialCell
            /**
             * With a protected setter, code outside the object can change cell only through
             * applyCell, which does nothing here.
             */
            protected set
        override var docDetails: DocDetails? = initialDetails

        override var pack: String? = s
            /**
             * pack follows the same rule: its only outside route is applyPack, which is a no-op
             * here.
             */
            protected set

        override var isPackAllowed = true
        override var isAllowsTaskCheckByLicense = true
        override var isAllowPrintByLicense = true
        override var view = DocViewEntity()
        override var label = DocLabel()
        override var filter = filters
        override var filterItems: SnapshotStateList<DocFilterItem> = mutableStateListOf(
            DocFilterItem(
                docId = "1",
                templateId = "1",
                filterBy = DocFilterField(DocFilterType.NAME),
                filterValue = "123",
                sortType = SortTypeFields.NO_SORT
            )
        )
        override var tareList: SnapshotStateList<Cell> = initialCells
        override var docDetailsList: SnapshotStateList<DocDetails> = initialList
        override var selectedPosition: Int? = 0
        /**
         * Takes every CardFastOperation entry, so all fast operations are enabled in previews.
         */
        override val fastOperations =
            DocDetailCardViewData.CardFastOperation.values().toList()

        override fun applyPack(pack: String) {
            // No-op
        }

        override fun applyCell(cell: Cell) {
            // No-op
        }

        override suspend fun handleScreenEvent(
            event: DocEnterTareViewModel.Event,
            notificationEvent: suspend (DocEnterTareScreenState.NotificationEvent) -> Unit
        ) {
            // No-op
        }
    }
}

/**
 * Two sample rows with only the article name set, one long and one short.
 */
private fun getPreviewDocDetails(): List<DocDetails> {
    return listOf(
        DocDetails().apply {
            art = Art().apply {
                name = "Большая, вкусная, сочная, красивая, жирная сосиска"
            }
        },
        DocDetails().apply {
            art = Art().apply {
                name = "Протухшая сосиска"
            }
        },
    )
}

/**
 * Four sample cells against a task quantity of 10 with qty 0, 5, 10 and 15, so they cover none
 * done, partial, exact and over the task. Three of them share barcode 321.
 */
internal fun getPreviewCells(): List<Cell> {
    return listOf(
        Cell().apply {
            name = "Верхняя полка"
            barcode = "123"
            qty = 0F
            taskQty = 10F
        },
        Cell().apply {
            name = "Нижняя полка"
            barcode = "321"
            qty = 5F
            taskQty = 10F
        },
        Cell().apply {
            name = "Ячейка отгрузки"
            barcode = "321"
            qty = 10F
            taskQty = 10F
        },
        Cell().apply {
            name = "Ячейка приемки"
            barcode = "321"
            qty = 15F
            taskQty = 10F
        },
    )
}
