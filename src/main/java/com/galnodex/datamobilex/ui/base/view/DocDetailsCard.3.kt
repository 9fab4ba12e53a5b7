package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterViewElement
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.LocalResources
import java.io.File

/**
 * Document details card: photo and title, the quantity indicators next to them
 * and, optionally, the additional info section below.
 */
@Composable
fun DocDetailsCardContent(
    modifier: Modifier = Modifier,
    docDetails: DocDetails,
    doc: Doc,
    viewData: DocDetailCardViewData,
    isNeedShowImage: Boolean,
    image: File?,
    withAdditionalData: Boolean = true,
    isNeedShowLimit: Boolean,
    onShowArtName: (String) -> Unit
) {
    val localContext = LocalResources.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout(
            modifier = modifier
                .fillMaxWidth()
        ) {
            val (photo, limit) = createRefs()

            PhotoAndTitleView(
                Modifier
                    .constrainAs(photo) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        // Linking both top and bottom centres the photo vertically within the row.
                        bottom.linkTo(parent.bottom)
                    },
                docDetails,
                isNeedShowImage,
                image,
                viewData.artNameOverflowMode,
                onShowArtName
            )

            // Cached calculations for indicators
            val isCheckUnitTask by remember {
                derivedStateOf { doc.template.isCheckUnitTask(docDetails) }
            }
            val isUseBasicCoef = viewData.isUseBasicCoef
            // Quantities switch to basic units only when the basic coefficient is enabled and the
            // template is not a unit-check task.
            val isNeedShowInBasic = isUseBasicCoef && !isCheckUnitTask
            val coef = docDetails.barcode.coef

            // The coefficient label drops a zero fraction, so 12F shows as "12" and 0.5F as "0.5".
            // In basic units the label is always "1".
            val coefText = remember(isUseBasicCoef, isCheckUnitTask, coef) {
                val rawCoef = if (isNeedShowInBasic) 1F else coef
                val intCoef = rawCoef.toInt()
                if (intCoef.toFloat() == rawCoef) intCoef.toString() else rawCoef.toString()
            }

            // In basic units the one-unit string replaces the barcode's own unit name.
            val unitText = remember(isUseBasicCoef, isCheckUnitTask, docDetails.barcode.name) {
                if (isNeedShowInBasic) localContext.getString(R.string.one_unit)
                else docDetails.barcode.name
            }

            // Factor for converting quantities. In basic units it is the barcode coefficient,
            // otherwise 1 so quantities stay as they are. For example, coef 12 with selectedQty 2
            // gives 24.
            val unitCoef = remember(isUseBasicCoef, isCheckUnitTask, coef) {
                if (isNeedShowInBasic) coef else 1F
            }

            val taskQtyIndicator = remember(
                doc.template.isCheckUnitTask,
                viewData.isAllowsTaskCheck,
                viewData.docView.isShowTaskSelected,
                docDetails.taskQty
            ) {
                // The task indicator may be null. Only a non-null value is scaled into the same
                // unit as the log indicator.
                getTaskForDocDetailQtyIndicator(
                    docDetails,
                    doc.template.isCheckUnitTask,
                    viewData.isAllowsTaskCheck,
                    viewData.docView.isShowTaskSelected
                )?.times(unitCoef)
            }

            val logQtyIndicator = remember(
                docDetails.log.unitQty,
                docDetails.selectedQty,
                unitCoef,
                doc.template.isCheckUnitTask
            ) {
                // The selected quantity is scaled by unitCoef, while the logged unit quantity is
                // passed as it is.
                getLogForDocDetailQtyIndicator(
                    docDetails.log.unitQty,
                    docDetails.selectedQty * unitCoef,
                    doc.template.isCheckUnitTask
                )
            }

            LimitTaskMeasureView(
                Modifier
                    .padding(start = 0.dp, top = 8.dp)
                    .constrainAs(limit) {
                        width = Dimension.fillToConstraints
                        height = Dimension.wrapContent
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // With fillToConstraints, the indicators take all the width between the
                        // photo's end and the parent's end.
                        start.linkTo(photo.end)
                        end.linkTo(parent.end)
                    },
                viewData.docView.isShowLimit && isNeedShowLimit,
                docDetails.limitQty,
                unitText,
                coefText,
                getDocDetailsColors(
                    docDetails,
                    viewData.filter,
                    doc.hasTask(viewData.operationType)
                ),
                logQtyIndicator,
                viewData.countDecimalSymbolsInQty,
                taskQtyIndicator
            )
        }

        // Additional info is placed below the photo and indicator row, not inside the constraint
        // layout.
        if (withAdditionalData) {
            DocDetailsInfoContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                doc = doc,
                docDetails = docDetails,
                operationType = viewData.operationType,
                docView = viewData.docView,
                filter = viewData.filter,
                currency = viewData.currency,
                artAttrs = viewData.artAttrs,
                viewMode = viewData.viewMode,
                countDecimalSymbols = viewData.countDecimalSymbolsInQty,
                snDocFormatUseCase = viewData.snDocFormatUseCase,
                docLabel = viewData.docLabel,
                currentViewElement = DocFilterViewElement.CARD,
                currentStep = viewData.currentStep,
                isLabelShowSnByNomencl = true,
                isNeedUpdateArtRestAfterScan = viewData.isNeedUpdateArtRestAfterScan
            )
        }
    }
}
