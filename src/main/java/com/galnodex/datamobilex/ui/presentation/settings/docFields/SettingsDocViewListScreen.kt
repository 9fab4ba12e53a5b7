/*
 * Settings screen that lists document fields, each with the document filters it appears in. The
 * public composable gathers composition locals and remembers the list, coroutine and screen state.
 * Three one-shot effects then set the toolbar, collect view model events into ScreenEventCollector
 * and load views for the doc. The internal overload draws a loading indicator or the field list
 * from that state. A field's button opens a multi-select sheet of its allowed filters, committed
 * through EditDocViewCommitHandler and DocViewChangeSaver, and its hint icon opens a hint sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Document list fields: for each field, the document filters in which it is shown. Opened from a
 * document (isFromDoc) the views are kept for that document, otherwise for all documents.
 */
@Composable
fun SettingsDocViewListScreenContent(
    isFromDoc: Boolean = false,
    model: SettingsDocViewListViewModel = koinViewModel(),
) {
    // Locals are read during composition and captured by the effects below. The bottom sheet state
    // also goes into the screen state, so the stateless overload can show sheets through it.
    val resources = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val notificationBus = LocalNotificationBus.current
    val bottomSheetState = LocalBottomSheetState.current
    // Only a document screen provides LocalDoc.
    val doc: Doc? = if (isFromDoc) LocalDoc.current else null
    // The same list state goes to the toolbar and to the LazyColumn, so the toolbar follows this
    // list's scrolling.
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The state starts in LOADING, so the indicator shows until the state's contentState becomes
    // USUAL.
    val state = rememberSettingsDocViewScreenState(
        SettingsDocViewListScreenState.ContentState.LOADING,
        bottomSheetState,
    )

    // Each effect is keyed on Unit, so it runs once when the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        toolbarState.title = resources.getString(R.string.action_doc_settings_view_fields)
        toolbarState.scrollState = lazyListState
    }
    // collect suspends until the flow ends or the effect is cancelled. That is why the load has
    // its own effect: placed after collect in the same block, it might never start.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(ScreenEventCollector(state, notificationBus))
    }
    // A null doc loads the views kept for all documents.
    LaunchedEffect(Unit) {
        model.loadDocView(doc)
    }

    // doc is passed on, so saves from this screen go to the same target the load used.
    SettingsDocViewListScreenContent(state, lazyListState, model, coroutineScope, doc)
}

/**
 * Draws only from state. Clicks open sheets through coroutineScope, and doc goes to
 * DocViewChangeSaver with each commit.
 */
@Composable
internal fun SettingsDocViewListScreenContent(
    state: SettingsDocViewListScreenState,
    lazyListState: LazyListState,
    model: SettingsDocViewListViewModel,
    coroutineScope: CoroutineScope,
    doc: Doc? = null,
) {
    val resources = LocalResources.current
    when (state.contentState) {
        SettingsDocViewListScreenState.ContentState.LOADING -> Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(AppPadding.loadDataIndicator),
            contentAlignment = Alignment.TopCenter,
        ) {
            LoadDataIndicator()
        }

        // contentPadding pads the list as a whole; rows are separated by the Spacer after each
        // item.
        SettingsDocViewListScreenState.ContentState.USUAL -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
            contentPadding = AppPadding.content,
        ) {
            // An item with no entry in allowedFiltersForItems gets an empty list, so its sheet
            // offers no filters to pick.
            items(state.items) { item ->
                val allowedFilters = state.allowedFiltersForItems[item].orEmpty()
                // A new DocViewChangeSaver is built on each button click. It captures this item's
                // allowedFilters and the doc.
                DocViewItemContent(
                    resourcesProvider = resources,
                    docViewItemType = item,
                    modifier = Modifier.fillMaxWidth(),
                    artAttrs = state.artAttrs,
                    filters = state.docViews,
                    allowedFilters = allowedFilters,
                    onDocViewClicked = {
                        showEditDocViewBottomSheet(
                            state, coroutineScope, resources, item, allowedFilters,
                            DocViewChangeSaver(state, allowedFilters, doc, model),
                        )
                    },
                    onHintClicked = {
                        coroutineScope.launch {
                            // The hint sheet's title is the same text as the field title, so it
                            // also depends on artAttrs.
                            state.bottomSheetState.show(
                                AppBottomSheetState.Content.Hint(
                                    title = item.stringValue(resources, state.artAttrs),
                                    hint = item.hintValue(resources),
                                )
                            )
                        }
                    },
                )
                // The gap follows every row, the last one included.
                Spacer(Modifier.height(AppSize.listSpacer))
            }
        }
    }
}

/**
 * One field: its title with a hint button, and a button listing the filters it is shown in.
 */
@Composable
internal fun DocViewItemContent(
    resourcesProvider: ResourcesProvider,
    docViewItemType: DocViewItemType,
    modifier: Modifier = Modifier,
    artAttrs: ArtAttrsSettingsEntity,
    filters: Map<DMDocFilters, DocViewEntity?>,
    allowedFilters: List<DMDocFilters>,
    onDocViewClicked: (DocViewItemType) -> Unit,
    onHintClicked: (DocViewItemType) -> Unit,
) {
    AppCard(modifier = modifier) {
        AppCardBox {
            Column {
                TitleTextWithHint(
                    text = docViewItemType.stringValue(resourcesProvider, artAttrs),
                    onIconClick = HintClickAction(onHintClicked, docViewItemType),
                )
                // The item type builds the button text from all current views and its allowed
                // filters.
                OutlinedEditListButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = docViewItemType.getFiltersText(filters, allowedFilters, resourcesProvider),
                    size = ButtonSize.SMALL,
                    onClick = DocViewClickAction(onDocViewClicked, docViewItemType),
                )
            }
        }
    }
}

/**
 * Multi-select of the filters allowed for the field, preselected with the filters it is shown in.
 */
private fun showEditDocViewBottomSheet(
    screenState: SettingsDocViewListScreenState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    itemType: DocViewItemType,
    allowedFilters: List<DMDocFilters>,
    onCommit: (DocViewItemType, List<Int>) -> Unit,
) {
    // show suspends, so it runs in a coroutine and this function returns at once.
    coroutineScope.launch {
        // The values are already in hand, so the sheet's data starts in SUCCESS with no loading
        // step.
        screenState.bottomSheetState.show(
            AppBottomSheetState.Content.MultiSelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateListOf<Int>().apply {
                    // The selection holds Int positions. Because values is allowedFilters, these
                    // must be indexes into that list, e.g. 0 for its first filter.
                    addAll(itemType.getEnableFiltersIndexes(screenState.docViews, allowedFilters))
                },
                isHasSearch = false,
                title = itemType.stringValue(resourcesProvider, screenState.artAttrs),
                values = allowedFilters,
                textItem = DocFilterTitle(resourcesProvider),
                positive = resourcesProvider.getString(R.string.action_apply) to
                    EditDocViewCommitHandler(coroutineScope, onCommit, itemType, screenState),
            )
        )
    }
}

/**
 * Only failures reach the user.
 */
internal suspend fun handleNotificationEvent(
    event: SettingsDocViewListScreenState.NotificationEvent,
    notificationBus: NotificationBus,
) {
    when (event) {
        is SettingsDocViewListScreenState.NotificationEvent.Failed -> {
            notificationBus.showError(event.failure)
        }
    }
}

/**
 * Load and save are overridden with empty bodies, so previews read and write nothing.
 */
internal fun getPreviewDocViewViewModel(): SettingsDocViewListViewModel =
    object : SettingsDocViewListViewModel() {
        override fun loadDocView(doc: Doc?) {}
        override fun saveDocView(docViews: Map<DMDocFilters, DocViewEntity?>, doc: Doc?) {}
    }

/**
 * Starts in USUAL, so previews show the list rather than the loading indicator.
 */
internal fun getPreviewDocViewScreenState(bottomSheetState: AppBottomSheetState): SettingsDocViewListScreenState =
    SettingsDocViewListScreenStateImpl(SettingsDocViewListScreenState.ContentState.USUAL, bottomSheetState)
