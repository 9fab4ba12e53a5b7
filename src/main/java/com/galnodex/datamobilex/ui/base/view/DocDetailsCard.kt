/*
 * Renders a Compose card for one document row (DocDetails), together with the helpers that decide
 * what the card shows. DocDetailsCard wraps DocDetailsBox, which wraps DocDetailsCardContent.
 * Below the card it can add a horizontally scrolling row of fast-operation buttons. The content
 * places the article photo and title beside a block with the rest, the log/task quantity and the
 * unit. The colors for that block come from getDocDetailsColors, based on the filter and the row's
 * selected, task and place quantities. Under the header, DocDetailsInfoContent asks getItems for
 * an ordered list of title/value string pairs, built by isNeedShow* predicates and fill* list
 * extensions, and passes any non-empty list to BodyContent.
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
 * Outer entry point. isNeedShowLimit is fixed to true here, so in the header the rest indicator
 * depends only on viewData.docView.isShowLimit. The fast-operation row is added only for a
 * non-null, non-empty viewData.fastOperations. A null onFastActionClicked still draws the buttons,
 * but tapping them does nothing.
 */
@Composable
fun DocDetailsCard(
    modifier: Modifier = Modifier,
    docDetails: DocDetails,
    doc: Doc,
    viewData: DocDetailCardViewData,
    isNeedShowImage: Boolean,
    image: File?,
    withAdditionalData: Boolean = true,
    onShowArtName: (String) -> Unit,
    onFastActionClicked: ((DocDetailCardViewData.CardFastOperation) -> Unit)?
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard {
            DocDetailsBox(
                docDetails = docDetails,
                doc = doc,
                viewData = viewData,
                isNeedShowImage = isNeedShowImage,
                image = image,
                withAdditionalData = withAdditionalData,
                isNeedShowLimit = true,
                onShowArtName = onShowArtName
            )
        }

        // Copied into a local so that the null check, the size check and the iteration below all
        // read the same list.
        val cardOperations = viewData.fastOperations
        if(cardOperations != null && cardOperations.isNotEmpty()) {
            // The remembered scroll state keeps the row's scroll position across recompositions.
            val scrollState = rememberScrollState()
            Row(
                modifier = Modifier
                    .horizontalScroll(state = scrollState)
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The index is needed only for the spacer rule below.
                cardOperations.forEachIndexed {index, operation ->
                    AppCard {
                        val resources = LocalResources.current
                        CategoryButton(
                            modifier = Modifier
                                .defaultMinSize(minWidth = 250.dp),
                            title = operation.stringValue(resources),
                            icon = operation.icon,
                            buttonBackgroundColor = MaterialTheme.colors.chipUsualGreyColor,
                            isSelected = false,
                            withHoverEnabled = true,
                            onClick = remember(onFastActionClicked, operation) { {
                                onFastActionClicked?.invoke(operation)
                            }}
                        )
                    }
                    // With three operations, only indices 0 and 1 pass the check, which gives two
                    // spacers and no trailing gap after the last button.
                    if(index < cardOperations.size-1) {
                        // ADDING SPACER ONLY BETWEEN ELEMENTS
                        Spacer(Modifier.width(8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Remaining quantity to select. For example, taskQty 10 and selectedQty 7 give 3. Over-selection
 * gives a negative number, which isNeedShowLostSelect filters out by requiring a value above zero.
 */
private val DocDetails.lostSelect: Float
    get() = taskQty - selectedQty

// Wraps the document details content in a card box.
@Composable
fun DocDetailsBox(
    modifier: Modifier = Modifier,
    docDetails: DocDetails,
    doc: Doc,
    viewData: DocDetailCardViewData,
    isNeedShowImage: Boolean,
    image: File?,
    withAdditionalData: Boolean = true,
    isNeedShowLimit: Boolean,
    onShowArtName: (String) -> Unit,
) {
    // The modifier goes to the inner content, not to AppCardBox, so callers size the layout inside
    // the box.
    AppCardBox {
        DocDetailsCardContent(
            modifier = modifier,
            docDetails = docDetails,
            doc = doc,
            viewData = viewData,
            isNeedShowImage = isNeedShowImage,
            image = image,
            withAdditionalData = withAdditionalData,
            isNeedShowLimit = isNeedShowLimit,
            onShowArtName = onShowArtName,
        )
    }
}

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
    // Read here in the composable body because the remember calculation blocks below cannot read
    // composition locals. The unitText block captures this value.
    val localContext = LocalResources.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout(
            modifier = modifier
                .fillMaxWidth()
        ) {
            // Two references: the photo is pinned to the parent's start, top and bottom, and the
            // limit block spans from the photo's end to the parent's end.
            val (photo, limit) = createRefs()

            PhotoAndTitleView(
                Modifier
                    .constrainAs(photo) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                docDetails,
                isNeedShowImage,
                image,
                viewData.artNameOverflowMode,
                onShowArtName
            )

            // Cached calculations for indicators
            val isCheckUnitTask by remember(doc.template.isCheckUnitTask) {
                derivedStateOf { doc.template.isCheckUnitTask }
            }
            val isUseBasicCoef = viewData.isUseBasicCoef
            // Quantities are shown in basic units only when the basic coefficient is enabled and
            // the template does not check unit tasks. This one flag drives the coefficient text,
            // the unit name and the scale factor below.
            val isNeedShowInBasic = isUseBasicCoef && !isCheckUnitTask
            val coef = docDetails.barcode.coef

            // The remember keys include both inputs of isNeedShowInBasic, so the cached text
            // follows that flag as well.
            val coefText = remember(isUseBasicCoef, isCheckUnitTask, coef) {
                val rawCoef = if (isNeedShowInBasic) 1F else coef
                val intCoef = rawCoef.toInt()
                // Drops a zero fraction: coef 6.0 gives "6", coef 2.5 gives "2.5". In basic mode
                // the text is always "1".
                if (intCoef.toFloat() == rawCoef) intCoef.toString() else rawCoef.toString()
            }

            // In basic mode the unit label is the one_unit resource string; otherwise it is the
            // barcode's name.
            val unitText = remember(isUseBasicCoef, isCheckUnitTask, docDetails.barcode.name) {
                if (isNeedShowInBasic) localContext.getString(R.string.one_unit)
                else docDetails.barcode.name
            }

            // Scale factor for the quantity indicators. In basic mode the row's quantities are
            // multiplied by the barcode coefficient: coef 6 with selectedQty 2 shows 12. Otherwise
            // the factor is 1.
            val unitCoef = remember(isUseBasicCoef, isCheckUnitTask, coef) {
                if (isNeedShowInBasic) coef else 1F
            }

            // Null when task checking is off, the selected-task view is off or the row is the
            // marking art. In that case the safe call skips the scaling and the indicator shows no
            // task value. Example: a task of 5 with unitCoef 6 shows 30.
            val taskQtyIndicator = remember(
                doc.template.isCheckUnitTask,
                viewData.isAllowsTaskCheck,
                viewData.docView.isShowTaskSelected,
                docDetails,
                unitCoef
            ) {
                getTaskForDocDetailQtyIndicator(
                    docDetails,
                    doc.template.isCheckUnitTask,
                    viewData.isAllowsTaskCheck,
                    viewData.docView.isShowTaskSelected
                )?.times(unitCoef)
            }

            // In unit-check mode isNeedShowInBasic is false, so unitCoef is 1 and the log's
            // unitQty is passed unscaled. Otherwise the scaled selected quantity is shown.
            val logQtyIndicator = remember(
                docDetails.log.unitQty,
                docDetails.selectedQty,
                unitCoef,
                doc.template.isCheckUnitTask
            ) {
                getLogForDocDetailQtyIndicator(
                    docDetails.log.unitQty,
                    docDetails.selectedQty * unitCoef,
                    doc.template.isCheckUnitTask
                )
            }

            // fillToConstraints lets the block take all the width between the photo and the
            // parent's end. The rest value is shown only when both the docView setting and the
            // caller's isNeedShowLimit allow it. Colored states are used only when the document
            // has a task for the current operation type.
            LimitTaskMeasureView(
                Modifier
                    .padding(start = 0.dp, top = 8.dp)
                    .constrainAs(limit) {
                        width = Dimension.fillToConstraints
                        height = Dimension.wrapContent
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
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

        // isDocDetailsCard is true here, which makes isNeedShowLimit in getItems return false, so
        // the rest already drawn in the header is not listed a second time.
        if (withAdditionalData) {
            DocDetailsInfoContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                doc = doc,
                docDetail = docDetails,
                operationType = viewData.operationType,
                docView = viewData.docView,
                filter = viewData.filter,
                currency = viewData.currency,
                attrsSettings = viewData.artAttrs,
                viewMode = viewData.viewMode,
                countDecimalSymbolsInQty = viewData.countDecimalSymbolsInQty,
                snDocFormatUseCase = viewData.snDocFormatUseCase,
                docLabel = viewData.docLabel,
                viewElement = DocFilterViewElement.CARD,
                currentStep = viewData.currentStep,
                isDocDetailsCard = true,
                isNeedUpdateArtRestAfterScan = viewData.isNeedUpdateArtRestAfterScan
            )
        }
    }
}

/**
 * Optional article image followed by the article name. In END mode the name is cut after three
 * lines and ends with a "show more" icon that reports the full name through onShowArtName.
 */
@Composable
private fun PhotoAndTitleView(
    modifier: Modifier = Modifier,
    details: DocDetails,
    isNeedShowImage: Boolean,
    image: File?,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The image is loaded through Coil. A null file falls back to the same drawable that
        // serves as the placeholder, and the bitmap is cross-faded in with 16f rounded corners.
        if (isNeedShowImage) {
            val imagePreviewSize = AppSize.artImagePreview
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(data = image ?: R.drawable.icon_image_fill)
                        .apply(block = { crossfade(true) })
                        .placeholder(R.drawable.icon_image_fill)
                        .transformations(RoundedCornersTransformation(16f))
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(imagePreviewSize)
                    .clip(MaterialTheme.shapes.medium)
                    .border(
                        1.dp,
                        MaterialTheme.colors.secondary,
                        MaterialTheme.shapes.medium
                    )
            )
            // The gap is added only when an image is drawn, so without an image the title starts
            // at the row's edge.
            Spacer(Modifier.width(8.dp))
        }
        // Starts as the full name (empty when there is no art) and is reset whenever details
        // change. onTextLayout may replace it with a truncated version that contains the inline
        // icon.
        var annotatedString by
            remember(details) { mutableStateOf(AnnotatedString.Builder(details.art?.name ?: "").toAnnotatedString()) }
        TitleText(
            modifier = Modifier.fillMaxWidth(),
            text = annotatedString,
            overflow = when (artNameOverflowMode) {
                TextOverflowMode.END -> TextOverflow.Clip
                TextOverflowMode.VISIBLE -> TextOverflow.Visible
            },
            maxLines = when (artNameOverflowMode) { TextOverflowMode.END -> 3; TextOverflowMode.VISIBLE -> Int.MAX_VALUE },
            inlineContent = mapOf(
                Pair(
                    "showMore",
                    InlineTextContent(
                        Placeholder(
                            width = MaterialTheme.typography.h3.fontSize,
                            height = MaterialTheme.typography.h3.fontSize,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        RoundIcon(
                            iconId = R.drawable.icon_arrow_down,
                            iconColor = MaterialTheme.colors.secondary,
                            modifier = Modifier.offset(4.dp, 0.dp),
                            onClick = { onShowArtName(details.art?.name ?: "") }
                        )
                    })
            ),
            onTextLayout = { textLayoutResult: TextLayoutResult ->
                // Cut the name at the end of the last allowed line and append the "show more" icon
                if (textLayoutResult.hasVisualOverflow) {
                    // getLineEnd(2, true) gives the visible end of the third line, excluding
                    // trailing whitespace. One more character is dropped to make room for the
                    // icon. If the third line ends at index 90, the substring keeps indices 0 to
                    // 88. Writing the state triggers a recomposition with the shorter text.
                    if (textLayoutResult.lineCount >= 3) {
                        val endOfLineIndex = textLayoutResult.getLineEnd(2, true)
                        val newText = AnnotatedString.Builder(
                            details.art?.name?.substring(0, endOfLineIndex - 1) ?: ""
                        )
                        newText.appendInlineContent(id = "showMore")
                        annotatedString = newText.toAnnotatedString()
                    }
                }
            }
        )
    }
}

// Task quantity is shown only when task checking is allowed and selected, and never for the marking art.
fun getTaskForDocDetailQtyIndicator(
	docDetail: DocDetails,
	isUnitQty: Boolean,
	isAllowsTaskCheck: Boolean,
	isShowTaskSelected: Boolean
) = if ((!isAllowsTaskCheck || !isShowTaskSelected || docDetail.art?.id == Constants.MARKING_ART_ID)) {
	null
} else if (isUnitQty) {
	// In unit-check mode the task's unit quantity is used; otherwise the row's task quantity is
	// used.
	docDetail.task.unitQty
} else {
	docDetail.taskQty
}

/**
 * Picks the log quantity for the indicator. In unit-check mode it is unitQty, which can be null
 * and then leaves only the icon; otherwise it is the given row quantity. The header passes the
 * scaled selectedQty, while getItems passes docDetail.qty.
 */
fun getLogForDocDetailQtyIndicator(
	unitQty: Float?,
	rowQty: Float,
	isUnitQty: Boolean
) = if (isUnitQty) unitQty else rowQty

/**
 * Horizontal variant: a round icon with a pill to its right. Height is capped at 72dp. The pill
 * shows the log quantity and, when present, the task quantity, separated by a dot.
 */
@Composable
fun DocDetailHeadQtyIndicatorHorizontal(
	modifier: Modifier = Modifier,
	colors: ColorPair,
	countDecimalSymbolsInQty: Int,
	logQty: Float?,
	taskQty: Float? = null
) {
	// Null when logQty is null; otherwise formatted with the configured number of decimals.
	val countStr = if (taskQty == null) {
		logQty?.formatUICountDecimal(countDecimalSymbolsInQty)
	} else {
		logQty?.formatUICountDecimal(countDecimalSymbolsInQty)
	}
	// A null task and a task of exactly zero are treated the same, so a zero task hides both the
	// value and the separator dot.
	val taskStr = if (taskQty == null || taskQty == 0.0f) null else {
		taskQty.formatUICountDecimal(countDecimalSymbolsInQty)
	}

	Row(
		modifier = modifier.heightIn(max = 72.dp),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.CenterVertically
	) {
		RoundIcon(
			modifier = Modifier
				.size(36.dp)
				.zIndex(1f),
			contentPadding = PaddingValues(4.dp),
			iconId = R.drawable.icon_doc_item_qty_indicator,
			iconBackground = colors.primary,
			iconColor = Color.White,
			iconBorderColor = colors.secondary
		)
		// Without any value only the icon is drawn
		if (countStr.isNullOrEmpty() && taskStr.isNullOrEmpty()) return@Row
		// The pill is shifted 10dp left under the icon: it has zIndex 0 and the icon has zIndex 1,
		// so the icon overlaps the pill's rounded start.
		Surface(
			modifier = Modifier
				.height(36.dp)
				.offset(x = (-10).dp)
				.zIndex(0f),
			shape = RoundedCornerShape(40.dp),
			color = colors.secondary,
			contentColor = MaterialTheme.colors.onBackground,
		) {
			Row(
				modifier = Modifier.padding(horizontal = 12.dp),
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.CenterVertically
			) {
				val upperNotEmpty = !countStr.isNullOrEmpty()
				val lowerNotEmpty = !taskStr.isNullOrEmpty()
				if (upperNotEmpty) {
					AppText(
						text = countStr.toString(),
						style = MaterialTheme.typography.h4,
						maxLines = 1
					)
				}
				// The dot appears only between two values. A log of 3 and a task of 10 read "3 •
				// 10"; a log of 3 alone reads "3".
				if (upperNotEmpty && lowerNotEmpty) {
					Spacer(
						modifier = Modifier
							.padding(horizontal = 6.dp)
							.clip(RoundedCornerShape(50))
							.background(colors.primary)
							.size(6.dp)
					)
				}
				if (lowerNotEmpty) {
					AppText(
						text = taskStr.toString(),
						style = MaterialTheme.typography.h4,
						maxLines = 1
					)
				}
			}
		}
	}
}

// Vertical quantity indicator for a document detail head: a round icon above a rounded
// surface that shows the log quantity and, when set and non-zero, the task quantity.
@Composable
fun DocDetailHeadQtyIndicatorVertical(
    modifier: Modifier = Modifier,
    colors: ColorPair,
    countDecimalSymbolsInQty: Int,
    logQty: Float?,
    taskQty: Float? = null,
) {
    // Same value rules as the horizontal variant, but the values are formatted with the two extra
    // flags passed to formatUICountDecimal.
    val firstValue: String?
    val secondValue: String?
    if (taskQty == null) {
        firstValue = logQty?.formatUICountDecimal(countDecimalSymbolsInQty, false, true)
        secondValue = null
    } else {
        firstValue = logQty?.formatUICountDecimal(countDecimalSymbolsInQty, false, true)
        // A zero task quantity is not shown
        secondValue = if (taskQty != 0f) {
            taskQty.formatUICountDecimal(countDecimalSymbolsInQty, false, true)
        } else {
            null
        }
    }
    // Negative spacing pulls the pill 10dp up under the icon, and the icon's higher zIndex keeps
    // it drawn on top.
    Column(
        modifier = modifier.wrapContentSize(),
        verticalArrangement = Arrangement.spacedBy((-10).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val iconSize = 36.dp
        RoundIcon(
            Modifier.size(iconSize).zIndex(1f),
            PaddingValues(4.dp),
            R.drawable.icon_doc_item_qty_indicator,
            colors.primary,
            Color.White,
            colors.secondary,
        )
        // When neither value is present, only the icon is drawn.
        if (!firstValue.isNullOrEmpty() || !secondValue.isNullOrEmpty()) {
            Surface(
                modifier = Modifier.height(iconSize).zIndex(0f),
                shape = RoundedCornerShape(40.dp),
                color = colors.secondary,
                contentColor = MaterialTheme.colors.onBackground,
                border = null,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val hasFirst = !firstValue.isNullOrEmpty()
                    val hasSecond = !secondValue.isNullOrEmpty()
                    if (hasFirst) {
                        AppText(
                            text = firstValue.toString(),
                            style = MaterialTheme.typography.h4,
                            maxLines = 1,
                        )
                    }
                    // Dot separator between both values
                    if (hasFirst && hasSecond) {
                        Spacer(
                            modifier = Modifier
                                .padding(horizontal = 6.dp)
                                .clip(RoundedCornerShape(50))
                                .background(colors.primary)
                                .size(6.dp)
                        )
                    }
                    if (hasSecond) {
                        AppText(
                            text = secondValue.toString(),
                            style = MaterialTheme.typography.h4,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

// Shows the unit coefficient card and, when the unit name is not empty, the unit name card.
@Composable
fun UnitDataView(isUseBasicCoef: Boolean, isCheckUnitTask: Boolean, coef: Float, unitName: String) {
    val resources = LocalResources.current
    val coefficient = if (isUseBasicCoef && !isCheckUnitTask) 1f else coef
    val coefValue = if (coefficient.toInt().toFloat() == coefficient)
        coefficient.toInt().toString() else coefficient.toString()
    val unit = if (isUseBasicCoef && !isCheckUnitTask) resources.getString(R.string.one_unit) else unitName
    val shapeColor = MaterialTheme.colors.divider

    Row(
        modifier = Modifier.wrapContentWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    )
    {
        Surface(
            shape = MaterialTheme.shapes.roundCornerShape,
            color = shapeColor,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                RoundIcon(
                    modifier = Modifier.size(36.dp),
                    iconId = R.drawable.ic_package,
                    iconColor = MaterialTheme.colors.primary,
                    iconBackground = MaterialTheme.colors.divider
                )
                Text(
                    text = coefValue,
                    modifier = Modifier.padding(end = 16.dp),
                    color = MaterialTheme.colors.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.h4
                )
            }
        }
        if (unit.isNotEmpty()) {
            // The unit chip is shifted 10dp left so that it tucks against the coefficient surface.
            Surface(
                modifier = Modifier
                    .height(36.dp)
                    .offset(x = (-10).dp),
                shape = RoundedCornerShape(40.dp),
                color = MaterialTheme.colors.backgroundShapeColorSecond,
                contentColor = MaterialTheme.colors.onBackground,
                border = BorderStroke(1.dp, MaterialTheme.colors.divider)
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    AppText(
                        text = unit,
                        modifier = Modifier,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Функция определения цвета записи документ
 *
 * @param docDetails позиция документа
 * @param filter текущий фильтр списка
 * @param useColors использовать ли другие цвета
 */
@Composable
fun getDocDetailsColors(docDetails: DocDetails, filter: DMDocFilters, useColors: Boolean): ColorPair {
    // True when placeQty is set and is smaller than the number of log rows. For example, placeQty
    // 3 with 5 log rows gives true. A null placeQty never counts as lost.
    val isLostExist = remember(docDetails) {
        if (docDetails.placeQty != null) docDetails.placeQty!! < docDetails.logRowsCount else false
    }

    return when (filter) {
        // Under the SELECTED filter the usual colors are used regardless of quantities or
        // useColors.
        DMDocFilters.SELECTED -> {
            MaterialTheme.colors.docDetailItemUsual
        }
        else -> {
            if (useColors) {
                // The branches are checked in order, so a finished art or a selection within
                // bounds wins over the disabled and error states. With min 5 and max 10: selected
                // 7 is success, 12 is error, 3 is in process, and 0 is usual unless isLostExist
                // makes it error. A disabled row with selected 12 stays usual.
                when {
                    (docDetails.selectedQty > 0f && docDetails.minTaskQty <= docDetails.selectedQty && docDetails.selectedQty <= docDetails.maxTaskQty)
                            || (docDetails.art?.isFinished ?: false) -> {
                        MaterialTheme.colors.docDetailItemSuccess
                    }
                    docDetails.isDisabled -> MaterialTheme.colors.docDetailItemUsual
                    docDetails.maxTaskQty < docDetails.selectedQty || isLostExist -> {
                        MaterialTheme.colors.docDetailItemError
                    }
                    (docDetails.selectedQty > 0f && docDetails.maxTaskQty > docDetails.selectedQty) ->
                        MaterialTheme.colors.docDetailItemInProcess
                    else -> {
                        MaterialTheme.colors.docDetailItemUsual
                    }
                }
            } else {
                MaterialTheme.colors.docDetailItemUsual
            }
        }

    }
}

/**
 * Контент информации по записи документа
 *
 * @param modifier модификатор
 * @param doc документ
 * @param docDetail позиция документа
 * @param operationType тип операции
 * @param currentStep текущий шаг режима детального сканирования документа
 * @param docView настройки внешнего вида документа (с какими полями работает пользователь)
 * @param filter фильтр
 * @param currency обозначение валюты
 * @param attrsSettings настройки отображения характеристик артикула
 * @param viewMode режим отображения в смешанном фильтре
 * @param countDecimalSymbolsInQty количество знаков после запятой в количестве
 * @param snDocFormatUseCase Формат позиции СН
 * @param docLabel Этикетка для документа
 * @param viewElement элемент представления (строка или карточка)
 * @param isDocDetailsCard является ли функция вызванной в режиме просмотра детальной информации
 * @param isNeedUpdateArtRestAfterScan требуется ли обновление остатка артикула после сканирования
 */
@Composable
fun DocDetailsInfoContent(
    modifier: Modifier,
    doc: Doc,
    docDetail: DocDetails,
    operationType: OperationType,
    docView: DocViewEntity,
    filter: DMDocFilters,
    currency: String,
    attrsSettings: ArtAttrsSettingsEntity,
    viewMode: DocFilterViewModeInMix,
    countDecimalSymbolsInQty: Int,
    snDocFormatUseCase: SNDocFormatUseCase,
    docLabel: DocLabel,
    viewElement: DocFilterViewElement,
    currentStep: DocStep?,
    isDocDetailsCard: Boolean = false,
    isNeedUpdateArtRestAfterScan: Boolean
) {
    val docInfo = LocalDocInfo.current
    val resources = LocalResources.current

    // getItems is a plain function, so it runs inside remember and is rebuilt only when one of
    // these keys changes, including the composition-local docInfo.
    val items = remember(
        doc,
        docInfo,
        docDetail,
        operationType,
        docView,
        filter,
        currency,
        attrsSettings,
        viewMode,
        countDecimalSymbolsInQty,
        snDocFormatUseCase,
        docLabel,
        viewElement,
        currentStep,
        isDocDetailsCard,
        isNeedUpdateArtRestAfterScan
    ) {
        getItems(
            resourcesProvider = resources,
            doc = doc,
            docInfo = docInfo,
            docDetail = docDetail,
            operationType = operationType,
            docView = docView,
            filter = filter,
            currency = currency,
            attrsSettings = attrsSettings,
            viewMode = viewMode,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            snDocFormatUseCase = snDocFormatUseCase,
            docLabel = docLabel,
            viewElement = viewElement,
            currentStep = currentStep,
            isDocDetailsCard = isDocDetailsCard,
            isNeedUpdateArtRestAfterScan = isNeedUpdateArtRestAfterScan
        )
    }

    // An empty list draws nothing, so no empty section is left under the card.
    if (items.isNotEmpty()) BodyContent(modifier, items)
}

/**
 * Функция получения записей для подробного отображения позиции документа
 *
 * @param resourcesProvider провайдер ресурсов
 * @param doc документ
 * @param docInfo настройки документа
 * @param docDetail позиция документа
 * @param operationType тип операции
 * @param docView настройки внешнего вида документа (с какими полями работает пользователь)
 * @param filter фильтр
 * @param currency обозначение валюты
 * @param attrsSettings настройки отображения характеристик артикула
 * @param viewMode режим отображения в смешанном фильтре
 * @param countDecimalSymbolsInQty количество знаков после запятой в количестве
 * @param snDocFormatUseCase Формат позиции СН
 * @param docLabel Этикетка для документа
 * @param viewElement элемент представления (строка или карточка)
 * @param isDocDetailsCard является ли функция вызванной в режиме просмотра детальной информации
 * @param isNeedUpdateArtRestAfterScan требуется ли обновление остатка артикула после сканирования
 *
 * @return список записей данных
 */
private fun getItems(
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    docInfo: DocInfo,
    docDetail: DocDetails,
    operationType: OperationType,
    docView: DocViewEntity,
    filter: DMDocFilters,
    currency: String,
    attrsSettings: ArtAttrsSettingsEntity,
    viewMode: DocFilterViewModeInMix,
    countDecimalSymbolsInQty: Int,
    snDocFormatUseCase: SNDocFormatUseCase,
    docLabel: DocLabel,
    viewElement: DocFilterViewElement,
    currentStep: DocStep?,
    isDocDetailsCard: Boolean = false,
    isNeedUpdateArtRestAfterScan: Boolean
): List<Pair<String, String>> {
    // The order of the checks below is the display order: barcode, price, sum, cell, tare/KI/pack
    // quantity, lost, selected, limit, SN, pack, box, comment, art attributes, Egais data, place
    // quantity and form attributes.
    val items = mutableListOf<Pair<String, String>>()

    if (isNeedShowBarcode(docDetail, docView, filter, currentStep)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_barcode) to docDetail.barcode.barcode
        )
    }

    if (isNeedShowPrice(docView, docDetail)) {
        items.fillPrice(resourcesProvider, docDetail, filter, currency)
    }

    if (isNeedShowSumOfAll(docView, docDetail)) {
        items.fillSumOfAll(resourcesProvider, docDetail, filter, currency)
    }

    // In CELLS mix mode, under the SELECTED filter or in a card, the cell is listed without
    // checking docView.isShowCell, even when its name is empty. Otherwise isNeedShowCell decides.
    if (viewMode == DocFilterViewModeInMix.CELLS
        && (filter == DMDocFilters.SELECTED || viewElement == DocFilterViewElement.CARD)
    ) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_current_cell) to docDetail.cell.name
        )
    } else {
        if (isNeedShowCell(docView, docDetail, operationType, doc.template, filter))
            items.add(resourcesProvider.getString(R.string.title_doc_current_cell) to docDetail.cell.name)
    }

    // Tare, KI and quantity in pack are listed only under the SELECTED filter or in a card.
    if (filter == DMDocFilters.SELECTED || viewElement == DocFilterViewElement.CARD) {
        if (isNeedShowTare(docDetail)) {
            items.add(resourcesProvider.getString(R.string.title_doc_current_tare) to docDetail.tare.name)
        }

        if (isNeedShowKi(doc, docDetail, docView))
            // An art with the USUAL mark type gets the barcode title; any other mark type gets the
            // kiz title.
            items.add((if (docDetail.art?.markType == MarkType.USUAL)
                            resourcesProvider.getString(R.string.title_doc_detail_item_barcode)
                       else
                            resourcesProvider.getString(R.string.title_doc_detail_item_kiz)) to docDetail.kiz.fullBarcode
            )
        if (isNeedShowMarkingQtyInPack(doc, docDetail, currentStep)) {
            items.add(
                resourcesProvider.getString(R.string.title_doc_detail_item_qty_in_pack) to
                        docDetail.qtyInPack.toString()
            )
        }
    }

    if (isNeedShowLostSelect(docDetail, docView, filter)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_lost_select) to
                    docDetail.lostSelect
                        .formatUICountDecimal(countDecimalSymbolsInQty)
        )
    }

    if (isNeedShowSelected(docView, filter)) {
        // Under LOST_SELECT this reports the row's qty, or the log's unitQty in unit-check mode. A
        // null unitQty adds no entry.
        getLogForDocDetailQtyIndicator(
            unitQty = docDetail.log.unitQty,
            rowQty = docDetail.qty,
            isUnitQty = doc.template.isCheckUnitTask
        )
            ?.let {
                items.add(
                    resourcesProvider.getString(R.string.title_doc_detail_item_task_of_selected_without_data) to
                            it.formatUICountDecimal(countDecimalSymbolsInQty)
                )
            }
    }

    if (isNeedShowLimit(
            docView = docView,
            docDetail = docDetail,
            operationType = operationType,
            doc = doc,
            isDocDetailsCard = isDocDetailsCard
        )
    ) {
        // orZero turns a missing art or a missing rest into zero before formatting, so the entry
        // is always a number.
        val value = when (isNeedUpdateArtRestAfterScan) {
            true -> docDetail.art?.rest.orZero()
            else -> docDetail.limitQty
        }.formatUICountDecimal(countDecimalSymbolsInQty)

        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_art_limit) to value
        )
    }

    // The marking art row never lists SN values.
    if (!isMarkingArt(docDetail)) {
        if (isNeedShowSn(doc, docView, operationType, filter, docDetail)) {
            items.fillSn(
                resourcesProvider,
                doc,
                snDocFormatUseCase,
                docLabel,
                docDetail,
                currentStep,
                filter,
            )
        }
    }

    if (isNeedShowPack(docView, docDetail)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_current_pack) to docDetail.pack
        )
    }

    if (isNeedShowGroupPack(docView, filter, docDetail)) {
        items.add(
            resourcesProvider.getString(R.string.title_settings_doc_view_box) to docDetail.boxPack
        )
    }

    if (isNeedShowComment(docView, docDetail)) {
        items.add(
            resourcesProvider.getString(R.string.title_doc_detail_item_task_comment) to docDetail.taskComment
        )
    }

    if (!isMarkingArt(docDetail)) {
        items.fillArtAttrs(attrsSettings, docView, docDetail)
    }

    if (doc.template.isUseEgais) {
        items.fillEgaisData(resourcesProvider, docDetail, docView)
    }

    if (isNeedShowPlaceQty(docView, filter)) {
        items.fillPlaceQty(resourcesProvider, docDetail, filter)
    }

    // Attributes are listed in the map's iteration order, each one filtered by
    // fillDocFormAttribute.
    if (isNeedShowDocFormRowAttributes(docDetail)) {
        docDetail.attributes?.let { attributes ->
            for (attribute in attributes.values) {
                items.fillDocFormAttribute(attribute, docInfo, docView)
            }
        }
    }

    return items
}

/**
 * The barcode is never shown for the marking art or for an empty barcode. Otherwise the
 * SHOWING_ART_INFO step shows it under any filter; in other steps it needs both
 * docView.isShowBarcode and the SELECTED filter.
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

private fun isNeedShowTare(docDetail: DocDetails): Boolean {
    return docDetail.tare.name.isNotEmpty()
}

/**
 * Besides the setting and a non-empty name, the cell needs either the SELECTED filter or grouped
 * cells for the current operation. For example, a SELECT operation whose selectSettings use cells
 * with the GROUP type shows the cell under any filter.
 */
private fun isNeedShowCell(
    docView: DocViewEntity,
    docDetail: DocDetails,
    operationType: OperationType,
    template: Template,
    filter: DMDocFilters
): Boolean {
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
 * Hidden under the SELECTED and LOST_SELECT filters, and only shown when the remainder is
 * positive. A task of 10 with 10 selected gives 0 and is hidden.
 */
private fun isNeedShowLostSelect(docDetail: DocDetails, docView: DocViewEntity, filter: DMDocFilters): Boolean {
    return filter != DMDocFilters.SELECTED && filter != DMDocFilters.LOST_SELECT &&
            docView.isShowLostSelect && docDetail.lostSelect > 0f
}

private fun isNeedShowSelected(docView: DocViewEntity, filter: DMDocFilters): Boolean {
    return filter == DMDocFilters.LOST_SELECT && docView.isShowSelectedByTask
}

private fun isNeedShowKi(doc: Doc, docDetail: DocDetails, docView: DocViewEntity): Boolean {
    return doc.template.markingSettings.isMarkingsDoc && docView.isShowKiz && !isMarkingArt(docDetail) &&
            docDetail.kiz.fullBarcode.isNotEmpty()
}

/**
 * A null step passes the check, because null is not among the two excluded states.
 */
private fun isNeedShowMarkingQtyInPack(doc: Doc, docDetail: DocDetails, currentStep: DocStep?): Boolean {
    return doc.template.markingSettings.isMarkingsDoc && docDetail.qtyInPack != null &&
            currentStep?.state !in arrayOf(DocStepState.WAIT_SCAN_MARK_AFTER_ART, DocStepState.SHOWING_ART_INFO)
}

/**
 * The details card already shows the rest in its header, so it is left out here. INSERT operations
 * also skip it when the template uses the select log as the insert task.
 */
private fun isNeedShowLimit(
    docView: DocViewEntity,
    docDetail: DocDetails,
    operationType: OperationType,
    doc: Doc,
    isDocDetailsCard: Boolean = false
): Boolean {
    return docView.isShowLimit && !isDocDetailsCard && !isMarkingArt(docDetail) &&
            (operationType != OperationType.INSERT || !doc.template.isUseSelectLogAsInsertTask)
}

private fun isNeedShowPack(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowPack && docDetail.pack.isNotEmpty() && !isMarkingArt(docDetail)
}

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
    val isSelectedFilter = filter == DMDocFilters.SELECTED
    // SN counts as used when the current operation's SN mode is not NOT_USE and either the
    // SELECTED filter is active or that operation groups SN.
    val isSnUsed = (doc.template.selectSettings.useSnMode != UseSN.NOT_USE &&
            operationType == OperationType.SELECT &&
            (isSelectedFilter || doc.template.selectSettings.groupSnType == GroupSnType.GROUP)) ||
            (doc.template.insertSettings.useSnMode != UseSN.NOT_USE &&
                    operationType == OperationType.INSERT &&
                    (isSelectedFilter || doc.template.insertSettings.groupSnType == GroupSnType.GROUP))
    // With multi-SN logic an article without SN types has no serial numbers to show
    val hasNoSnTypes = if (doc.template.isMultiSnLogic) {
        // A null art also counts as having no SN types, so with multi-SN logic such a row lists no
        // SN.
        val art: Art? = docDetail.art
        art?.snTypes.isNullOrEmpty()
    } else {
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

private fun isNeedShowEgaisCapacity(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    // Numeric Egais fields are listed only when non-zero, while the text fields require non-empty
    // text.
    return docView.isShowEgaisCapacity && !isMarkingArt(docDetail) && docDetail.egaisArt.capacity != 0f
}

private fun isNeedShowEgaisPercentAlco(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisPercentAlco && !isMarkingArt(docDetail) && docDetail.egaisArt.percentAlco != 0f
}

private fun isNeedShowEgaisTypeAlco(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowEgaisTypeAlco && docDetail.egaisArt.typeAlco.isNotEmpty() &&
            !isMarkingArt(docDetail)
}

private fun isNeedShowPrice(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowPrice && !isMarkingArt(docDetail)
}

private fun isNeedShowSumOfAll(docView: DocViewEntity, docDetail: DocDetails): Boolean {
    return docView.isShowSumOfAll && !isMarkingArt(docDetail)
}

private fun isNeedShowPlaceQty(docView: DocViewEntity, filter: DMDocFilters): Boolean {
    // Place quantity is listed only under the ALL_DATA and TASK filters.
    return docView.isShowLogRowsCount && (filter == DMDocFilters.ALL_DATA || filter == DMDocFilters.TASK)
}

private fun isMarkingArt(docDetail: DocDetails): Boolean {
    // Identified by id alone; a row without an art is never the marking art.
    return docDetail.art?.id == Constants.MARKING_ART_ID
}

private fun isNeedShowDocFormRowAttributes(docDetail: DocDetails): Boolean {
    val attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity>? = docDetail.attributes
    return !attributes.isNullOrEmpty()
}

// Lays out the rest indicator, the quantity indicator and a column with the
// additional text and the unit chip.
@Composable
private fun LimitTaskMeasureView(
    modifier: Modifier = Modifier,
    isShowRest: Boolean,
    limitQty: Float,
    unit: String?,
    additionalText: String,
    colors: ColorPair,
    logQty: Float?,
    countDecimalSymbolsInQty: Int,
    taskForDocDetailQty: Float?
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Rest
        if (isShowRest) {
            // The rest is formatted again only when the quantity or the decimal count changes.
            val formattedQty = remember(limitQty, countDecimalSymbolsInQty) {
                limitQty.formatUICountDecimal(
                    countDecimal = countDecimalSymbolsInQty
                )
            }

            IconWithValueVerticalView(
                modifier = Modifier,
                icon = R.drawable.icon_art_rest,
                value = formattedQty
            )
        }

        DocDetailHeadQtyIndicatorVertical(
            modifier = Modifier,
            colors = colors,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            logQty = logQty,
            taskQty = taskForDocDetailQty
        )

        // Negative spacing makes the coefficient surface (zIndex 1) overlap the top of the unit
        // chip (zIndex 0).
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy((-10).dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Surface(
                modifier = Modifier.zIndex(1f),
                shape = MaterialTheme.shapes.roundCornerShape,
                color = MaterialTheme.colors.divider
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    RoundIcon(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .size(34.dp),
                        iconId = R.drawable.ic_package,
                        iconColor = MaterialTheme.colors.primary,
                        iconBackground = MaterialTheme.colors.divider
                    )
                    // With an empty coefficient text only the package icon is drawn.
                    if (additionalText.isNotEmpty()) {
                        Text(
                            text = additionalText,
                            modifier = Modifier.padding(end = 8.dp),
                            color = MaterialTheme.colors.primary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            // Unit
            if (!unit.isNullOrEmpty()) {
                // The unit chip is omitted for a null or empty unit.
                Surface(
                    modifier = Modifier
                        .height(36.dp)
                        .zIndex(0f),
                    shape = RoundedCornerShape(40.dp),
                    color = MaterialTheme.colors.backgroundSecondary,
                    contentColor = MaterialTheme.colors.onBackground,
                    border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
                ) {
                    Box(
                        modifier = Modifier.padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        AppText(text = unit, maxLines = 1)
                    }
                }

            }

        }
    }
}

private fun MutableList<Pair<String, String>>.fillSn(
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    snDocFormatUseCase: SNDocFormatUseCase,
    docLabel: DocLabel,
    docDetail: DocDetails,
    currentStep: DocStep?,
    filter: DMDocFilters
) {
    // The title fallback is used when the document label has no SN string.
    val template = resourcesProvider.getString(R.string.title_doc_value_of_value_with_data)
    val snTitle = docLabel.snString.ifEmpty {
        resourcesProvider.getString(R.string.demo_data_serial_number_serial_name)
    }
    // With multi-SN logic and an art that has SN types, the value is split into titled parts by
    // the use case; otherwise the whole SN is listed under one title.
    if (doc.template.isMultiSnLogic && docDetail.art!!.snTypes.isNotEmpty()) {
        // Split the serial number into titled parts by the article's SN types
        runBlocking {
            try {
                val snValue =
                    if (filter == DMDocFilters.SELECTED) docDetail.snFull else docDetail.sn
                val snResult = snDocFormatUseCase.run(
                    SNDocFormatParams(
                        snValue,
                        docDetail.art?.toArtEntity() ?: ArtEntity(),
                        template,
                        filter
                    )
                )
                when (snResult) {
                    is Either.Left -> {
                        // If the use case returns Left, the raw value is listed under the single
                        // SN title, and an empty value adds nothing.
                        if (snValue.isNotEmpty()) this@fillSn.add(Pair(snTitle, snValue))
                    }

                    is Either.Right -> {
                        val titledValues = snResult.b
                        if (titledValues.isNotEmpty()) {
                            // Each titled part becomes its own entry; a part with a null value is
                            // listed as an empty string.
                            titledValues.forEach { titledValue ->
                                this@fillSn.add(
                                    Pair(
                                        titledValue.title,
                                        titledValue.value ?: ""
                                    )
                                )
                            }
                        }
                    }
                }
                Unit
            } catch (e: Throwable) {
                // Any exception is printed and swallowed, so the rest of getItems still runs. If
                // the exception happens before any add, no SN entry is added.
                e.printStackTrace()
                null
            }
        }
    } else {
        // Plain SN is listed only when it is non-empty and the current step is not WAIT_SN.
        if (docDetail.sn.isNotEmpty() && currentStep?.state != DocStepState.WAIT_SN)
            this.add(Pair(snTitle, docDetail.sn))
    }
}

private fun MutableList<Pair<String, String>>.fillArtAttrs(
    attrsSettings: ArtAttrsSettingsEntity,
    docView: DocViewEntity,
    docDetail: DocDetails
) {
    val art = docDetail.art
    if (art != null) {
        // Thirteen candidates in a fixed order: three additional prices followed by attributes 1
        // to 10. Each pairs a docView flag with a title from attrsSettings and a value from the
        // art. A missing price becomes a null value.
        val artAttrsValues = listOf<Pair<Boolean, Pair<String?, String?>>>(
            Pair(
                docView.isShowArtAdditionalPrice1,
                Pair(attrsSettings.additionalPrice1, art.additionalPrices?.price1?.formatUI(true))
            ),
            Pair(
                docView.isShowArtAdditionalPrice2,
                Pair(attrsSettings.additionalPrice2, art.additionalPrices?.price2?.formatUI(true))
            ),
            Pair(
                docView.isShowArtAdditionalPrice3,
                Pair(attrsSettings.additionalPrice3, art.additionalPrices?.price3?.formatUI(true))
            ),
            Pair(docView.isShowAttr1, Pair(attrsSettings.attr1, art.attr1)),
            Pair(docView.isShowAttr2, Pair(attrsSettings.attr2, art.attr2)),
            Pair(docView.isShowAttr3, Pair(attrsSettings.attr3, art.attr3)),
            Pair(docView.isShowAttr4, Pair(attrsSettings.attr4, art.attr4)),
            Pair(docView.isShowAttr5, Pair(attrsSettings.attr5, art.attr5)),
            Pair(docView.isShowAttr6, Pair(attrsSettings.attr6, art.attr6)),
            Pair(docView.isShowAttr7, Pair(attrsSettings.attr7, art.attr7)),
            Pair(docView.isShowAttr8, Pair(attrsSettings.attr8, art.attr8)),
            Pair(docView.isShowAttr9, Pair(attrsSettings.attr9, art.attr9)),
            Pair(docView.isShowAttr10, Pair(attrsSettings.attr10, art.attr10))
        )

        artAttrsValues.forEach { pair ->
            val isNeed = pair.first
            val title = pair.second.first
            val value = pair.second.second
            // An entry is added only when its flag is on and both its title and its value are
            // non-empty, so unnamed attributes are skipped.
            if (isNeed && !title.isNullOrEmpty() && !value.isNullOrEmpty())
                this.add(Pair(title, value))
        }
    }
}

private fun MutableList<Pair<String, String>>.fillEgaisData(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    docView: DocViewEntity
) {
    // Each of the six Egais fields is guarded by its own predicate, and all six predicates exclude
    // the marking art.
    if (isNeedShowEgaisManufacturer(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_manufacturer), docDetail.egaisArt.manufacturer))

    if (isNeedShowEgaisImporter(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_importer), docDetail.egaisArt.importer))

    if (isNeedShowEgaisAlcocode(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_alcocode), docDetail.egaisArt.alcocode))

    if (isNeedShowEgaisCapacity(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_capacity), docDetail.egaisArt.capacity.formatUI()))

    if (isNeedShowEgaisPercentAlco(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_percent_alco), docDetail.egaisArt.percentAlco.formatUI()))

    if (isNeedShowEgaisTypeAlco(docView, docDetail))
        this.add(Pair(resourcesProvider.getString(R.string.title_settings_doc_view_egais_type_alco), docDetail.egaisArt.typeAlco))
}

private fun MutableList<Pair<String, String>>.fillPrice(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    filter: DMDocFilters,
    currency: String
) {
    // At most one price entry is added. Under SELECTED, a non-zero changed price that differs from
    // the actual price is listed as the changed price. For example, actual 100 and changed 90 give
    // 90; changed 100 falls through to the actual price. An actual price of zero or less adds
    // nothing.
    val actualPrice = docDetail.getPriceForAdditionalInfo()
    when {
        filter == DMDocFilters.SELECTED && docDetail.changedPrice != 0F && docDetail.changedPrice != actualPrice ->
            this.add(
                Pair(
                    resourcesProvider.getString(R.string.title_doc_detail_item_price_changed_new),
                    "${docDetail.changedPrice.formatUI(true)} $currency"
                )
            )

        actualPrice > 0F ->
            this.add(
                Pair(
                    resourcesProvider.getString(R.string.title_doc_detail_item_price_new),
                    "${actualPrice.formatUI(true)} $currency"
                )
            )
    }
}

private fun MutableList<Pair<String, String>>.fillSumOfAll(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    filter: DMDocFilters,
    currency: String
) {
    val actualPrice = docDetail.getPriceForAdditionalInfo()
    // Exactly one entry is always added, even for a zero price. The price is chosen by the same
    // changed-price condition as fillPrice and multiplied by qty, then rounded to two decimals:
    // qty 3 at price 12.5 gives 37.5.
    val value = when {
        filter == DMDocFilters.SELECTED && docDetail.changedPrice != 0F && docDetail.changedPrice != actualPrice -> "${(docDetail.qty * docDetail.changedPrice).formatUIRound2()} $currency"
        else -> "${(docDetail.qty * actualPrice).formatUIRound2()} $currency"
    }

    this.add(
        Pair(
            resourcesProvider.getString(R.string.title_doc_detail_item_sum),
            value
        )
    )
}

private fun MutableList<Pair<String, String>>.fillPlaceQty(
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    filter: DMDocFilters
) {
    // Outside SELECTED with placeQty set, the value reads as the log row count, the "of" string
    // and placeQty, for example "5 of 8". Otherwise only the row count is shown.
    val value = if (filter != DMDocFilters.SELECTED) {
        buildString {
            append("${docDetail.logRowsCount}")
            if (docDetail.placeQty != null) {
                append(" ")
                append(resourcesProvider.getString(R.string.of))
                append(" ")
                append("${docDetail.placeQty}")
            }
        }
    } else {
        "${docDetail.logRowsCount}"
    }

    this.add(
        Pair(
            resourcesProvider.getString(R.string.title_doc_detail_item_log_rows_count),
            value
        )
    )
}

private fun MutableList<Pair<String, String>>.fillDocFormAttribute(
    attribute: DocFormAttributeEntity,
    docInfo: DocInfo,
    docView: DocViewEntity
) {
    // Lazy and placed after the formId check in the condition, so the ten number-to-flag
    // comparisons run only for attributes that have a form id. The attribute's number must match a
    // shown isShowRowAttrN flag.
    val isEnabledByNumber by lazy {
        attribute.number == DocFormAttributeNumber.ATTRIBUTE_1 && docView.isShowRowAttr1 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_2 && docView.isShowRowAttr2 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_3 && docView.isShowRowAttr3 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_4 && docView.isShowRowAttr4 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_5 && docView.isShowRowAttr5 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_6 && docView.isShowRowAttr6 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_7 && docView.isShowRowAttr7 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_8 && docView.isShowRowAttr8 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_9 && docView.isShowRowAttr9 ||
            attribute.number == DocFormAttributeNumber.ATTRIBUTE_10 && docView.isShowRowAttr10
    }
    val formId = attribute.formId
    if (formId.isNullOrEmpty().not() && isEnabledByNumber) {
        val formTitle = docInfo.formTitlesMap?.get(formId)
        val docRowFormTitle by lazy {
            // The search through the row forms runs only when neither the form title map nor the
            // attribute supplies a title.
            docInfo.docRowFormsMap?.values?.find { it.formId == formId }?.title
        }
        // The elvis chain stops at the first non-null title. A non-null but empty form title ends
        // the chain, and the entry is then skipped by the check below.
        val formTitleForProcess = formTitle ?: attribute.title ?: docRowFormTitle
        // The display name is preferred; an empty or null name falls back to the raw value.
        val dataValue = attribute.valueName.let {
            if (it.isNullOrEmpty())
                attribute.value
            else
                it
        }
        if (!formTitleForProcess.isNullOrEmpty() && !dataValue.isNullOrEmpty())
            this.add(Pair(formTitleForProcess, dataValue))
    }
}
