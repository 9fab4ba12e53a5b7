/*
 * Shows the paged history of check-ki results as a list of cards, with an empty placeholder when
 * there are none. CheckKiHistoryScreen reads the composition-local services, builds the remembered
 * handlers from the view model, and passes control to CheckKiHistoryContent. That composable
 * collects the view model's paging flow, turns load errors into notifications and chooses what to
 * draw. View-model events go from model.eventFlow into a collector built from the view-model and
 * notification handlers. Toolbar menu taps become actions whose bottom sheet events are launched
 * on the screen's coroutine scope. Preview helpers at the end build a view model backed by a fixed
 * in-memory list.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.extensions.toDate
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.ext.error
import com.galnodex.datamobilex.core.ext.isNullOrNotLoading
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.ActionHandlerScreen
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryActionHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryNotificationHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.rememberCheckKiHistoryActionHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.rememberCheckKiHistoryBottomSheetHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.rememberCheckKiHistoryNotificationHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.rememberCheckKiHistoryViewModelEventHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import java.util.Date


/**
 * The view model defaults to one resolved through Koin, and previews pass their own instead. The
 * composition locals read below must be provided by an enclosing theme, because every handler and
 * the toolbar setup depend on them.
 */
@Composable
fun CheckKiHistoryScreen(
    model: CheckKiHistoryViewModel = koinViewModel()
) {
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val screenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    // This scope is tied to the screen's place in composition, so bottom sheet work launched from
    // the action handler is cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()
    val state = model.screenState
    // This scroll state only goes to the toolbar in setupToolbar. The list itself scrolls with the
    // separate LazyListState made in CheckKiHistoryContent.
    val scrollState = rememberScrollState()

    val bottomSheetEventHandler = rememberCheckKiHistoryBottomSheetHandler(
        bottomSheetState, coroutineScope, resourcesProvider
    )
    // When an action produces a bottom sheet event, the lambda launches a coroutine that gives
    // that event and the originating handler to bottomSheetEventHandler. This keeps suspending
    // sheet work out of the action handler's own call path.
    val actionHandler = rememberCheckKiHistoryActionHandler(model) { handler, event ->
        coroutineScope.launch { bottomSheetEventHandler.handle(event, handler) }
    }
    val viewModelEventHandler = rememberCheckKiHistoryViewModelEventHandler(state)
    val notificationEventHandler = rememberCheckKiHistoryNotificationHandler(
        notificationBus, resourcesProvider
    )

    // The Unit key makes this collection start once when the screen enters composition and run
    // until it leaves. Recompositions therefore never resubscribe to eventFlow or duplicate event
    // handling.
    LaunchedEffect(Unit) {
        // collect suspends for as long as the flow is active, which is why this collection gets
        // its own LaunchedEffect apart from the setup effect below. Putting the setup after it in
        // the same block would never run.
        model.eventFlow.collect(
            CheckKiHistoryEventCollector(
                viewModelEventHandler,
                notificationEventHandler
            )
        )
    }
    // This is one-time setup of the shared screen and toolbar state, also keyed on Unit, so it
    // runs on entry and is not repeated when the screen recomposes.
    LaunchedEffect(Unit) {
        // Screen setup
        screenState.canScan = false
        // Scanning and the soft floating scan button are switched off while this history screen is
        // shown.
        screenState.hasSoftFloatingScanButton = false

        // Toolbar setup
        setupToolbar(toolbarState, resourcesProvider, scrollState, actionHandler)
    }

    // The action handler is provided to descendants through LocalCheckKiHistoryActionHandler, so
    // cards and other children can dispatch actions without it being passed as a parameter.
    ActionHandlerScreen(LocalCheckKiHistoryActionHandler provides actionHandler) {
        CheckKiHistoryContent(model = model, notificationEventHandler)
    }
}

/**
 * Chooses between the list and the empty placeholder from the state of the paging items. It also
 * reports load failures through the given notification handler.
 */
@Composable
internal fun CheckKiHistoryContent(
    model: CheckKiHistoryViewModel,
    handler: CheckKiHistoryNotificationHandler
) {
    val listState = rememberLazyListState()
    // remember with no key keeps the first flow reference across recompositions. The preview
    // getter builds a new flowOf on every access, so without this, collectAsLazyPagingItems would
    // restart on each recomposition. The result is declared nullable and is null only when the
    // flow is null.
    val checkKiHistoryItems: LazyPagingItems<CheckKiHistoryItem>? = remember {
        model.checkKiHistoryItemsPagedList
    }?.collectAsLazyPagingItems()

    // Loading error notification
    LaunchedEffect(checkKiHistoryItems?.loadState?.error) {
        // The effect is keyed on the error value, so a given error is reported once and only a
        // different error re-triggers the notification. When the error clears, the block finds
        // null and does nothing.
        checkKiHistoryItems?.loadState?.error?.let { error ->
            val loadFailedEvent = CheckKiHistoryEvent.Notification.LoadFailed(error.error)
            // The LoadFailed event carries the inner error object taken from the load state error.
            handler.handle(loadFailedEvent)
        }
    }

    AnimatedContent(
        targetState = checkKiHistoryItems,
        label = "CheckKiHistoryContent",
    ) { data ->
        when {
            // The list shows only when the items exist and itemCount is non-zero. For example, 3
            // loaded items take this branch even while more pages are still loading.
            data?.itemCount != null && data.itemCount != 0 -> DataContent(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                checkKiHistoryItems = data
            )

            // This branch is reached only when the first one fails, that is when data is null or
            // itemCount is 0. A null data gives null == true, which is false, so nothing at all is
            // drawn for null. The placeholder shows only for zero items when isNullOrNotLoading
            // returns true, and otherwise the area stays blank.
            data?.isNullOrNotLoading() == true -> EmptyListContent(
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Lays out one card per loaded index, plus a trailing loading row while the next page is being
 * prefetched.
 */
@Composable
private fun DataContent(
    modifier: Modifier,
    state: LazyListState,
    checkKiHistoryItems: LazyPagingItems<CheckKiHistoryItem>,
) = LazyColumn(
    modifier = modifier,
    state = state
) {
    // Indexing LazyPagingItems with get also signals Paging to load further pages as the user
    // scrolls near the end. A null result, such as a placeholder slot, renders nothing for that
    // index.
    items(count = checkKiHistoryItems.itemCount) { index ->
        checkKiHistoryItems[index]?.let { item ->
            CheckKiHistoryCard(
                modifier = Modifier,
                item = item
            )
        }
    }

    // The loading row is appended after all item slots, so it appears at the bottom while the
    // prefetch is in progress.
    if (checkKiHistoryItems.loadState.isPrefetchLoading()) {
        item(content = ComposableSingletons.loadingIndicatorItem)
    }
}

/**
 * LocalResources.current is the receiver of the body and is passed on to
 * CheckKiHistoryCardAppContent as this@with.
 */
@Composable
internal fun CheckKiHistoryCard(
    modifier: Modifier,
    item: CheckKiHistoryItem
) = with(LocalResources.current) {
    // Expired when the expiration date is not in the future; null if there is no date
    val isExpired = remember(item.dateExpirationTimestamp) {
        // The current time is read only when the timestamp key changes, so a card already on
        // screen does not flip to expired as the clock passes its date until it is recomposed with
        // a new key or re-enters composition. The comparison is <=, so an expiration equal to now
        // counts as expired.
        item.dateExpirationTimestamp
            ?.toDate()
            ?.let { it <= Date() }
    }

    AppCard(modifier = modifier) {
        AppCardBox {
            // The card content gets the item, the resources receiver and the precomputed expiry
            // flag, and its Content is drawn inside the card box.
            with(CheckKiHistoryCardAppContent(item, this@with, isExpired)) { Content() }
        }
    }
}

/**
 * Shows the not-found placeholder with the empty-history string, read through the resources
 * provider receiver.
 */
@Composable
private fun EmptyListContent(
    modifier: Modifier
) = with(LocalResources.current) {
    DataNotFoundPlaceholder(
        modifier = modifier,
        text = getString(R.string.state_check_ki_is_empty)
    )
}

/**
 * Configures the shared toolbar for this screen: title, search disabled, scroll tracking and a
 * visible menu whose tap sends ShowAdditionalMenu to the action handler.
 */
private fun setupToolbar(
    toolbarState: AppToolbarState,
    resourcesProvider: ResourcesProvider,
    scrollState: ScrollState,
    handler: CheckKiHistoryActionHandler
) {
    with(toolbarState) {
        title = resourcesProvider.getString(R.string.title_menu_check_km_history)
        setupSearch(false)
        // Inside with, a bare scrollState would resolve to the parameter, because locals take
        // precedence over receiver members. That is why this is needed to assign the toolbar's own
        // property.
        this.scrollState = scrollState
        setupMenu(
            AppToolbarState.MenuData(isVisible = true) {
                handler.handle(CheckKiHistoryAction.ShowAdditionalMenu)
            }
        )
    }
}

// region PREVIEWS
@Composable
private fun CheckKiHistoryScreenPlaceholderPreview() = AppThemePreview { CheckKiHistoryScreen(getCheckKiHistoryPreviewViewModel()) }
// endregion

// region PREVIEW MOCK DATA
internal fun getCheckKiHistoryPreviewViewModel(): CheckKiHistoryViewModel = object : CheckKiHistoryViewModel() {
    // The preview screen state is an empty anonymous subclass, so it keeps every default of
    // CheckKiHistoryScreenState.
    override val screenState: CheckKiHistoryScreenState = getCheckKiHistoryPreviewScreenState()
    // A getter rather than a stored value, so each access builds a new single-emission flow of the
    // fixed preview list. CheckKiHistoryContent remembers the first one.
    override val checkKiHistoryItemsPagedList: Flow<PagingData<CheckKiHistoryItem>>
        get() = flowOf(PagingData.from(getPreviewCheckKiHistory()))

    // Clearing history does nothing in the preview, so the list never changes there.
    override fun clearHistory() {}
}

/**
 * The fixed preview entries are identical except for markFormatStatus, so the preview shows every
 * format-status appearance side by side. Each expiration is timestampInSeconds() plus 60 * 1000 =
 * 60000.
 */
private fun getPreviewCheckKiHistory(): List<CheckKiHistoryItem> = listOf(
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.NOT_CHECKED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.NOT_VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.NOT_VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
    CheckKiHistoryItem(
        isFound = true,
        isCheckPassed = true,
        barcode = "Очень вкусный чебурек, который почему-то был подвергнут маркировке",
        category = CrptCategory.MILK,
        createdAt = timestampInSeconds(),
        dateExpirationTimestamp = timestampInSeconds() + 60 * 1000,
        productName = "Прилавок у остановки",
        producerName = "Хозяин прилавка у остановки",
        statusExtended = "Очень вкусный чебурек, но, возможно, он уже протух",
        dateProductionTimestamp = null,
        ownerName = null,
        inn = null,
        isInnCheckSupported = false,
        status = null,
        isEaes = false,
        source = CheckKiSource.DEMO,
        markFormatStatus = MarkFormatStatus.VERIFIED,
    ),
)

/**
 * An anonymous subclass with no overrides, built only to give the preview view model a screen
 * state.
 */
private fun getCheckKiHistoryPreviewScreenState() = object : CheckKiHistoryScreenState() {}
// endregion
