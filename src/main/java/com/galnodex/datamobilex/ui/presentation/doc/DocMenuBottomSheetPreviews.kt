/*
 * Renders a design-time preview of the document menu bottom sheet with fixed settings. Inside the
 * preview theme it builds a ResourcesProvider and a lazy grid state, both kept across
 * recompositions. It passes them, the preview menu items and a fixed set of visibility and enabled
 * flags to DocMenuBottomSheet. All callbacks are empty, so taps in the preview change no state and
 * start no work.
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

@Preview
@Composable
private fun DocMenuBottomSheetPreview() {
    AppThemePreview {
        val context = LocalContext.current
        // Remembered, so recomposition reuses the one provider built from the preview context.
        val resourceProvider = remember { ResourcesProvider(context) }
        // The grid state survives recomposition and is handed to the sheet as tableState, so the
        // menu grid keeps its scroll position in the preview.
        val gridState = rememberLazyGridState()
        // Scan-KM-only and repeat-art-scan are hidden and disabled; manual entry is visible but
        // disabled; continue, RFID, unload and remove are shown. The current operation type is
        // INSERT, one of the two allowed types INSERT and SELECT. Pack mode is BARCODE and the
        // document is not pinned.
        DocMenuBottomSheet(
            resourceProvider = resourceProvider,
            isScanKmOnlyEnabled = false,
            showScanKmOnly = false,
            isRepeatArtScanEnabled = false,
            showRepeatArtScan = false,
            menuItems = getPreviewItems(),
            isManualEnterEnabled = false,
            isManualEnterVisible = true,
            onDeleteClicked = {},
            showContinue = true,
            onContinueClicked = {},
            isRfidScannerVisible = true,
            isRfidScannerEnabled = true,
            operationType = OperationType.INSERT,
            usePackMode = UsePack.BARCODE,
            tableState = gridState,
            allowedOperationTypes = arrayOf(OperationType.INSERT, OperationType.SELECT),
            showUnload = true,
            showRemove = true,
            isDocPinned = false,
            onAction = {}
        )
    }
}
