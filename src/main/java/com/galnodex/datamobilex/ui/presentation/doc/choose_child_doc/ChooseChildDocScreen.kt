/*
 * Shows a searchable, pull-to-refresh list of child documents and passes the user's choice, by tap
 * or by barcode scan, to ChooseChildDocViewModel. The view model answers through its event flow.
 * Three events are handled here: ask for confirmation in a bottom sheet, navigate up with a
 * ChooseChildDocNotificationResult-style result, or run ChildDocCommitStep. Every other event is
 * passed to ChooseChildDocScreenState and the notification handler. Toolbar, bottom bar and screen
 * flags are shared composition-local state that the screen sets once on entry. The two event
 * subscriptions are declared ahead of the initialize call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.rememberSingleEventHandler
import com.galnodex.datamobilex.compose.ChangedEffect
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.HeaderAttributesView
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.DocDetailHeadQtyIndicatorHorizontal
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable. The model comes from Koin unless one is passed in. isFromStep, details and
 * info go to initialize. details, info and args are also kept for the commit step.
 */
@Composable
fun ChooseChildDocScreen(
    model: ChooseChildDocViewModel = koinViewModel(),
    isFromStep: Boolean,
    details: DocDetails?,
    args: BarcodeArgs?,
    info: ScanInfo?,
) {
    // The document, its info and all shared services are read from composition locals rather than
    // taken as parameters.
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val notificationBus = LocalNotificationBus.current
    val docEvents = LocalDocEvents.current
    val soundManager = LocalSoundManager.current
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    val docBottomBarState = LocalDocBottomBar.current
    val navigator = LocalDocNavigator.current
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // This state holder is written only through handleViewModelEvent. ChooseChildDocContent reads
    // it for contentState and childDocs.
    val screenState = rememberChooseChildDocScreenState()

    // Setup UI when screen first appears
    LaunchedEffect(Unit) {
        // Because the effect is keyed on Unit, these setup calls run once each time the screen
        // enters composition, not on every recomposition.
        setupAppScreenState(appScreenState)
        setupBottomBar(docBottomBarState)
        setupToolbar(toolbarState, lazyListState, resourcesProvider)
    }

    // Subscribe to DocEvents
    LaunchedEffect(Unit) {
        // The collector lives as long as the screen is composed. handleDocEvent forwards only
        // barcode scans and drops every other DocEvent.
        docEvents.eventFlow.collect { docEvent ->
            handleDocEvent(docEvent, model)
        }
    }

    // Subscribe to ViewModel events
    LaunchedEffect(Unit) {
        // Events are handled one at a time inside this suspend collector, so a slow callback
        // delays the next event. Because the effect is keyed on Unit, the lambdas keep the doc,
        // navigator, details, info and args values seen in the first composition.
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                event,
                screenState,
                resourcesProvider,
                notificationBus,
                soundManager,
                onDocChanged = { navigator.navigateUp(NavigatorResult.ChooseChildDoc(doc.outID)) },
                onConfirmChangeDoc = { childDoc ->
                    showConfirmChangeDocBottomSheet(
                        childDoc,
                        bottomSheetState,
                        resourcesProvider,
                        coroutineScope
                    ) {
                        // The second argument is true here and false on a plain tap in
                        // DataContent. A first choice that needs confirmation therefore comes back
                        // as ConfirmChanging, and only the user's "yes" resubmits it as confirmed.
                        model.chooseChildDoc(childDoc, true)
                    }
                },
                onCommitStep = { ChildDocCommitStep(navigator, details, info, args)() },
                onCancelBarcodeScan = { model.cancelBarcodeScan() },
            )
        }
    }

    // Initialize the ViewModel
    LaunchedEffect(Unit) {
        // The view model receives the document context and the optional step data. The preview
        // stub shows initialize may also do nothing at all.
        model.initialize(isFromStep, doc, docInfo, details, info)
    }

    // Handle system back press
    AppBackHandler {
        // Back navigation first asks the model to restore the document data it started with, then
        // returns false to AppBackHandler.
        model.restoreInitialDocData()
        false
    }

    // Handle search changes
    toolbarState.search?.let { search ->
        ChangedEffect(search.searchValue) {
            // A null search value is turned into an empty string, so clearing the search sends ""
            // rather than skipping the update.
            model.setSearchText(it.orEmpty())
        }
    }

    // Main content structure
    ChooseChildDocContent(screenState, lazyListState, model)
}

/**
 * Writes flags on the shared AppScreenState so the host enables scanning and the soft floating
 * scan button while this screen is shown.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = true
    appScreenState.hasSoftFloatingScanButton = true
}

private fun setupBottomBar(docBottomBarState: DocBottomBarState) {
    // Hides the document bottom bar's toolbar actions for this screen.
    docBottomBarState.isToolbarActionsVisible = false
}

private fun setupToolbar(
    toolbarState: AppToolbarState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
) {
    toolbarState.title =
        resourcesProvider.getString(R.string.title_form_choose_child_doc)
    // The toolbar tracks the same LazyListState that ChildDocListContent uses, so it follows the
    // list's scroll position.
    toolbarState.scrollState = lazyListState
    // Turns on toolbar search. This is what makes toolbarState.search non-null, and the screen
    // then watches that value for text changes.
    toolbarState.setupSearch(true)
}

@Composable
private fun ChooseChildDocContent(
    screenState: ChooseChildDocScreenState,
    lazyListState: LazyListState,
    model: ChooseChildDocViewModel,
) {
    // Switches with an animation on contentState. Any state other than LOADING or USUAL renders
    // nothing.
    AnimatedContent(
        targetState = screenState.contentState,
        label = "",
    ) { state ->
        when (state) {
            ChooseChildDocScreenState.ContentState.LOADING -> LoadingContent()
            ChooseChildDocScreenState.ContentState.USUAL -> DataContent(
                screenState, lazyListState, model
            )
            else -> {/* no-op */
            }
        }
    }
}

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

@Composable
private fun DataContent(
    screenState: ChooseChildDocScreenState,
    lazyListState: LazyListState,
    model: ChooseChildDocViewModel,
) {
    // The refreshing flag reads the live screenState, not the animated target. During a switch to
    // LOADING, the list that is animating out therefore shows as refreshing.
    AppPullRefresh(
        Modifier.fillMaxSize(),
        screenState.contentState == ChooseChildDocScreenState.ContentState.LOADING,
        { model.refreshList() },
        content = {
            if (screenState.childDocs.isNullOrEmpty()) {
                EmptyFilterListContent()
            } else {
                // Taps go through a handler remembered with 500L instead of calling the model
                // directly.
                val throttleClick = rememberSingleEventHandler(500L)

                ChildDocListContent(
                    modifier = Modifier.fillMaxSize().padding(AppPadding.content),
                    lazyListState = lazyListState,
                    list = screenState.childDocs.orEmpty(),
                    onDocClick = { childDoc ->
                        throttleClick.processEvent { model.chooseChildDoc(childDoc, false) }
                    },
                )
            }
        }
    )
}

@Composable
private fun EmptyFilterListContent() {
    val resourcesProvider = LocalResources.current
    DataNotFoundPlaceholder(
        Modifier.fillMaxSize(),
        resourcesProvider.getString(R.string.state_doc_templates_is_empty)
    )
}

@Composable
private fun ChildDocListContent(
    modifier: Modifier,
    lazyListState: LazyListState,
    list: List<ChildDocData>,
    onDocClick: (ChildDocData) -> Unit,
) {
    LazyColumn(
        modifier = modifier,
        state = lazyListState
    ) {
        // No item key is supplied, so rows are identified by their position in the list.
        items(list) { childDoc ->
            ChildDocItemView(
                modifier = Modifier,
                data = childDoc,
                onClick = { onDocClick(childDoc) }
            )
        }
    }
}

@Composable
internal fun ChildDocItemView(
    modifier: Modifier,
    data: ChildDocData,
    onClick: () -> Unit,
) {
    val settingsManager = LocalSettingsManager.current
    // A null ColorPair gives a transparent side stripe and no quantity indicator in HeadContent.
    val colors = getColors(data)

    AppCard(modifier = modifier) {
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .clickable(onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(
                modifier = Modifier
                    .background(
                        colors?.primary ?: Color.Transparent
                    )
                    .width(8.dp)
                    .fillMaxHeight()
            )

            // Weight 1f gives the header box all the width left after the fixed stripe.
            AppCardBox(modifier = Modifier.weight(1f)) {
                HeadContent(
                    colors = colors,
                    title = data.docNumber,
                    qty = data.selectedQty,
                    taskQty = data.taskQty,
                    countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                    attributes = data.attributes
                )
            }
        }
    }
}

@Composable
private fun getColors(data: ChildDocData): ColorPair? = when {
    data.taskQty > 0f && data.selectedQty > data.taskQty -> {
        MaterialTheme.colors.docDetailItemError
    }

    // Floats are compared exactly, so selected 19.999 against task 20 fails this branch and lands
    // in in-process.
    data.taskQty > 0f && data.taskQty == data.selectedQty -> {
        MaterialTheme.colors.docDetailItemSuccess
    }

    data.taskQty > 0f && data.selectedQty > 0f && data.selectedQty < data.taskQty -> {
        MaterialTheme.colors.docDetailItemInProcess
    }

    data.taskQty > 0f && data.selectedQty == 0f -> {
        MaterialTheme.colors.docDetailItemUsual
    }

    // Here taskQty is 0, meaning no task amount is set. Any selection counts as an error unless
    // the exceed action is IGNORE.
    data.taskExceedAction != TaskExceedAction.IGNORE && data.taskQty == 0f && data.selectedQty == 0f -> {
        null
    }

    data.taskExceedAction != TaskExceedAction.IGNORE && data.taskQty == 0f && data.selectedQty > 0f -> {
        MaterialTheme.colors.docDetailItemError
    }

    // This is the same null result as the non-IGNORE case above, split out only by action.
    data.taskExceedAction == TaskExceedAction.IGNORE && data.taskQty == 0f && data.selectedQty == 0f -> {
        null
    }

    else -> MaterialTheme.colors.docDetailItemUsual
}

@Composable
internal fun HeadContent(
    modifier: Modifier = Modifier,
    colors: ColorPair?,
    title: String,
    qty: Float,
    taskQty: Float? = null,
    countDecimalSymbolsInQty: Int,
    attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity>? = null
) {
    // Max intrinsic height makes the row at least as tall as its tallest child, whether that is
    // the title column or the quantity indicator.
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleText(text = title, modifier = Modifier, maxLines = 3)
            // A null attributes map skips both the spacer and HeaderAttributesView. An empty map
            // still adds the spacer and passes an empty list.
            val attributeValues = attributes?.values
            if (attributeValues != null) {
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                HeaderAttributesView(Modifier, attributeValues.toList())
            }
        }

        // The quantity indicator appears only when getColors returned a pair, so rows with no task
        // and no selection show just the title.
        if (colors != null) {
            DocDetailHeadQtyIndicatorHorizontal(
                Modifier.padding(start = 8.dp),
                colors,
                countDecimalSymbolsInQty,
                qty,
                taskQty
            )
        }
    }
}

/**
 * Функция для отображения диалога с подтверждением смены документа
 */
internal suspend fun showConfirmChangeDocBottomSheet(
    childDocData: ChildDocData,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onConfirm: suspend () -> Unit
) {
    // All texts come from resources. The only dynamic data is the child document number, shown as
    // a single chip.
    val title =
        resourcesProvider.getString(R.string.dialog_question_doc_choose_child_doc_title)
    val subtitle =
        resourcesProvider.getString(R.string.dialog_question_doc_choose_child_doc_message_with_data)
    val data = listOf(childDocData.docNumber)
    val selectMessage =
        resourcesProvider.getString(R.string.dialog_question_doc_choose_child_doc_question)

    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title,
            subtitle,
            data,
            selectMessage,
            true,
            resourcesProvider.getString(R.string.action_yes) to {
                // The "yes" action runs in the caller-supplied scope. It hides the sheet first and
                // calls onConfirm only after hide returns. The "no" action only hides.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onConfirm()
                }
            },
            resourcesProvider.getString(R.string.action_no) to { coroutineScope.launch { bottomSheetState.hide() } }
        )
    )
}

/**
 * Функция для обработки событий DocEvent
 */
internal fun handleDocEvent(docEvent: DocEvent, viewModel: ChooseChildDocViewModel) {
    // Only barcode scans reach the view model, carrying their BarcodeArgs.
    when (docEvent) {
        is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(docEvent.barcodeArgs)
        else -> {/* Другие события игнорируем */
        }
    }
}

/**
 * Функция для обработки событий ViewModel
 */
internal suspend fun handleViewModelEvent(
    event: ChooseChildDocViewModel.Event,
    screenState: ChooseChildDocScreenState,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
    onDocChanged: suspend () -> Unit,
    onConfirmChangeDoc: suspend (ChildDocData) -> Unit,
    onCommitStep: suspend () -> Unit,
    onCancelBarcodeScan: () -> Unit,
) {
    // Each of the three navigation-type events clears the progress indicator before running its
    // callback. This keeps the indicator from staying over the bottom sheet or the next screen.
    when (event) {
        is ChooseChildDocViewModel.Event.ChangeDoc.ConfirmChanging -> {
            notificationBus.hideProgress()
            onConfirmChangeDoc(event.childDoc)
        }

        is ChooseChildDocViewModel.Event.ChangeDoc.Changed -> {
            notificationBus.hideProgress()
            // In the screen this navigates up, passing a ChooseChildDoc result built from the
            // current document's outID.
            onDocChanged()
        }

        is ChooseChildDocViewModel.Event.CommitStep -> {
            notificationBus.hideProgress()
            // The screen's callback builds a ChildDocCommitStep from navigator, details, info and
            // args, then invokes it straight away.
            onCommitStep()
        }

        else -> screenState.handleEvent(event) { notificationEvent ->
            DocChooseChildDocNotificationEventHandler.handleNotificationEvent(
                notificationEvent,
                resourcesProvider,
                notificationBus,
                soundManager,
                onCancelBarcodeScan
            )
        }
    }
}

@Composable
@Preview
fun ChildDocItemPreview() {
    AppThemePreview {
        ChildDocItemView(
            modifier = Modifier.fillMaxWidth(),
            data = ChildDocData(
                outId = "1",
                docNumber = "0001",
                taskQty = 20.0f,
                selectedQty = 0.0f,
                taskExceedAction = TaskExceedAction.IGNORE,
                attributes = mapOf()
            ),
            onClick = {}
        )
    }
}

@Composable
@Preview
fun ChooseChildDocScreenPreview() {
    AppThemePreview {
        // Симулируем стандартный контент
        ChooseChildDocContent(
            screenState = rememberChooseChildDocScreenState(),
            lazyListState = rememberLazyListState(),
            model = getPreviewViewModel(koinInject()),
        )
    }
}

/**
 * Anonymous subclass in which every operation is a no-op and isUseSequenceScan returns false. Only
 * scanManager is real, taken from the argument.
 */
internal fun getPreviewViewModel(scanManager: ScanManager): ChooseChildDocViewModel =
    object : ChooseChildDocViewModel() {
        override val scanManager: ScanManager = scanManager
        override fun initialize(
            isFromStep: Boolean,
            doc: Doc,
            docInfo: DocInfo,
            docDetails: DocDetails?,
            scanInfo: ScanInfo?
        ) {
            /* no-op */
        }

        override fun refreshList() {
            /* no-op */
        }

        override fun cancelBarcodeScan() {
            /* no-op */
        }

        override fun chooseChildDoc(childDoc: ChildDocData, isConfirmed: Boolean) {
            /* no-op */
        }

        override fun setSearchText(searchValue: String) {
            /* no-op */
        }

        override fun isUseSequenceScan(): Boolean =
            false

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
            /* no-op */
        }

        override fun restoreInitialDocData() {
            /* no-op */
        }
    }
