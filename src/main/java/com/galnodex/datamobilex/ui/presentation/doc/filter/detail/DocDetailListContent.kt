/*
 * Shows the rows of a paged document detail list in a LazyColumn, with an optional kit header card
 * at the top and a loader row at the bottom while the next page is fetched. DocDetailsListContent
 * reads its dependencies from composition locals and turns them into row callbacks: the more menu,
 * print form, quick action, art name sheet and card opening. Most callbacks launch their work in
 * the coroutineScope the caller passes in. Keyboard navigation moves a cursor whose position is
 * written to screenState.lastFocusedPosition, and an effect keyed on that value scrolls the list
 * back to it. Enter runs the quick action configured for ON_ENTER_CLICK, found by getAction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.keys.listenKeyboardNavigation
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState
import com.galnodex.datamobilex.ui.presentation.doc.filter.handleDocDetailQuickAction
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Doc filter detail list.
 * @param modifier Modifier to be applied to the layout.
 * @param lazyListState Lazy list state.
 * @param screenState As [DocFilterScreenState] List state of [DocDetails] rows.
 * @param lazyItems As [LazyPagingItems] of [DocDetails].
 * @param viewModel As [DocDetailListViewModel].
 * @param coroutineScope As [CoroutineScope].
 * @param keyboardCursor As [KeyboardCursor].
 * @param onCollectKitClicked As callback for [DocDetails].
 */
@Composable
fun DocDetailsListContent(
    modifier: Modifier = Modifier,
    screenState: DocFilterScreenState,
    lazyListState: LazyListState,
    lazyItems: LazyPagingItems<DocDetails>,
    viewModel: DocDetailListViewModel,
    coroutineScope: CoroutineScope,
    keyboardCursor: KeyboardCursor,
    onCollectKitClicked: (DocDetails) -> Unit,
) {
    // Every composition local is read once here, at the top level of the composable. The values
    // are then captured by the handlers below, which run later in coroutines where composition
    // locals can't be read.
    val hardware = LocalHardwareManager.current
    val resources = LocalResources.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val settings = LocalSettingsManager.current
    val notificationBus = LocalNotificationBus.current
    val navigator = LocalDocNavigator.current
    val bottomSheetState = LocalBottomSheetState.current
    // Nothing is shown until the card view data is available
    val appSettings = screenState.viewData ?: return
    // Both delete button styles are built during composition and passed down as plain values,
    // because the menu and quick action code that uses them runs later inside launched coroutines.
    val deleteByDocButtonStyle = outlinedButtonStyle()
    val deleteByCellButtonStyle = primaryFilledButtonStyle()

    /** Open doc menu press handler */
    val openDocDetailMenu = rememberInvoke { item: DocDetails ->
        coroutineScope.launch {
            // The menu is opened in the caller's coroutineScope, not in a scope tied to this
            // composable. The same handler is passed to the rows as the more callback, to the
            // quick action path and to the Enter key path, so all three open an identical menu.
            itemMoreClickedMenu(
                resourcesProvider = resources,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                docDetail = item,
                deleteByDocButtonStyle = deleteByDocButtonStyle,
                deleteByCellButtonStyle = deleteByCellButtonStyle,
                doc = doc,
                docInfo = docInfo,
                settingsManager = settings,
                notificationBus = notificationBus
            )
        }
    }

    /** Open print form press handler */
    val openPrintFormDialog = rememberInvoke { item: DocDetails ->
        viewModel.onRequestOpenPrintForm(item)
    }

    /** Quick action press handler */
    val onQuickAction: (QuickActionType, DocDetails) -> Unit =
        rememberInvoke { actionType: QuickActionType, item: DocDetails ->
            coroutineScope.launch {
                // onItemMoreClicked is given openDocDetailMenu, so a quick action that leads to
                // the menu opens the same one as the row's more button.
                quickAction(
                    hardwareManager = hardware,
                    resourcesProvider = resources,
                    bottomSheetState = bottomSheetState,
                    quickActionType = actionType,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    docDetails = item,
                    deleteByDocButtonStyle = deleteByDocButtonStyle,
                    deleteByCellButtonStyle = deleteByCellButtonStyle,
                    doc = doc,
                    docInfo = docInfo,
                    onItemMoreClicked = openDocDetailMenu,
                    settingsManager = settings,
                    notificationBus = notificationBus,
                )
            }
        }

    /** Action press handler */
    val showArtNameDialog: (String) -> Unit = rememberInvoke { artName: String ->
        coroutineScope.launch {
            // Shows the art name passed in from the row inside a usual bottom sheet. The name is
            // captured in the sheet content lambda when the sheet opens.
            bottomSheetState.show(
                AppBottomSheetState.Content.Usual(dataContent = { ArtNameContent(artName) })
            )
        }
    }

    /** Action press handler */
    val openCard: (DocDetails) -> Unit = rememberInvoke { docDetails: DocDetails ->
        coroutineScope.launch {
            // Navigation to the article card goes through the document navigator taken from
            // LocalDocNavigator.
            openArtCard(navigator, docDetails)
        }
    }

    /** Remembers the focused position in the screen state */
    val onFocusedPositionChanged: suspend (Int) -> Unit = remember(screenState) {
        // The local val gives the lambda an explicit suspend (Int) -> Unit type. Because it is
        // remembered with screenState as the key, the same lambda is handed over on every
        // recomposition until the screen state object is replaced.
        val onChanged: suspend (Int) -> Unit = { position: Int -> screenState.lastFocusedPosition = position }
        onChanged
    }

    /** Keyboard navigation: move and enter key handlers */
    listenKeyboardNavigation(
        cursor = keyboardCursor,
        onPositionChanged = onFocusedPositionChanged,
        onEnter = {
            handleEnterKeyEvent(
                keyboardCursor = keyboardCursor,
                viewModel = viewModel,
                lazyItems = lazyItems,
                coroutineScope = coroutineScope,
                resourcesProvider = resources,
                bottomSheetState = bottomSheetState,
                doc = doc,
                docInfo = docInfo,
                openDocDetailMenu = openDocDetailMenu,
                settingsManager = settings,
                notificationBus = notificationBus,
                deleteByDocButtonStyle = deleteByDocButtonStyle,
                deleteByCellButtonStyle = deleteByCellButtonStyle,
            )
        },
        onMove = { keyEvent ->
            with(keyboardCursor) {
                // The upper bound passed is the last paging index. With an empty list it is -1,
                // for example itemCount 0 gives -1.
                handleMoveKeyCode(keyEvent, lazyItems.itemCount - 1, 1)
            }
        }
    )


    // Scroll to last focused position.
    LaunchedEffect(screenState.lastFocusedPosition) {
        // The effect restarts whenever a new lastFocusedPosition is seen, including values written
        // by onFocusedPositionChanged. A null value or a negative position leaves both the scroll
        // and the cursor untouched.
        screenState.lastFocusedPosition?.let { lastPosition ->
            if (lastPosition >= 0) {
                // The position is a paging index. When the kit header item is shown, the
                // LazyColumn item for paging row i sits at index i + 1.
                lazyListState.scrollToItemIfNotVisible(lastPosition, 1, false)
                // The cursor is set after the scroll, so the selected row matches the restored
                // position.
                keyboardCursor.updateSelectedPosition(lastPosition)
            }
        }
    }

    // The handlers built above are passed down unchanged. The print permission is read from
    // screenState on each recomposition.
    DocFilterDetailListContent(
        modifier = modifier,
        state = screenState,
        scope = coroutineScope,
        lazyListState = lazyListState,
        lazyItems = lazyItems,
        appSettings = appSettings,
        isAllowPrint = screenState.isAllowPrint,
        onTaskDetailPrintClicked = openPrintFormDialog,
        onItemOpenCardClicked = openCard,
        onItemMoreClicked = openDocDetailMenu,
        onQuickAction = onQuickAction,
        onShowArtName = showArtNameDialog,
        onCollectKitClicked = onCollectKitClicked
    )
}

/**
 * Handle enter key event.
 */
private fun handleEnterKeyEvent(
    keyboardCursor: KeyboardCursor,
    viewModel: DocDetailListViewModel,
    lazyItems: LazyPagingItems<DocDetails>,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    doc: Doc,
    docInfo: DocInfo,
    openDocDetailMenu: (DocDetails) -> Unit,
    settingsManager: SettingsManager,
    notificationBus: NotificationBus,
    deleteByDocButtonStyle: ButtonStyle,
    deleteByCellButtonStyle: ButtonStyle,
) {
    // Nothing happens when no row is selected.
    keyboardCursor.selectedPosition?.let { selectedPosition ->
        val quickAction = getAction(viewModel.quickActions, ClickType.ON_ENTER_CLICK)
        // getOrNull returns null for a position outside the current snapshot, and a placeholder
        // entry is also null. Reading itemSnapshotList, unlike indexing lazyItems, does not ask
        // the pager to load.
        val docDetail = lazyItems.itemSnapshotList.getOrNull(selectedPosition)
        
        // Enter does something only when an ON_ENTER_CLICK action is configured and maps to a
        // known QuickActionType, and the selected row is loaded. In every other case the key is
        // ignored.
        if (quickAction != null && docDetail != null) {
            coroutineScope.launch {
                // The Enter key uses handleDocDetailQuickAction rather than quickAction, and it is
                // given no hardware manager.
                handleDocDetailQuickAction(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    quickActionType = quickAction,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    docDetail = docDetail,
                    deleteByDocButtonStyle = deleteByDocButtonStyle,
                    deleteByCellButtonStyle = deleteByCellButtonStyle,
                    doc = doc,
                    docInfo = docInfo,
                    openDocDetailMenu = openDocDetailMenu,
                    settingsManager = settingsManager,
                    notificationBus = notificationBus,
                )
            }
        }
    }
}

/**
 * Doc detail list view content.
 */
@Composable
private fun DocFilterDetailListContent(
    modifier: Modifier = Modifier,
    state: DocFilterScreenState,
    scope: CoroutineScope,
    lazyListState: LazyListState,
    lazyItems: LazyPagingItems<DocDetails>,
    appSettings: DocDetailCardViewData,
    isAllowPrint: Boolean,
    onTaskDetailPrintClicked: (DocDetails) -> Unit,
    onItemOpenCardClicked: (DocDetails) -> Unit,
    onItemMoreClicked: (DocDetails) -> Unit,
    onQuickAction: (QuickActionType, DocDetails) -> Unit,
    onShowArtName: (String) -> Unit,
    onCollectKitClicked: (DocDetails) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The document and docInfo are read again here for the rows, rather than being passed down
        // from DocDetailsListContent.
        val doc = LocalDoc.current
        val docInfo = LocalDocInfo.current
        // remember has no key, so isReadOnly is read only on the first composition. The result
        // stays the same while this Box stays composed.
        val isSwipeAllow = remember { !docInfo.isReadOnly }
        // This is re-evaluated on each recomposition caused by a paging load state change. It
        // drives the footer row below.
        val isPrefetchLoading = lazyItems.loadState.isPrefetchLoading()

        // Only the top gets padding, 4.dp, so the first card does not touch the edge of the
        // screen.
        LazyColumn(
            modifier = Modifier,
            state = lazyListState,
            contentPadding = PaddingValues(
                start = 0.dp,
                top = 4.dp,
                end = 0.dp,
                bottom = 0.dp
            )
        ) {
            // The kit header is added only when kitInfo is not null. It becomes the first list
            // item and shifts every row down by one LazyColumn index.
            state.kitInfo?.let {
                item {
                    KitDetailsContent(
                        modifier = Modifier,
                        state = state,
                        scope = scope,
                        kitInfo = it,
                        appSettings = appSettings
                    )
                }
            }
            
            // The key joins the index with the row's rowID, so two rows with the same rowID still
            // get distinct keys, for example "3_17" and "4_17". peek reads the item without
            // triggering a page load, and an unloaded row gives a key such as "5_null".
            items(
                count = lazyItems.itemCount,
                key = { index -> "${index}_${lazyItems.peek(index)?.rowID}" },
            ) { index ->
                DocFilterDetailItemContent(
                    lazyItems = lazyItems,
                    doc = doc,
                    viewData = appSettings,
                    coroutineScope = scope,
                    isSwipeAllow = isSwipeAllow,
                    onShowArtName = onShowArtName,
                    onCollectKitClicked = onCollectKitClicked,
                    onItemMoreClicked = onItemMoreClicked,
                    onItemOpenCardClicked = onItemOpenCardClicked,
                    onItemPrintClicked = onTaskDetailPrintClicked,
                    isAllowPrint = isAllowPrint,
                    docInfo = docInfo,
                    onQuickAction = onQuickAction,
                    screenState = state
                )(this, index)
            }

            // The footer loader comes after every row and is shown only while isPrefetchLoading
            // reports true.
            if (isPrefetchLoading) {
                item { LoadingRowWidget() }
            }
        }
    }
}


/**
 * Kit info details content.
 * @param modifier Modifier to be applied to the layout.
 * @param scope Coroutine scope.
 * @param kitInfo As [DocInfo.KitInfo].
 * @param appSettings As [DocDetailCardViewData].
 */
@Composable
private fun KitDetailsContent(
    modifier: Modifier,
    state: DocFilterScreenState,
    scope: CoroutineScope,
    kitInfo: DocInfo.KitInfo,
    appSettings: DocDetailCardViewData,
) {
    // The bottom sheet state, document and license provider for the kit card come from composition
    // locals. The screen state and scope are passed in as parameters.
    val bottomSheetState = LocalBottomSheetState.current
    val doc = LocalDoc.current
    val licenseProvider = LocalLicenseProvider.current

    AppCard(modifier = modifier) {
        AppCardBox {
            // The object built by KitDetailsCardContent is made the receiver through with. Its
            // invoke is then called on the AppCardBox scope, so the kit content is drawn inside
            // the card box.
            with(
                KitDetailsCardContent(
                    kitInfo = kitInfo,
                    screenState = state,
                    licenseProvider = licenseProvider,
                    doc = doc,
                    viewData = appSettings,
                    coroutineScope = scope,
                    bottomSheetState = bottomSheetState,
                )
            ) { this@AppCardBox.invoke() }
        }
    }
}


/**
 * Get action.
 * @param quickActionsList List of [DocArtQuickActionSettingsEntity].
 * @param clickType [ClickType].
 */
private fun getAction(
    quickActionsList: List<DocArtQuickActionSettingsEntity>,
    clickType: ClickType
): QuickActionType? {
    // Entries are compared by clickType.action, not by the enum itself, and the first match wins.
    // If two entries both map to Enter, only the earlier one in the list is used. No match returns
    // null.
    val quickAction = quickActionsList.firstOrNull { it.clickType.action == clickType.action }?: return null
    // The configured action is turned into a QuickActionType by matching ids. An id with no
    // matching enum value also gives null, so the caller ignores the key.
    return QuickActionType.values().firstOrNull { it.id == quickAction.action.id }
}

/**
 * Vibrate.
 * @param manager As [HardwareManager].
 * @param duration Duration as [Long].
 */
internal suspend fun vibrate(
    manager: HardwareManager,
    duration: Long,
) {
    // Any Exception thrown by the hardware manager is caught and its stack trace printed. A failed
    // vibration therefore does not reach the caller.
    try {
        manager.vibrate(duration)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Loader row shown at the end of the list while the next page is fetched.
 */
@Composable
private fun LoadingRowWidget() {
    // The loader spans the full width with 8.dp of vertical padding and sits centred, so it reads
    // as one more list row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        LoadDataIndicator()
    }
}
