/*
 * Renders a document row as a card whose content is settled before layout. The function first
 * computes a container colour and a set of boolean flags from the view settings, the displayed
 * filter, the operation type, the template, the document and the current step, and then builds
 * three texts from the row. It then lays out a Card holding a column: the article name, optional
 * form attributes, an SN-and-price row, and an article-and-cell row. Taps always reach onClicked,
 * while long presses reach onLongClicked only in list-item mode. The private previews below render
 * this card, DocDetailCardItem2 and CellCardItem with fixed sample data.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import java.io.File
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterViewElement
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.artImagePreview
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.theme.ColorPair
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import com.galnodex.datamobilex.theme.backgroundShapeColorSecond
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.roundCornerShape
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.orZero
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.ui.presentation.doc.BodyContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.extensions.formatUIRound2
import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatParams
import kotlinx.coroutines.runBlocking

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
    // Unlike most flags here, this one is given only the row, so neither the view settings nor the
    // filter are passed in to decide it.
    val needShowTare = isNeedShowTare(docDetail = docDetail)
    // This flag gates the read-only cell field at the end of the last row, and it is the only call
    // here that also receives the template. When it is true beside the barcode block, SpaceBetween
    // puts the barcode text at the start and the cell field at the end. The field never edits
    // anything from here, because readOnly is true and onValueChanged and onDataType are empty
    // lambdas.
    val needShowCell =
        isNeedShowCell(
            operationType = operationType,
            filter = displayedFilter,
            docView = docViewSettings,
            docDetail = docDetail,
            template = template
        )
    // This flag receives the view settings, the filter and the row, but not the operation type or
    // the step.
    val needShowLostSelect =
        isNeedShowLostSelect(
            docView = docViewSettings,
            filter = displayedFilter,
            docDetail = docDetail
        )
    // Only the view settings and the filter are passed, so for a given settings object and filter
    // this flag comes out the same whatever row is drawn.
    val needShowSelected =
        isNeedShowSelected(
            docView = docViewSettings,
            filter = displayedFilter
        )
    // The document itself is an input here together with the settings and the row. Only a few
    // flags in this function take the document, and the barcode flag is not one of them.
    val needShowKi =
        isNeedShowKi(doc = doc, docView = docViewSettings, docDetail = docDetail)
    // This flag takes the document, the row and the current step but no view settings, so a
    // settings change cannot alter it through these arguments. currentStep is nullable, and the
    // list preview below passes null.
    val needShowMarkingQtyInPack = isNeedShowMarkingQtyInPack(
        doc = doc,
        docDetail = docDetail,
        currentStep = currentStep
    )
    // This is the only flag given isDocDetailsCard, so the same row may be judged differently as a
    // standalone card and as a list item. It also receives the operation type and the document.
    val needShowLimit =
        isNeedShowLimit(
            doc = doc,
            docView = docViewSettings,
            docDetail = docDetail,
            isDocDetailsCard = isDocDetailsCard,
            operationType = operationType
        )
    // Pack visibility takes the settings and the row. The group pack flag that follows
    // additionally takes the displayed filter.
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
    // needShowSn has the widest input set of the flags: the document, the settings, the operation
    // type, the filter and the row.
    val needShowSn =
        isNeedShowSn(
            doc = doc,
            docView = docViewSettings,
            operationType = operationType,
            filter = displayedFilter,
            docDetail = docDetail
        )
    // Each of the six EGAIS-prefixed flags below is given the same two inputs, the view settings
    // and the row, and none of them sees the filter or the operation type.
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
    // This flag gates PriceWithLimit in the second row. When it is false and snTypes is non-null,
    // the 140dp SN block is the row's only child, and SpaceBetween places it at the start.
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
    // The row is not an input, only the settings and the filter.
    val needShowPlaceQty =
        isNeedShowPlaceQty(
            docView = docViewSettings,
            filter = displayedFilter
        )
    // Unlike the other display flags, this one takes no view setting. The row alone decides
    // whether DocDetailCardItemAttributesPart is emitted under the article name.
    val needShowAttributes = isNeedShowDocFormRowAttributes(docDetail = docDetail)
    // These three texts come from the row's own data and feed the article, SN and cell lines
    // below.
    val barcodeAndDesctiptionText = rememberBarcodeAndDescription(doc, docDetail)
    // This becomes the value of the read-only cell field in the last row, drawn on a single line,
    // so a long cell name with its quantity does not wrap.
    val cellNameWithQty = rememberCellName(docDetail)
    // snTypes is nullable. A null result drops the whole SN block, icon included, so the price is
    // left alone in that row.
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
            containerColor = isRedSelectedAlert,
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
                            if (needShowBarcode) Row(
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

                            if (needShowCell) PseudoTextFieldRow(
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
                                value = cellNameWithQty,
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
 * An empty row with qty 4 and basicQty 5 under ALL_DATA, drawn as a list item so the padding and
 * long-click path apply.
 */
@Preview
@Composable
@Suppress("FunctionName")
private fun DocDetailCardItemPreview() {
    AppThemePreview {
        // copy keeps every other field of DocDetails.EMPTY, so the optional parts shown depend on
        // what EMPTY holds. Passing currentStep as null exercises the no-step path of the barcode
        // and marking flags, and Template.EMPTY goes into the cell flag.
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
        // stringResource is itself composable, so additionalData has to be resolved inside the
        // preview body rather than held in a constant. The empty left and right components leave
        // only the text parts to look at.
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
        // Both DocDetailCardItem2 previews share the same mainData and additionalData, so side by
        // side they differ only in the omitted prefix, width and style arguments.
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
        // With SpaceBetween and the 12dp Spacer between them, the two cards stay at least 12dp
        // apart, and any leftover width goes into the gaps.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            CellCardItem(
                prefixName = "Ячейка:",
                cellName = "Зал, Ряд 5, Полка 2",
                onClicked = { },
                onLongClicked = { }
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The same cellName as the first card makes the prefix the only difference between the
            // two, so the effect of dropping it is easy to compare.
            CellCardItem(
                prefixName = null,
                cellName = "Зал, Ряд 5, Полка 2",
                onClicked = { },
                onLongClicked = { }
            )
        }
    }
}

