package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.getDocMenuBottomSheet
import kotlinx.coroutines.CoroutineScope

/**
 * Bottom bar of the document screen: optional top content above the toolbar actions, each part
 * animating in and out on its own.
 */
@Composable
private fun DocBottomBar(
    modifier: Modifier,
    elevation: Dp,
    color: Color,
    contentPadding: PaddingValues,
    state: DocBottomBarState,
    favoriteActions: List<DocFavoriteActionItem>,
    onOpenHeadClicked: () -> Unit,
    onOpenMenuClicked: () -> Unit,
    onFavoriteOperationsClicked: (DocFavoriteActionItem) -> Unit,
) {
    // The shadow is drawn with clip = false in theme shadow colors, and the same elevation is also
    // passed to the Surface.
    Surface(
        modifier = modifier.shadow(
            elevation = elevation,
            clip = false,
            ambientColor = MaterialTheme.colors.shadowAmbientColor,
            spotColor = MaterialTheme.colors.shadowSpotColor,
        ),
        color = color,
        elevation = elevation,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top content is shown only while state.topContent is non-null.
            AnimatedVisibility(
                visible = state.topContent != null,
                enter = fadeIn(
                    // Overwrites the default animation with tween
                    animationSpec = tween(500),
                ),
                exit = fadeOut(
                    // Overwrites the default animation with tween
                    animationSpec = tween(500),
                )
            ) {
                DocBottomBarTopContent(state)
            }
            // The actions grow up from the bottom edge when shown and collapse toward the top when
            // hidden, both over 500 ms.
            AnimatedVisibility(
                visible = state.isToolbarActionsVisible(),
                enter = expandVertically(
                    animationSpec = tween(500),
                    expandFrom = Alignment.Bottom,
                ),
                exit = shrinkVertically(
                    animationSpec = tween(500),
                    shrinkTowards = Alignment.Top,
                ),
            ) {
                DocBottomBarActions(
                    contentPadding = contentPadding,
                    bottomBarHeight = 26.dp,
                    onOpenHeadClicked = onOpenHeadClicked,
                    favoriteActions = favoriteActions,
                    onOpenMenuClicked = onOpenMenuClicked,
                    onFavoriteOperationsClicked = onFavoriteOperationsClicked
                )
            }
        }

    }
}

/**
 * Builds the document menu from the screen state and shows it in the bottom sheet.
 */
private suspend fun showMenuBottomBar(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docScreenState: DocScreenState,
    viewModel: DocViewModel,
    onActionClicked: (action: DocAction) -> Unit,
) {
    // The order is fixed with SELECT before INSERT when both are used. A template that uses
    // neither passes an empty array.
    val typesAggregationMethod = when {
        docScreenState.doc.template.selectSettings.isUseOperation && docScreenState.doc.template.insertSettings.isUseOperation -> {
            arrayOf(OperationType.SELECT, OperationType.INSERT)
        }

        docScreenState.doc.template.selectSettings.isUseOperation -> {
            arrayOf(OperationType.SELECT)
        }

        docScreenState.doc.template.insertSettings.isUseOperation -> {
            arrayOf(OperationType.INSERT)
        }

        else -> {
            arrayOf()
        }
    }
    // A null menu counts as empty, so manual article entry and unloading are then both
    // unavailable.
    val menu = docScreenState.menuActions ?: listOf()
    // The manual entry option is offered when the menu holds either the Enable or the Disable
    // action.
    val useManualArtEnter =
        menu.any { it.action == DocAction.ManualEnterArt.Enable || it.action == DocAction.ManualEnterArt.Disable }
    // Delete needs a finished document, and continue needs a finished or COMPLETED one. Pack mode
    // comes from the settings of the current operation type. The RFID, KM-only and repeat-scan
    // toggles are hidden for read-only documents even when the view model makes them visible.
    bottomSheetState.show(
        getDocMenuBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            menuActions = menu,
            isManualArtEnter = docScreenState.docInfo.isManualQty,
            useManualArtEnter = useManualArtEnter,
            operationType = docScreenState.docInfo.operationType,
            usePackMode = docScreenState.doc.getSettingsByType(docScreenState.docInfo.operationType).usePackMode,
            aggregationMethod = typesAggregationMethod,
            canUnloadDoc = menu.any { it.action == DocAction.UnloadDoc },
            canDeleteDoc = docScreenState.doc.isFinished,
            onDeleteClicked = { viewModel.deleteDoc(false) },
            canContinueDoc = docScreenState.doc.isFinished || docScreenState.doc.status == DocState.DocStatus.COMPLETED,
            onContinueClicked = { viewModel.continueDoc() },
            onActionClicked = onActionClicked,
            isUseRfidScanner = viewModel.isRfidScannerVisible && !docScreenState.docInfo.isReadOnly,
            isRfidScannerChecked = viewModel.isRfidScannerChecked,
            onRfidScannerClicked = { viewModel.changeRfidScannerMode(it) },
            isUseScanKmOnly = viewModel.isScanKmOnlyVisible && !docScreenState.docInfo.isReadOnly,
            isScanKmOnlyChecked = viewModel.isScanKmOnlyChecked,
            onScanKmOnlyClicked = { viewModel.changeScanKmOnlyMode(it) },
            isUseRepeatArtScan = viewModel.isRepeatArtScanVisible && !docScreenState.docInfo.isReadOnly,
            isRepeatArtScanChecked = viewModel.isRepeatArtScanEnabled,
            onRepeatArtScanClicked = { viewModel.onRepeatArtScanChanged(it) },
            isPinned = docScreenState.doc.isPinned
        )
    )
}
