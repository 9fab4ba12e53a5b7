/*
 * Lays out one document-detail row inside a column: a header with title, quantities and unit data,
 * then an info block, then an optional kit-collect button and an optional position counter. Task
 * quantity, log quantity and kit readiness come from derived states. Each is remembered per
 * docDetail, so a new row object rebuilds its provider. The kit state also reads the log-quantity
 * State object directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewElement
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsInfoContent
import com.galnodex.datamobilex.ui.base.view.getDocDetailsColors
import com.galnodex.datamobilex.ui.base.view.grayCounterChipStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

@Composable
internal fun ColumnScope.DocDetailCardItemColumnContent(
    docDetail: DocDetails,
    doc: Doc,
    viewData: DocDetailCardViewData,
    needShowUnitData: Boolean,
    unitCoef: Float,
    unitName: String?,
    onShowArtName: (String) -> Unit,
    needShowCounter: Boolean,
    onCollectKitClicked: ((item: DocDetails) -> Unit)?,
    position: Int?,
) {
    // Prefers the task's unit id and falls back to the log's when the task's is null or empty,
    // e.g. task "" and log "U1" gives "U1".
    val unitId = when {
        !docDetail.task.unitId.isNullOrEmpty() -> docDetail.task.unitId
        else -> docDetail.log.unitId
    }

    // The kit-ready indicator applies only when the template checks unit tasks and some unit id
    // was found.
    val needShowKitReady = doc.template.isCheckUnitTask && !unitId.isNullOrEmpty()

    // The provider captures doc and viewData when it is created, but only docDetail is a remember
    // key.
    val taskQty by remember(docDetail) {
        derivedStateOf(TaskQtyProvider(docDetail, doc, viewData))
    }

    // The State itself is kept, not just its value, because KitReadyStateProvider is given this
    // State to read.
    val logQtyState = remember(docDetail) {
        derivedStateOf(LogQtyProvider(docDetail, doc))
    }
    val logQty by logQtyState

    val hasTask = doc.hasTask(viewData.operationType)

    val colors = getDocDetailsColors(
        docDetail,
        viewData.filter,
        hasTask
    )

    // logQty is a key, so a new log quantity also builds a new kit-ready provider.
    val kitReady by remember(docDetail, logQty) {
        derivedStateOf(KitReadyStateProvider(docDetail, logQtyState, doc.template.isCheckUnitTask))
    }

    // The caller reads these values from its derived states, so a change recomposes this content.
    val shouldShowUnitData = needShowUnitData

    val isUseBasicCoef = viewData.isUseBasicCoef
    val unitCoefValue = unitCoef
    // A null unit name becomes an empty string for the header.
    val unitNameValue = unitName.orEmpty()

    // The title uses the art name and falls back to the EGAIS art name when art is null or its
    // name is empty.
    HeadContent(
        Modifier.fillMaxWidth(),
        Alignment.Start,
        colors = colors,
        title = (docDetail.art?.name ?: "") // Arts
            .ifEmpty { docDetail.egaisArt.name }, // EGAIS arts
        logQty = if (viewData.filter == DMDocFilters.LOST_SELECT && !viewData.docView.isShowTaskSelected) {
            (docDetail.taskQty - docDetail.selectedQty)
        } else {
            // Under LOST_SELECT, when the view does not show selected task rows, the header shows
            // what is still left, taskQty minus selectedQty, e.g. 10 - 4 = 6. In every other case
            // it shows the derived log quantity.
            logQty
        },
        taskQty = taskQty,
        countDecimalSymbolsInQty = viewData.countDecimalSymbolsInQty,
        artNameOverflowMode = viewData.artNameOverflowMode,
        onShowArtName = onShowArtName,
        isShowUnitData = shouldShowUnitData,
        isUseBasicCoef = isUseBasicCoef,
        isCheckUnitTask = needShowKitReady,
        coef = unitCoefValue,
        unitName = unitNameValue,
        kitReadyState = kitReady
    )

    // The info block is drawn as a list element, not as a details card, at the navigator's current
    // step.
    DocDetailsInfoContent(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        doc = doc,
        docDetail = docDetail,
        operationType = viewData.operationType,
        docView = viewData.docView,
        filter = viewData.filter,
        currency = viewData.currency,
        attrsSettings = viewData.artAttrs,


        viewMode = viewData.viewMode,
        countDecimalSymbolsInQty = viewData.countDecimalSymbolsInQty,
        snDocFormatUseCase = viewData.snDocFormatUseCase,
        docLabel = viewData.docLabel,
        viewElement = DocFilterViewElement.LIST,
        currentStep = LocalDocNavigator.current.currentStep,
        isDocDetailsCard = false,
        isNeedUpdateArtRestAfterScan = viewData.isNeedUpdateArtRestAfterScan,
    )

    // The collect button appears only on KIT rows when manual art apply is on. A click does
    // nothing if no callback was passed.
    if (docDetail.rowType == DocDetails.Type.KIT && viewData.isManualApplyArt) {
        Spacer(modifier = Modifier.height(8.dp))

        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = LocalResources.current.getString(R.string.action_doc_detail_kit_collect),
            style = outlinedButtonStyle(),
            onClick = {
                onCollectKitClicked?.invoke(docDetail)
            }
        )
    }

    // The row position is shown as text in a chip aligned to the end of the row.
    if (needShowCounter){
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {

            Chip(
                style = grayCounterChipStyle(),
                text = position.toString(),
                isSingleLine = true
            )
        }
    }
}
