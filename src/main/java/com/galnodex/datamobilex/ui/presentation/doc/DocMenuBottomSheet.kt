/*
 * Builds the document menu as bottom sheet content: a grid of document actions, a pin or unpin
 * icon in the title, a top block of switches and operation type chips, and bottom buttons for
 * continue, unload and delete. getDocMenuBottomSheet returns a SelectFromGridList whose lambdas
 * capture the caller's flags and callbacks, and TopMenuContent draws the top block. The grid
 * cells, the operation type chips and the bottom buttons launch a coroutine on the given scope
 * that hides the sheet first and then reports the DocAction or callback. The pin icon and the
 * switches report straight away and leave the sheet open. getPreviewItems wraps each DocAction
 * with its position as priority.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.common.regulator.DocAction.Companion.getIcon
import com.galnodex.datamobilex.common.regulator.DocAction.Companion.stringValue
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.checkableDocOperationTypeChipStyle
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The function is not composable, so the two mutableStateOf calls below run without remember and
 * create new state objects on each call; the annotation silences the lint check for that.
 */
@SuppressLint("UnrememberedMutableState")
fun getDocMenuBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    items: List<DocMenuItem>,
    isManualEnterEnabled: Boolean,
    isManualEnterVisible: Boolean,
    operationType: OperationType,
    usePackMode: UsePack,
    allowedOperationTypes: Array<OperationType>,
    isUnloadVisible: Boolean,
    isDeleteVisible: Boolean,
    onDeleteClicked: () -> Unit,
    isContinueVisible: Boolean,
    onContinueClicked: () -> Unit,
    onAction: (DocAction) -> Unit,
    isRfidScannerVisible: Boolean,
    isRfidScannerEnabled: Boolean,
    onRfidScannerChanged: (Boolean) -> Unit,
    isScanKmOnlyVisible: Boolean,
    isScanKmOnlyEnabled: Boolean,
    onScanKmOnlyChanged: (Boolean) -> Unit,
    isRepeatArtScanVisible: Boolean,
    isRepeatArtScanEnabled: Boolean,
    onRepeatArtScanChanged: (Boolean) -> Unit,
    isDocPinned: Boolean,
): AppBottomSheetState.Content.SelectFromGridList {
    // Unload and manual enter have their own controls, so they are not shown in the grid
    val menuItems = items.filter {
        // ManualEnterArt is tested with is because it has the subtypes Enable and Disable, while
        // UnloadDoc is compared by equality. The filtered list is reused for the cells, for
        // onSelect and for onDrawItem, so a grid index always points at the same entry in all
        // three; indexing the unfiltered items instead would shift every action after a removed
        // one.
        it.action != DocAction.UnloadDoc && it.action !is DocAction.ManualEnterArt
    }
    // The content is built from fixed values: the data state is always SUCCESS, the selected value
    // starts at -1, which matches no grid index, and the cells are laid out in three columns. Only
    // the title icon toggles pinning, choosing Pin or Unpin from the current isDocPinned.
    return AppBottomSheetState.Content.SelectFromGridList(
        title = resourcesProvider.getString(R.string.title_doc_menu),
        icon = {
            val titleIconHandler = remember(isDocPinned, onAction) {
                { onAction(if (!isDocPinned) DocAction.PinDoc.Pin else DocAction.PinDoc.Unpin) }
            }
            RoundIcon(
                modifier = Modifier.size(26.dp),
                contentPadding = PaddingValues(4.dp),
                iconId = if (isDocPinned) R.drawable.icon_doc_pinned else R.drawable.icon_doc_unpinned,
                contentDescription = resourcesProvider.getString(if (isDocPinned) R.string.action_doc_unpin else R.string.action_doc_pin),
                iconBackground = MaterialTheme.colors.reliefVariant,
                onClick = titleIconHandler
            )
        },
        dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS)),
        selectedValueState = mutableStateOf(-1),
        columnCount = 3,
        values = menuItems.map {
            // The cell text depends on usePackMode as well as the action, so the same action can
            // carry different labels depending on the pack mode passed in.
            BottomSheetGridItem(
                icon = it.action.getIcon(),
                text = it.action.stringValue(
                    resourcesProvider = resourcesProvider,
                    usePackMode = usePackMode
                ),
            )
        },
        onSelect = { index, item ->
            if (index != null) coroutineScope.launch {
                // hide runs first inside the coroutine, so the action is delivered only after it
                // returns. A null index does nothing and leaves the sheet open.
                bottomSheetState.hide()
                onAction(menuItems[index].action)
            }
        },
        onDrawItem = { index, _ ->
            BottomSheetGridItemDetails(
                if (menuItems[index].action is DocAction.CancelLastRow) {
                    // Only CancelLastRow gets the negative menu colour; every other action uses
                    // the basic colour.
                    MaterialTheme.colors.negativeMenuItem
                } else {
                    MaterialTheme.colors.basicMenuItem
                }
            )
        },
        topContent = @Composable {
            // The manual enter callback is remembered with onAction as its key, so it is rebuilt
            // only when onAction changes. The operation type callback ignores the type that is
            // already active, so tapping the checked chip neither hides the sheet nor sends an
            // action.
            TopMenuContent(
                provider = resourcesProvider,
                isManualEnterVisible = isManualEnterVisible,
                isManualEnterEnabled = isManualEnterEnabled,
                type = operationType,
                types = allowedOperationTypes,
                onManualEnterChecked = remember(onAction) {
                    { checked: Boolean -> onAction(if (checked) DocAction.ManualEnterArt.Enable else DocAction.ManualEnterArt.Disable) }
                },
                onOperationTypeChanged = { newType ->
                    if (newType != operationType) coroutineScope.launch {
                        bottomSheetState.hide()
                        // Any new type other than SELECT maps to ToInsert; for example, tapping
                        // INSERT while in SELECT hides the sheet and then sends
                        // ChangeOperationType.ToInsert.
                        onAction(if (newType == OperationType.SELECT) DocAction.ChangeOperationType.ToSelect else DocAction.ChangeOperationType.ToInsert)
                    }
                },
                isRfidScannerVisible = isRfidScannerVisible,
                isRfidScannerEnabled = isRfidScannerEnabled,
                onRfidScannerChanged = onRfidScannerChanged,
                isScanKmOnlyVisible = isScanKmOnlyVisible,
                isScanKmOnlyEnabled = isScanKmOnlyEnabled,
                onScanKmOnlyChanged = onScanKmOnlyChanged,
                isRepeatArtScanVisible = isRepeatArtScanVisible,
                isRepeatArtScanEnabled = isRepeatArtScanEnabled,
                onRepeatArtScanChanged = onRepeatArtScanChanged
            )
        },
        bottomContent = @Composable {
            // The buttons stack in a fixed order, continue, then unload, then delete, and each one
            // appears only when its visibility flag is true.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (isContinueVisible) {
                    AppButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(AppPadding.content),
                        text = resourcesProvider.getString(R.string.title_menu_doc_item_continue),
                        style = outlinedButtonStyle(),
                        onClick = {
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                onContinueClicked()
                            }
                        }
                    )
                }
                if (isUnloadVisible) {
                    // The handler is remembered, so every click on this button goes through the
                    // same instance across recompositions; only the clicks it passes on hide the
                    // sheet and send UnloadDoc.
                    val unloadHandler = remember { SingleEventHandler(300L) }
                    AppButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(AppPadding.content),
                        text = resourcesProvider.getString(R.string.action_doc_unload),
                        style = positiveFilledButtonStyle(),
                        onClick = {
                            unloadHandler.processEvent {
                                coroutineScope.launch {
                                    bottomSheetState.hide()
                                    onAction(DocAction.UnloadDoc)
                                }
                            }
                        }
                    )
                }
                if (isDeleteVisible) {
                    AppButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(AppPadding.content),
                        text = resourcesProvider.getString(R.string.action_remove),
                        style = negativeOutlinedButtonStyle(),
                        onClick = {
                            coroutineScope.launch {
                                // Delete reports through onDeleteClicked rather than through
                                // onAction, so it never reaches the DocAction handling used by the
                                // grid.
                                bottomSheetState.hide()
                                onDeleteClicked()
                            }
                        }
                    )
                }
            }
        }
    )
}

/**
 * Draws the switches and the operation type chips at the top of the sheet. Each switch keeps its
 * own checked state, changes it on toggle and then calls its callback, so the visible state
 * changes without waiting for the caller to recompose with new flags.
 */
@Composable
private fun TopMenuContent(
    provider: ResourcesProvider,
    isManualEnterVisible: Boolean,
    isManualEnterEnabled: Boolean,
    type: OperationType,
    types: Array<OperationType>,
    onManualEnterChecked: (Boolean) -> Unit,
    onOperationTypeChanged: (OperationType) -> Unit,
    isRfidScannerVisible: Boolean,
    isRfidScannerEnabled: Boolean,
    onRfidScannerChanged: (Boolean) -> Unit,
    isScanKmOnlyVisible: Boolean,
    isScanKmOnlyEnabled: Boolean,
    onScanKmOnlyChanged: (Boolean) -> Unit,
    isRepeatArtScanVisible: Boolean,
    isRepeatArtScanEnabled: Boolean,
    onRepeatArtScanChanged: (Boolean) -> Unit
) {
    // The checked states are seeded only once from the enabled flags, because remember has no
    // keys. While this content stays composed, later changes to isManualEnterEnabled and the other
    // flags do not reset them, and the local value stays in force.
    val manualEnterChecked = remember { mutableStateOf(isManualEnterEnabled) }
    val rfidScannerChecked = remember { mutableStateOf(isRfidScannerEnabled) }
    val scanKmOnlyChecked = remember { mutableStateOf(isScanKmOnlyEnabled) }
    val repeatArtScanChecked = remember { mutableStateOf(isRepeatArtScanEnabled) }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isManualEnterVisible) {
            AppSwitch(
                checked = manualEnterChecked.value,
                enabled = true,
                title = provider.getString(R.string.action_doc_manual_enter_details),
                onCheckedChange = {
                    manualEnterChecked.value = it
                    onManualEnterChecked(it)
                }
            )
        }
        if (isRfidScannerVisible) {
            AppSwitch(
                checked = rfidScannerChecked.value,
                enabled = true,
                title = provider.getString(R.string.title_settings_device_scan_use_rfid_scanner),
                onCheckedChange = {
                    rfidScannerChecked.value = it
                    onRfidScannerChanged(it)
                }
            )
        }
        if (isScanKmOnlyVisible) {
            AppSwitch(
                checked = scanKmOnlyChecked.value,
                enabled = true,
                title = provider.getString(R.string.action_doc_scan_km_only),
                onCheckedChange = {
                    scanKmOnlyChecked.value = it
                    onScanKmOnlyChanged(it)
                }
            )
        }
        // The repeat scan switch is hidden in SELECT mode even when its visibility flag is set;
        // for example, with type SELECT and isRepeatArtScanVisible true, no switch is drawn.
        if (isRepeatArtScanVisible && type != OperationType.SELECT) {
            AppSwitch(
                checked = repeatArtScanChecked.value,
                enabled = true,
                title = provider.getString(R.string.action_doc_repeat_art_scan),
                onCheckedChange = {
                    repeatArtScanChecked.value = it
                    onRepeatArtScanChanged(it)
                }
            )
        }
        // The chips appear only when both SELECT and INSERT are allowed. With types holding only
        // SELECT, for example, neither the chips nor the spacer above them are drawn, and the type
        // cannot be changed from this menu.
        if (types.contains(OperationType.SELECT) && types.contains(OperationType.INSERT)) {
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The checked style follows the current type. A click always calls
                // onOperationTypeChanged, which is where a repeat of the active type is filtered
                // out.
                Chip(
                    modifier = Modifier.weight(1f),
                    text = OperationType.SELECT.stringValue(provider),
                    style = checkableDocOperationTypeChipStyle(
                        checked = type == OperationType.SELECT
                    ),
                    isClickable = true,
                    leadingIconId = R.drawable.icon_doc_state_select,
                    onClick = { onOperationTypeChanged(OperationType.SELECT) }
                )
                // An 8 dp gap separates the two chips, which share the row width equally through
                // their weights of 1.
                Spacer(modifier = Modifier.width(8.dp))
                Chip(
                    modifier = Modifier.weight(1f),
                    text = OperationType.INSERT.stringValue(provider),
                    style = checkableDocOperationTypeChipStyle(
                        checked = type == OperationType.INSERT
                    ),
                    isClickable = true,
                    leadingIconId = R.drawable.icon_doc_state_insert,
                    onClick = { onOperationTypeChanged(OperationType.INSERT) }
                )
            }
        }
        // This trailing spacer is always added, so the grid below keeps a 16 dp gap even when no
        // switch or chip is visible.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The priority equals the action's position in DocAction.all(), so the first action gets priority
 * 0 and the next gets 1.
 */
@Suppress("SpellCheckingInspection")
private fun getPreviewItems(): List<DocMenuItem> = DocAction.all().mapIndexed { i, action ->
    DocMenuItem(priority = i, action = action)
}
