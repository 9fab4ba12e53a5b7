/*
 * Draws the body of one document-detail card in two stacked parts: a header with the article title
 * and its fact and task quantities, then an info block with the line's details in the context of
 * its document. Display settings come from the card view data. The current view, filter and label
 * come from the screen state, and the current step comes from the document navigator provided
 * through composition. The header's title callback is the supplied onShowArtName, so the caller
 * decides what showing the name means.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DocFilterViewElement
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsInfoContent

/**
 * Captures the detail line, its document, colors and screen state at construction, so invoke can
 * later draw the card from a column content lambda.
 */
internal class DocDetailItemCardContent(
    private val docDetail: DocDetails,
    private val viewData: DocDetailCardViewData,
    private val colors: ColorPair,
    private val onShowArtName: (String) -> Unit,
    private val doc: Doc,
    private val screenState: DocSelectiveCheckPackScreenState,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val tempModifier = Modifier.fillMaxWidth()
        val tempVerticalAlignment = Alignment.Top
        // Falls back to the EGAIS article name when the article has no name
        val tempTitle = docDetail.art?.name.orEmpty()
            .ifEmpty { docDetail.egaisArt.name }
        val tempTaskQty = docDetail.taskQty
        val tempFactQty = docDetail.qty
        // The same decimal count is passed to the info block below as tempCount, so both parts
        // format quantities alike.
        val tempCountDecimalSymbolsInQty = viewData.countDecimalSymbolsInQty
        val tempArtNameOverflowMode = viewData.artNameOverflowMode
        DocDetailsItemHeadContent(
            modifier = tempModifier,
            verticalAlignment = tempVerticalAlignment,
            colors = colors,
            title = tempTitle,
            factQty = tempFactQty,
            taskQty = tempTaskQty,
            countDecimalSymbolsInQty = tempCountDecimalSymbolsInQty,
            artNameOverflowMode = tempArtNameOverflowMode,
            onShowTitle = onShowArtName
        )

        // The info block spans the full width and sits 4 dp below the header.
        val tempModifier2 = Modifier.fillMaxWidth().padding(top = 4.dp)
        val tempDoc = doc
        val tempDocDetail = docDetail
        val tempOperationType = viewData.operationType
        val tempViewType = screenState.view
        val tempFilterType = screenState.filter
        val tempCurrency = viewData.currency
        val tempArtAttrs = viewData.artAttrs
        // This card always uses ARTS mode and the CARD element, whatever filter the screen state
        // holds.
        val tempFilterMode = DocFilterViewModeInMix.ARTS
        val tempCount = viewData.countDecimalSymbolsInQty
        val tempSnDocFormatUseCase = viewData.snDocFormatUseCase
        val tempLabel = screenState.label
        val tempFilterElementName = DocFilterViewElement.CARD
        // The navigator is read here because a CompositionLocal can only be read during
        // composition, not in the constructor.
        val tempCurrentStepType = LocalDocNavigator.current.getCurrentStep()
        // Amount editing is always off in this card, while refreshing the article rest after a
        // scan follows the view data.
        DocDetailsInfoContent(
            modifier = tempModifier2,
            doc = tempDoc,
            docDetail = tempDocDetail,
            operationType = tempOperationType,
            viewType = tempViewType,
            filter = tempFilterType,
            currency = tempCurrency,
            artAttrs = tempArtAttrs,
            viewMode = tempFilterMode,
            countDecimalSymbolsInQty = tempCount,
            snDocFormatUseCase = tempSnDocFormatUseCase,
            docLabel = tempLabel,
            viewElement = tempFilterElementName,
            currentStep = tempCurrentStepType,
            hasEditAmountAccess = false,
            isNeedUpdateArtRestAfterScan = viewData.isNeedUpdateArtRestAfterScan
        )
    }
}
