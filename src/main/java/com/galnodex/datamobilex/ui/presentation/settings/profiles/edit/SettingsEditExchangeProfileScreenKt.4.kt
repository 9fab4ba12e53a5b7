package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows every destination in a multi-select sheet, pre-checking those in currentDestinations, and
 * passes the checked ones to onCommit.
 */
fun showSelectDestinationSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentDestinations: SnapshotStateList<ExchangeProfileDestination>,
    onCommit: (List<ExchangeProfileDestination>) -> Unit,
) {
    val allItems = ExchangeProfileDestination.values().toList()
    val currentCodes = currentDestinations.map { it.code }
    // Indexes of the destinations already chosen, matched by code
    val selectedIndexes = mutableListOf<Int>()
    // An empty currentDestinations leaves the list empty, so the sheet starts with nothing
    // checked.
    allItems.forEachIndexed { index, item ->
        if (currentCodes.contains(item.code)) selectedIndexes.add(index)
    }

    // The sheet opens from a coroutine on the main dispatcher, so this function returns before the
    // sheet is shown.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.MultiSelectFromFlowList<ExchangeProfileDestination>(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedItemIndexes = selectedIndexes.toMutableStateList(),
                title = resourcesProvider.getString(R.string.title_settings_profile_edit_destination),
                items = allItems,
                itemLabel = { item, _ -> resourcesProvider.getString(item.stringId) },
                commitButton = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndices: List<Int> ->
                        coroutineScope.launch {
                            // The sheet reports positions in allItems, which follow values()
                            // order, and each position is handed to from. Reordering the enum
                            // changes which destination an index yields.
                            val selectedItemsList =
                                selectedIndices.map { ExchangeProfileDestination.from(it) }
                            // onCommit runs only after hide returns, so the callback never sees
                            // the sheet still open.
                            bottomSheetState.hide()
                            onCommit(selectedItemsList)
                        }
                    },
                ),
            )
        )
    }
}

/**
 * Single-select sheet over all protocols; the committed index is converted back with from.
 */
fun showSelectWebCertificateProtocolSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentWebProtocol: WebProtocol,
    onCommit: (WebProtocol) -> Unit,
) {
    val allItems = WebProtocol.values().toList()

    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol),
                items = allItems,
                selectedItemIndex = mutableStateOf(allItems.indexOfFirst { it.value == currentWebProtocol.value }),
                itemLabel = { item, _ -> item.stringRes },
                commitButton = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndex: Int ->
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onCommit(WebProtocol.from(selectedIndex))
                        }
                    },
                ),
            )
        )
    }
}


fun showSelectOnlineAuthTypeSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentAuthenticationType: AuthenticationType,
    onCommit: (AuthenticationType) -> Unit,
) {
    val allItems = AuthenticationType.values().toList()

    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_remote_online_auth_type),
                items = allItems,
                selectedItemIndex = mutableStateOf(allItems.indexOfFirst { it.id == currentAuthenticationType.id }),
                itemLabel = { item, _ -> resourcesProvider.getString(item.id) },
                commitButton = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndex: Int ->
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onCommit(AuthenticationType.from(selectedIndex))
                        }
                    },
                ),
            )
        )
    }
}

/**
 * currentEncoding is compared with each Encoding code to find the starting selection.
 */
fun showSelectEncodingSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    currentEncoding: String,
    onCommit: (Encoding) -> Unit,
) {
    val allItems = Encoding.values().toList()

    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = title,
                items = allItems,
                selectedItemIndex = mutableStateOf(allItems.indexOfFirst { it.code == currentEncoding }),
                itemLabel = { item, _ -> item.stringRes },
                commitButton = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    { selectedIndex: Int ->
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            onCommit(Encoding.from(selectedIndex))
                        }
                    },
                ),
            )
        )
    }
}
