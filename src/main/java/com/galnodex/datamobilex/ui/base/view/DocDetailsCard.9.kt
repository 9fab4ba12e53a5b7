package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.theme.AppThemePreview

/**
 * Renders one document row as a card. Most parts depend on the visibility rules below, which
 * combine the view settings, the active filter, the operation type and the current step.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DocDetailCardItem(
    docViewSettings: DocViewEntity,
    docDetail: DocDetails,
    onClicked: (DocDetails) -> Unit,
    onLongClicked: (selectedArt: DocDetails?) -> Unit,
    operationType: OperationType,
    isDocDetailsCard: Boolean,
    template: Template,
    modifier: Modifier = Modifier,
    displayedFilter: DMDocFilters,
    doc: Doc,
    currentStep: DocStep?,
    readInfo: (String, DataType) -> Unit,
) {
    // The default background follows the row's own selection state. Whether the error colour
    // replaces it is decided from the card mode, the filter and the quantity.
    val isRedSelectedAlert = rememberIsRedSelectAlert(
        isDocDetailsCard = isDocDetailsCard,
        filter = displayedFilter,
        qty = docDetail.qty,
        color = MaterialTheme.colorScheme.surfaceError,
        defaultColor = if (docDetail.isSelected) MaterialTheme.colorScheme.highlightBackground else MaterialTheme.colorScheme.surface
    )

    // These flags are recomputed from their inputs on every recomposition, so changing a setting
    // or filter needs no extra invalidation.
    val needShowBarcode = isNeedShowBarcode(
        docDetail = docDetail,
        docView = docViewSettings,
        filter = displayedFilter,
        currentStep = currentStep
    )
    val needShowTare = isNeedShowTare(docDetail = docDetail)
    val needShowCell =
        isNeedShowCell(
            operationType = operationType,
            filter = displayedFilter,
            docView = docViewSettings,
            docDetail = docDetail,
            template = template
        )
    val needShowLostSelect =
        isNeedShowLostSelect(
            docView = docViewSettings,
            filter = displayedFilter,
            docDetail = docDetail
        )
    val needShowSelected =
        isNeedShowSelected(
            docView = docViewSettings,
            filter = displayedFilter
        )
    val needShowKi =
        isNeedShowKi(doc = doc, docView = docViewSettings, docDetail = docDetail)
    val needShowMarkingQtyInPack = isNeedShowMarkingQtyInPack(
        doc = doc,
        docDetail = docDetail,
        currentStep = currentStep
    )
    val needShowLimit =
        isNeedShowLimit(
            doc = doc,
            docView = docViewSettings,
            docDetail = docDetail,
            isDocDetailsCard = isDocDetailsCard,
            operationType = operationType
        )
    val needShowPackRow =
        isNeedShowPack(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowGroupPack =
        isNeedShowGroupPack(
            docView = docViewSettings,
            filter = displayedFilter,
            docDetail = docDetail
        )
    val needShowComment = isNeedShowComment(
        docView = docViewSettings,
        docDetail = docDetail
    )
    val needShowSn =
        isNeedShowSn(
            doc = doc,
            docView = docViewSettings,
            operationType = operationType,
            filter = displayedFilter,
            docDetail = docDetail
        )
    val needShowEgaisManufacturer =
        isNeedShowEgaisManufacturer(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowEgaisImporter =
        isNeedShowEgaisImporter(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowEgaisAlcocode =
        isNeedShowEgaisAlcocode(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowEgaisCapacity =
        isNeedShowEgaisCapacity(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowEgaisPercentAlco =
        isNeedShowEgaisPercentAlco(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowEgaisTypeAlco =
        isNeedShowEgaisTypeAlco(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowPrice =
        isNeedShowPrice(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowSumOfAll =
        isNeedShowSumOfAll(
            docView = docViewSettings,
            docDetail = docDetail
        )
    val needShowPlaceQty =
        isNeedShowPlaceQty(
            docView = docViewSettings,
            filter = displayedFilter
        )
    val needShowAttributes = isNeedShowDocFormRowAttributes(docDetail = docDetail)
    // These three texts come from the row's own data and feed the article, SN and cell lines
    // below.
    val barcodeAndDesctiptionText = rememberBarcodeAndDescription(doc, docDetail)
    val cellNameWithQty = rememberCellName(docDetail)
    val snTypes = rememberSnTypes(docDetail)

    // Only the top corners are rounded. As a standalone card it gets a 1dp border and no outer
    // padding. As a list item it gets a zero-width transparent border and 8dp padding on the sides
    // and bottom.
    Card(
        shape = RoundedCornerShape(
            topStart = 8.dp,
            topEnd = 8.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
        ),
        border = if (isDocDetailsCard)
            BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.border)
        else BorderStroke(width = 0.dp, color = Color.Transparent),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = 0.dp
        ),
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = if (!isDocDetailsCard) 8.dp else 0.dp,
                end = if (!isDocDetailsCard) 8.dp else 0.dp,
                bottom = if (!isDocDetailsCard) 8.dp else 0.dp
            )
            .combinedClickable(
                onClick = { onClicked(docDetail) },
                onLongClick = { if (!isDocDetailsCard) onLongClicked(docDetail) },
            ),
    ) {
        // Основной контент
        Box(
            modifier = Modifier
                .background(color = Color.Transparent)
                .padding(horizontal = 8.dp, vertical = 8.dp)
        ) {
            // Rows in order: the article name, the optional form attributes, SN types with the
            // price, then the article label beside the read-only cell field.
            Column(
                content = {
                    AwesomeRowItem(
                        icon = FontAwesomeIcons.Solid.Cubes,
                        iconPadding = PaddingValues(end = 12.dp, top = 2.dp),
                        size = AwesomeIconSize.NORMAL,
                        color = colors.iconSubdued,
                        padding = PaddingValues(top = 0.dp),
                        content = {
                            DoubleLinedText(first = docDetail.artName)
                        }
                    )

                    if (needShowAttributes) {
                        // Shown only when the row's attribute map is non-null and has at least one
                        // entry.
                        DocDetailCardItemAttributesPart(docDetail = docDetail)
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            if (snTypes != null) {
                                // The 140dp width keeps the SN block from squeezing the price,
                                // which takes the remaining width. Long SN text is ellipsized.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier
                                        .width(140.dp),
                                    content = {
                                        Icon(
                                            imageVector = FontAwesomeIcons.Solid.Sign,
                                            tint = colors.iconSubdued,
                                            contentDescription = "/",
                                            modifier = Modifier
                                                .size(14.dp)
                                        )
                                        Text(
                                            text = snTypes,
                                            lineHeight = 18.sp,
                                            style = TextStyle(
                                                textAlign = TextAlign.Start,
                                                platformStyle = PlatformTextStyle(
                                                    includeFontPadding = false
                                                )
                                            ),
                                            overflow = TextOverflow.Ellipsis,
                                            modifier = Modifier
                                                .padding(start = 6.dp)
                                                .wrapContentHeight(align = Alignment.CenterVertically)
                                        )
                                    }
                                )
                            }

                            if (needShowPrice) {
                                // Expense limits apply only under the SELECTED filter, and the
                                // limit figures themselves are never drawn here. The marquee
                                // scrolls prices that don't fit.
                                PriceWithLimit(
                                    price = docDetail.price,
                                    useExpenseLimits = displayedFilter == DMDocFilters.SELECTED,
                                    displayLimits = false,
                                    qty = docDetail.qty,
                                    limit = docDetail.limit,
                                    priceFactor = docDetail.priceFactor,
                                    isPriceWithVat = docDetail.isPriceWithVat,
                                    vatPercent = docDetail.vatPercent,
                                    textStyle = TextStyle(
                                        fontFamily = FontFamily(Font(R.font.roboto_medium)),
                                        fontWeight = FontWeight.Medium,
                                        textAlign = TextAlign.End,
                                        lineHeight = 18.sp,
                                        color = colors.textStrong,
                                        platformStyle = PlatformTextStyle(
                                            includeFontPadding = false
                                        )
                                    ),
                                    textModifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(align = Alignment.CenterVertically)
                                        .basicMarquee()
                                        .testTag("l_documentPrice_text")
                                )
                            }
                        }
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .requiredWidthIn(min = 120.dp, max = 240.dp),
                                content = {
                                    Text(
                                        text = stringResource(id = R.string.art),
                                        lineHeight = 18.sp,
                                        style = TextStyle(
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Start,
                                            color = colors.textSubdued,
                                            platformStyle = PlatformTextStyle(
                                                includeFontPadding = false
                                            )
                                        ),
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier
                                            .wrapContentHeight(align = Alignment.CenterVertically)
                                    )
                                    Text(
                                        text = barcodeAndDesctiptionText,
                                        lineHeight = 18.sp,
                                        style = TextStyle(
                                            textAlign = TextAlign.Start,
                                            color = colors.textSubdued,
                                            platformStyle = PlatformTextStyle(
                                                includeFontPadding = false
                                            )
                                        ),
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier
                                            .padding(start = 6.dp)
                                            .wrapContentHeight(align = Alignment.CenterVertically)
                                    )
                                }
                            )

                            PseudoTextFieldRow(
                                modifier = Modifier
                                    .padding(vertical = 0.dp, horizontal = 0.dp)
                                    .background(
                                        color = colors.inputField,
                                        shape = RoundedCornerShape(size = 6.dp)
                                    )
                                    .requiredHeightIn(min = 0.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                padding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                                placeholderText = "",
                                value = docDetail.cell.name,
                                onValueChanged = {},
                                singleLine = true,
                                maxLines = 1,
                                readOnly = true,
                                fontSize = dms(key = 17, min = 14, max = 19).sp,
                                content = {
                                    Icon(
                                        imageVector = FontAwesomeIcons.Solid.Grid3,
                                        tint = colors.textAccent,
                                        contentDescription = "grid",
                                        modifier = Modifier
                                            .size(18.dp)
                                    )
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = ImeAction.Done
                                ),
                                textModifier = Modifier
                                    .wrapContentHeight(align = Alignment.Bottom),
                                onDataType = {}
                            )
                        }
                    )
                },
                modifier = Modifier
                    .padding(
                        horizontal = 0.dp,
                        vertical = 0.dp
                    )
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Marking rows and rows with an empty barcode never show it. Otherwise the barcode shows when the
 * setting is on and the SELECTED filter is active, or whenever the step is SHOWING_ART_INFO, even
 * with the setting off. With filter ALL_DATA, the setting on and no step, the result is false.
 */
private fun isNeedShowBarcode(
    docDetail: DocDetails,
    docView: DocViewEntity,
    filter: DMDocFilters,
    currentStep: DocStep?
): Boolean {
    val isSelectedFilter = filter == DMDocFilters.SELECTED
    val markingArt = isMarkingArt(docDetail)
    val isShowingArtInfo = currentStep?.state == DocStepState.SHOWING_ART_INFO
    if (!markingArt && docDetail.barcode.barcode.isNotEmpty()) {
        return (docView.isShowBarcode && isSelectedFilter) || isShowingArtInfo
    }
    return false
}

/**
 * Depends only on the row: any non-empty tare name is shown, regardless of view settings.
 */
private fun isNeedShowTare(docDetail: DocDetails): Boolean {
    return docDetail.tare.name.isNotEmpty()
}

/**
 * The cell shows only if enabled in settings and the name is non-empty. One of these must also
 * hold: the SELECTED filter is active, or the settings for the current operation use cells in
 * GROUP mode. Select settings count only for SELECT and insert settings only for INSERT.
 */
private fun isNeedShowCell(
    docView: DocViewEntity,
    docDetail: DocDetails,
    operationType: OperationType,
    template: Template,
    filter: DMDocFilters
): Boolean {
    // Both task settings are read up front, but each one is checked only against its own operation
    // type.
    val selectSettings: DocTaskSettings = template.selectSettings
    val insertSettings: DocTaskSettings = template.insertSettings
    val isSelectGroupCell = operationType == OperationType.SELECT &&
            selectSettings.useCellMode != UseCell.NONE &&
            selectSettings.groupCellType == GroupCellType.GROUP
    val isInsertGroupCell = operationType == OperationType.INSERT &&
            insertSettings.useCellMode != UseCell.NONE &&
            insertSettings.groupCellType == GroupCellType.GROUP
    return docView.isShowCell && docDetail.cell.name.isNotEmpty() &&
            (isSelectGroupCell || isInsertGroupCell || filter == DMDocFilters.SELECTED)
}

/**
 * Hidden under SELECTED and LOST_SELECT, where it would duplicate what the filter already shows. A
 * zero or negative lostSelect also hides it.
 */
private fun isNeedShowLostSelect(docDetail: DocDetails, docView: DocViewEntity, filter: DMDocFilters): Boolean {
    return filter != DMDocFilters.SELECTED && filter != DMDocFilters.LOST_SELECT &&
            docView.isShowLostSelect && docDetail.lostSelect > 0f
}

/**
 * The selected-by-task figure appears only under the LOST_SELECT filter, the reverse of the
 * lost-select rule above.
 */
private fun isNeedShowSelected(docView: DocViewEntity, filter: DMDocFilters): Boolean {
    return filter == DMDocFilters.LOST_SELECT && docView.isShowSelectedByTask
}

/**
 * Only in marking documents, never on the marking row itself, and only when a full KI barcode is
 * present.
 */
private fun isNeedShowKi(doc: Doc, docDetail: DocDetails, docView: DocViewEntity): Boolean {
    return doc.template.markingSettings.isMarkingsDoc && docView.isShowKiz && !isMarkingArt(docDetail) &&
            docDetail.kiz.fullBarcode.isNotEmpty()
}

/**
 * A null qtyInPack hides it. With no current step the state is null, which is not in the excluded
 * list, so the value is shown. It is hidden only while waiting for a mark after an article or
 * while showing article info.
 */
private fun isNeedShowMarkingQtyInPack(doc: Doc, docDetail: DocDetails, currentStep: DocStep?): Boolean {
    return doc.template.markingSettings.isMarkingsDoc && docDetail.qtyInPack != null &&
            currentStep?.state !in arrayOf(DocStepState.WAIT_SCAN_MARK_AFTER_ART, DocStepState.SHOWING_ART_INFO)
}

private fun isNeedShowLimit(
    docView: DocViewEntity,
    docDetail: DocDetails,
    operationType: OperationType,
    doc: Doc,
    isDocDetailsCard: Boolean = false
): Boolean {
    // Never shown on the standalone card or a marking row. In INSERT it is also hidden when the
    // template uses the select log as the insert task.
    return docView.isShowLimit && !isDocDetailsCard && !isMarkingArt(docDetail) &&
            (operationType != OperationType.INSERT || !doc.template.isUseSelectLogAsInsertTask)
}

/**
 * The pack and the rules after it share one pattern: a view setting, non-empty data, and not a
 * marking row.
 */
private fun isNeedShowPack(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowPack && docDetail.pack.isNotEmpty() && !isMarkingArt(docDetail)
}

/**
 * The box pack also requires the SELECTED filter, unlike the plain pack.
 */
private fun isNeedShowGroupPack(docView: DocViewEntity, filter: DMDocFilters, docDetail: DocDetails): Boolean {
    return filter == DMDocFilters.SELECTED && docView.isShowBox && docDetail.boxPack.isNotEmpty() &&
            !isMarkingArt(docDetail)
}

private fun isNeedShowComment(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowTaskComment && docDetail.taskComment.isNotEmpty() && !isMarkingArt(docDetail)
}

private fun isNeedShowSn(
    doc: Doc,
    docView: DocViewEntity,
    operationType: OperationType,
    filter: DMDocFilters,
    docDetail: DocDetails
): Boolean {
    // The select settings apply only to SELECT and the insert settings only to INSERT. For each
    // one, SN use must be on, and either the SELECTED filter is active or SNs are grouped.
    val isSelectedFilter = filter == DMDocFilters.SELECTED
    val isSnUsed = (doc.template.selectSettings.useSnMode != UseSN.NOT_USE &&
            operationType == OperationType.SELECT &&
            (isSelectedFilter || doc.template.selectSettings.groupSnType == GroupSnType.GROUP)) ||
            (doc.template.insertSettings.useSnMode != UseSN.NOT_USE &&
                    operationType == OperationType.INSERT &&
                    (isSelectedFilter || doc.template.insertSettings.groupSnType == GroupSnType.GROUP))
    // With multi-SN logic an article without SN types has no serial numbers to show
    val hasNoSnTypes = if (doc.template.isMultiSnLogic) {
        // A missing article counts the same as an empty SN type list and hides the SN line.
        val art: Art? = docDetail.art
        art?.snTypes.isNullOrEmpty()
    } else {
        // Without multi-SN logic the article's SN types are not consulted.
        false
    }
    return docView.isShowSN && isSnUsed && !hasNoSnTypes
}

private fun isNeedShowEgaisManufacturer(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisManufacturer && docDetail.egaisArt.manufacturer.isNotEmpty() &&
            !isMarkingArt(docDetail)
}

private fun isNeedShowEgaisImporter(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisImporter && docDetail.egaisArt.importer.isNotEmpty() &&
            !isMarkingArt(docDetail)
}

private fun isNeedShowEgaisAlcocode(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisAlcocode && docDetail.egaisArt.alcocode.isNotEmpty() &&
            !isMarkingArt(docDetail)
}

/**
 * Any non-zero capacity is shown, including a negative one. Only exactly 0f hides it.
 */
private fun isNeedShowEgaisCapacity(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisCapacity && !isMarkingArt(docDetail) && docDetail.egaisArt.capacity != 0f
}

private fun isNeedShowEgaisPercentAlco(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    // Same rule as capacity: only exactly 0f hides it.
    return docView.isShowEgaisPercentAlco && !isMarkingArt(docDetail) && docDetail.egaisArt.percentAlco != 0f
}

private fun isNeedShowEgaisTypeAlco(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisTypeAlco && docDetail.egaisArt.typeAlco.isNotEmpty() &&
            !isMarkingArt(docDetail)
}

/**
 * Price and total ignore the filter and depend only on the setting and the marking check.
 */
private fun isNeedShowPrice(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowPrice && !isMarkingArt(docDetail)
}

private fun isNeedShowSumOfAll(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowSumOfAll && !isMarkingArt(docDetail)
}

/**
 * The log row count shows only for ALL_DATA and TASK, never under SELECTED or LOST_SELECT.
 */
private fun isNeedShowPlaceQty(docView: DocViewEntity, filter: DMDocFilters): Boolean {
    return docView.isShowLogRowsCount && (filter == DMDocFilters.ALL_DATA || filter == DMDocFilters.TASK)
}

/**
 * Most of the rules above exclude rows that pass this check. The match is made only on the article
 * id against MARKING_ART_ID.
 */
private fun isMarkingArt(docDetail: DocDetails): Boolean {
    return docDetail.art?.id == Constants.MARKING_ART_ID
}

/**
 * A null map and an empty map both hide the attributes part.
 */
private fun isNeedShowDocFormRowAttributes(docDetail: DocDetails): Boolean {
    val attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity>? = docDetail.attributes
    return !attributes.isNullOrEmpty()
}

/**
 * An empty row with qty 4 and basicQty 5 under ALL_DATA, drawn as a list item so the padding and
 * long-click path apply.
 */
@Preview
@Composable
@Suppress("FunctionName")
private fun DocDetailCardItemPreview() {
    AppThemePreview {
        DocDetailCardItem(
            docViewSettings = DocViewEntity(),
            docDetail = DocDetails.EMPTY.copy(qty = 4F, basicQty = 5F),
            operationType = OperationType.SELECT,
            isDocDetailsCard = false,
            template = Template.EMPTY,
            displayedFilter = DMDocFilters.ALL_DATA,
            doc = Doc.EMPTY,
            onClicked = { _ -> },
            onLongClicked = { },
            currentStep = null,
            readInfo = { _, _ -> }
        )
    }
}

/**
 * The full variant, with a prefix label of scaled width.
 */
@Preview
@Composable
@Suppress("FunctionName")
private fun DocDetailCardItem2Preview() {
    AppThemePreview {
        DocDetailCardItem2(
            prefixName = "Ид:",
            mainData = "FASD-2121-KDFD",
            mainTextStyle = MaterialTheme.typography.bodyLarge,
            additionalData = stringResource(id = R.string.art_by_barcode),
            leftComponent = {},
            rightComponent = {},
            prefixNameWidth = dms(key = 60, min = 50, max = 120).dp,
            onLongClicked = { }
        )
    }
}

/**
 * The compact variant relies on the defaults for the prefix, its width and the main text style.
 */
@Preview
@Composable
@Suppress("FunctionName")
private fun DocDetailCardItem2CompactPreview() {
    AppThemePreview {
        DocDetailCardItem2(
            mainData = "FASD-2121-KDFD",
            additionalData = stringResource(id = R.string.art_by_barcode),
            leftComponent = {},
            rightComponent = {},
            onLongClicked = { }
        )
    }
}

/**
 * A cell card with a prefix next to one with a null prefix, separated by a 12dp spacer.
 */
@Preview
@Composable
@Suppress("FunctionName")
private fun CellCardItemPreview() {
    AppThemePreview {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            CellCardItem(
                prefixName = "Ячейка:",
                cellName = "Зал, Ряд 5, Полка 2",
                onClicked = { },
                onLongClicked = { }
            )
            Spacer(modifier = Modifier.width(12.dp))
            CellCardItem(
                prefixName = null,
                cellName = "Зал, Ряд 5, Полка 2",
                onClicked = { },
                onLongClicked = { }
            )
        }
    }
}
