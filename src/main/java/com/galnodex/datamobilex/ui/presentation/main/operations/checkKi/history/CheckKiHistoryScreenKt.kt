@file:JvmName("CheckKiHistoryScreenItemsKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryActionHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler.CheckKiHistoryBottomSheetHandler

/**
 * There is no default handler. Reading this local outside a provider for it fails at runtime
 * instead of quietly dropping actions.
 */
val LocalCheckKiHistoryActionHandler = compositionLocalOf<CheckKiHistoryActionHandler> {
    error("No CheckKiHistoryActionHandler provided")
}

/**
 * Composable for displaying a single item in the CheckKi history list.
 *
 * @param checkKiHistoryItems All check Ki history items.
 * @param position The index position of the item to display.
 */
@Composable
private fun LazyItemScope.CheckKiHistoryItemContent(
    checkKiHistoryItems: LazyPagingItems<CheckKiHistoryItem>,
    position: Int
) {
    // Indexing LazyPagingItems also tells the pager which item is being read, so it can load more
    // pages. It yields null for a placeholder that has not loaded yet, so nothing is drawn for
    // that slot until the real item arrives.
    val checkKiHistoryItem = checkKiHistoryItems[position] ?: return

    CheckKiHistoryCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.card),
        item = checkKiHistoryItem,
    )
}

/**
 * Handles events from the CheckKi history bottom sheet.
 *
 * @param eventHandler The event handler for bottom sheet events.
 * @param event The bottom sheet event to handle.
 * @param actionHandler The action handler for user interactions.
 */
private suspend fun handleBottomSheetEvent(
    eventHandler: CheckKiHistoryBottomSheetHandler,
    event: CheckKiHistoryEvent.BottomSheet,
    actionHandler: CheckKiHistoryActionHandler
) =
    eventHandler.handle(event, actionHandler)
