/*
 * Renders the list cards for document detail rows and for cells on a document screen, plus the
 * head and body blocks used inside such cards. DocDetailCardListItem and CellCardListItem each
 * wrap their card in a RevealSwipe whose end-side hidden buttons come from the optional swipe
 * items. Pressing one of those buttons launches a close of the revealed state in the caller's
 * coroutine scope and then runs the item's action. For detail rows, a click, double click or long
 * click on the card is looked up in the quick-action settings, filtered by article type, and
 * forwarded to onQuickAction. HeadContent draws a title that may be cut to three lines with an
 * inline "show more" icon, a quantity indicator, an optional kit-state chip and unit data.
 * BodyContent lays out key/value pairs two per row.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.KitReadyState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailHeadQtyIndicatorHorizontal
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.UnitDataView
import com.galnodex.datamobilex.ui.base.view.defaultAppChipStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Swipeable card for one document detail row; card gestures are turned into quick actions through
 * the settings in viewData.quickActionsList, and the swipe buttons come from the three optional
 * swipe items.
 */
@Composable
fun DocDetailCardListItem(
    modifier: Modifier = Modifier,
    doc: Doc,
    docDetail: DocDetails,
    viewData: DocDetailCardViewData,
    coroutineScope: CoroutineScope,
    isSwipeAllow: Boolean,
    isSelected: Boolean,
    startSwipeItem: DocDetailSwipeItem? = null,
    middleSwipeItem: DocDetailSwipeItem? = null,
    endSwipeItem: DocDetailSwipeItem? = null,
    onQuickAction: ((QuickActionType, DocDetails) -> Unit)? = null,
    onShowArtName: (String) -> Unit,
    onCollectKitClicked: ((DocDetails) -> Unit)? = null,
    position: Int? = null
) {
    // Swipe is enabled only when swiping is allowed, the view is not read-only and the row is not
    // disabled; for example isSwipeAllow true with isReadOnly true gives false. The three values
    // are remember keys, so a change in any of them recomputes the flag.
    val isEnabledRevealSwipe by remember(isSwipeAllow, viewData.isReadOnly, docDetail.isDisabled) {
        derivedStateOf { isSwipeAllow && viewData.isReadOnly.not() && docDetail.isDisabled.not() }
    }

    // Only EndToStart is passed, so the hidden buttons can only be revealed by swiping from the
    // end edge towards the start.
    val revealSwipeState = rememberRevealSwipeState(
        setOf(
            DismissDirection.EndToStart
        ),
        isEnabledRevealSwipe
    )

    val hiddenItemsEnd = remember {
        // Buttons are built in end, middle, start order and null items are dropped, so passing
        // only middleSwipeItem yields a single button. The close is launched rather than awaited,
        // so item.action() runs at once while the close runs in coroutineScope.
        listOfNotNull(endSwipeItem, middleSwipeItem, startSwipeItem).map { item ->
            RevealSwipeItem(
                icon = item.iconId,
                onClick = {
                    coroutineScope.launch { revealSwipeState.hiddenItemsEndClose() }
                    item.action()
                }
            )
        }
    }

    // Only actions allowed for the article type (kit or usual) are forwarded
    val onQuickActionRemembered: (QuickActionType, DocDetails) -> Unit =
        rememberInvoke { quickAction, docDetails ->
            val isKit = docDetail.art?.type == ArtType.KIT
            // A kit article is checked against the kit action set only when kit mode is enabled in
            // viewData; otherwise, including for a kit article with kit mode off, the
            // usual-article set decides.
            val containsAction =
                if (viewData.isKitEnabled && isKit) QuickActionType.valuesKitArt()
                    .contains(quickAction) else QuickActionType.valuesUsualArt()
                    .contains(quickAction)

            // A missing callback or an action not allowed for this article type is dropped without
            // any feedback.
            if (onQuickAction == null || containsAction.not()) return@rememberInvoke
            onQuickAction(quickAction, docDetails)
        }

    // Each gesture handler resolves its own click type in the settings; when no setting is bound
    // to that click type the gesture does nothing.
    val onLongPress: (DocDetails) -> Unit = rememberInvoke { docDetails ->
        viewData.quickActionsList.getAction(ClickType.ON_LONG_CLICK)
            ?.let { onQuickActionRemembered(it, docDetails) }
    }

    val onDoubleTap: (DocDetails) -> Unit = rememberInvoke { docDetails ->
        viewData.quickActionsList.getAction(ClickType.ON_DOUBLE_CLICK)
            ?.let { onQuickActionRemembered(it, docDetails) }
    }

    val onPress: (DocDetails) -> Unit = rememberInvoke { docDetails ->
        viewData.quickActionsList.getAction(ClickType.ON_CLICK)
            ?.let { onQuickActionRemembered(it, docDetails) }
    }

    // The card content is made full width and marked with the isSelected state; swipe state and
    // hidden buttons come from above.
    RevealSwipe(
        state = revealSwipeState,
        modifier = modifier,
        hiddenItemsEnd = hiddenItemsEnd,
        content = {
            DocDetailCardItemContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .selected(isSelected),
                doc = doc,
                docDetail = docDetail,
                viewData = viewData,
                onLongPress = onLongPress,
                onDoubleTap = onDoubleTap,
                onPress = onPress,
                onShowArtName = onShowArtName,
                position = position,
                onCollectKitClicked = onCollectKitClicked
            )
        }
    )
}


// Quick action bound to the given click type in the settings, if any
private fun List<DocArtQuickActionSettingsEntity>.getAction(clickType: ClickType): QuickActionType? {
    // The first setting whose click type has the same action value wins. Its action id is then
    // mapped to a QuickActionType entry, and an id with no matching entry gives null, so the
    // gesture is ignored.
    val data = this.find { it.clickType.action == clickType.action } ?: return null
    return QuickActionType.entries.find { it.id == data.action.id }
}

/**
 * The opt-in is needed for combinedClickable, which separates click, double click and long click
 * on the card.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DocDetailCardItemContent(
    modifier: Modifier = Modifier,
    doc: Doc,
    docDetail: DocDetails,
    viewData: DocDetailCardViewData,
    onLongPress: ((DocDetails) -> Unit)? = null,
    onDoubleTap: ((DocDetails) -> Unit)? = null,
    onPress: ((DocDetails) -> Unit)? = null,
    onShowArtName: (String) -> Unit,
    position: Int? = null,
    onCollectKitClicked: ((DocDetails) -> Unit)? = null
) {
    // The row counter is shown only when row numbers are enabled in the view settings, the task
    // filter is active and a position is given. Only docDetail is a remember key.
    val needShowCounter by remember(docDetail) {
        derivedStateOf {
            viewData.docView.isShowRowNumber && viewData.filter == DMDocFilters.TASK && position != null
        }
    }

    // The unit coefficient is taken from the log first, then from the task, then from the barcode;
    // for example, a null log coefficient and a task coefficient of 2f give 2f.
    val unitCoef by remember(docDetail) {
        derivedStateOf {
            (docDetail.log.unitCoef ?: docDetail.task.unitCoef ?: docDetail.barcode.coef)
        }
    }

    // The unit name uses the same precedence as the coefficient: log, then task, then barcode.
    val unitName by remember(docDetail) {
        derivedStateOf {
            (docDetail.log.unitName ?: docDetail.task.unitName ?: docDetail.barcode.name)
        }
    }
    // Unit data is shown only when the template checks unit tasks and either the coefficient is
    // non-zero or the name is non-empty; coefficient 0f with an empty name hides it.
    val needShowUnitData by remember {
        derivedStateOf { (doc.template.isCheckUnitTask && (unitCoef != 0f || unitName.isNullOrEmpty().not())) }
    }


    // Each gesture passes docDetail to its handler. A null handler turns that gesture into a
    // no-op, but the card still stays clickable.
    AppCard(
        modifier = modifier.combinedClickable(
            onLongClick = rememberInvoke { onLongPress?.invoke(docDetail) },
            onDoubleClick = rememberInvoke { onDoubleTap?.invoke(docDetail) },
            onClick = rememberInvoke { onPress?.invoke(docDetail) },
        ),
    ) {
        // Arguments are passed by position, so their order must match the parameter order of
        // DocDetailCardItemColumnContent.
        AppCardBox {
            DocDetailCardItemColumnContent(
                docDetail,
                doc,
                viewData,
                needShowUnitData,
                unitCoef,
                unitName,
                onShowArtName,
                needShowCounter,
                onCollectKitClicked,
                position
            )
        }
    }
}


@Composable
fun CellCardListItem(
    modifier: Modifier = Modifier,
    countDecimalSymbolsInQty: Int,
    filter: DMDocFilters,
    doc: Doc,
    docInfo: DocInfo,
    cell: Cell,
    isTare: Boolean,
    enabled: Boolean = true,
    onCellClick: (Cell) -> Unit,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
    position: Int? = null,
    docViewEntity: DocViewEntity,
    isSwipeAllow: Boolean,
    startSwipeItem: CellSwipeItem? = null,
    coroutineScope: CoroutineScope
) {
    // For cells, only isSwipeAllow decides whether swiping is enabled; there is no read-only or
    // disabled check as in the detail card.
    val isEnabledRevealSwipe by remember(isSwipeAllow) { derivedStateOf { isSwipeAllow } }

    val revealSwipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart), isEnabledRevealSwipe)

    // A cell card has at most one hidden button. Pressing it closes the reveal in coroutineScope
    // and then runs the item's action.
    val hiddenItemsEnd = remember {
        listOfNotNull(startSwipeItem).map { item ->
            RevealSwipeItem(
                icon = item.iconId,
                onClick = {
                    coroutineScope.launch { revealSwipeState.hiddenItemsEndClose() }
                    item.action()
                }
            )
        }
    }


    RevealSwipe(
        state = revealSwipeState,
        modifier = modifier,
        hiddenItemsEnd = hiddenItemsEnd,
        content = {
            CellCardItemContent(
                modifier = Modifier.fillMaxWidth(),
                countDecimalSymbolsInQty = countDecimalSymbolsInQty,
                filter = filter,
                doc = doc,
                docInfo = docInfo,
                cell = cell,
                isTare = isTare,
                enabled = enabled,
                onCellClick = onCellClick,
                artNameOverflowMode = artNameOverflowMode,
                onShowArtName = onShowArtName,
                position = position,
                docViewEntity = docViewEntity,
            )
        }
    )
}

@Composable
fun CellCardItemContent(
    modifier: Modifier = Modifier,
    countDecimalSymbolsInQty: Int,
    filter: DMDocFilters,
    doc: Doc,
    docInfo: DocInfo,
    cell: Cell,
    isTare: Boolean,
    enabled: Boolean = true,
    onCellClick: (Cell) -> Unit,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
    position: Int? = null,
    docViewEntity: DocViewEntity
) {
    // The resource provider is read from the composition local and passed down for text lookup in
    // the cell content.
    val provider = LocalResources.current
    val barcode = cell.barcode
    val name = cell.name
    // The same three conditions as in the detail card control the counter here: row numbers
    // enabled, task filter active and a position given.
    val needShowCounter =
        docViewEntity.isShowRowNumber && filter == DMDocFilters.TASK && position != null
    // The barcode is shown in place of the name only when the name is empty and the barcode is
    // not.
    val needShowBarcode = name.isEmpty() && barcode.isNotEmpty()
    val colors = getColors(doc = doc, type = docInfo.operationType, cell = cell, filters = filter)

    // IntrinsicSize.Max gives the card a height that fits its tallest child measured at intrinsic
    // size. A click passes the cell to onCellClick unless enabled is false.
    AppCard(
        modifier = modifier.height(IntrinsicSize.Max),
        onClick = { onCellClick(cell) },
        enabled = enabled,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AppCardBox(modifier = Modifier.weight(1f)) {
                // CellCardItemContentLambda returns a lambda that is then called with this box's
                // receiver scope; the arguments are positional and must keep their order.
                CellCardItemContentLambda(
                    barcode,
                    name,
                    provider,
                    isTare,
                    cell,
                    colors,
                    countDecimalSymbolsInQty,
                    artNameOverflowMode,
                    onShowArtName,
                    needShowBarcode,
                    needShowCounter,
                    position
                )(this)
            }
        }
    }
}

@Composable
private fun getColors(
    doc: Doc,
    type: OperationType,
    cell: Cell,
    filters: DMDocFilters
): ColorPair {
    val taskQty = cell.taskQty
    val qty = cell.qty
    // The checks run in order. The SELECTED filter always gives the usual colors; qty equal to a
    // non-zero taskQty (5 and 5) gives success; a finished cell gives success. Because && binds
    // tighter than ||, the template flag only limits the insert case. Inside a task-driven case,
    // qty 6 against task 5 on a named cell gives error, qty 3 against 5 gives in-process, and qty
    // 0 gives usual.
    return if (filters == DMDocFilters.SELECTED) MaterialTheme.colors.docDetailItemUsual else if (qty == taskQty && taskQty != 0f) MaterialTheme.colors.docDetailItemSuccess else if (cell.isFinished) MaterialTheme.colors.docDetailItemSuccess else if (type == OperationType.SELECT && doc.hasTaskSelect || type == OperationType.INSERT && doc.hasTaskInsert && !doc.template.isUseSelectLogAsInsertTask) {
        if (qty > taskQty && cell.name.isNotEmpty()) MaterialTheme.colors.docDetailItemError else if (qty < taskQty && qty > 0.0) MaterialTheme.colors.docDetailItemInProcess else MaterialTheme.colors.docDetailItemUsual
    } else MaterialTheme.colors.docDetailItemUsual

}

@Composable
internal fun HeadContent(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal,
    colors: ColorPair,
    title: String,
    logQty: Float?,
    taskQty: Float? = null,
    countDecimalSymbolsInQty: Int,
    artNameOverflowMode: TextOverflowMode,
    onShowArtName: (String) -> Unit,
    isShowUnitData: Boolean,
    isUseBasicCoef: Boolean,
    isCheckUnitTask: Boolean,
    coef: Float,
    unitName: String,
    kitReadyState: KitReadyState?,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
    ) {

        // Holds the displayed title and is reset to the plain title whenever title changes;
        // onTextLayout may replace it with a cut version that ends in the icon.
        val annotatedString = remember(title) { mutableStateOf(buildAnnotatedString { append(title) }) }
        // This limit for the cut matches the three lines that END mode allows.
        val maxLinesInTitle = 3
        // On overflow the title is cut after the last visible line and a "show more" icon is appended
        val onTextLayout: (TextLayoutResult) -> Unit = rememberInvoke(title) { textResult ->
            if (textResult.hasVisualOverflow) {
                val lineCount = textResult.lineCount
                if (lineCount >= maxLinesInTitle) {
                    // getLineEnd with visibleEnd true gives the end offset of the third line
                    // without trailing whitespace. One more character is then dropped, so an end
                    // of 90 keeps the 89 characters before index 89, and the icon follows them.
                    val lastVisibleCharIndex = textResult.getLineEnd(maxLinesInTitle - 1, true)
                    val truncatedText = title.substring(0, lastVisibleCharIndex - 1)

                    annotatedString.value = buildAnnotatedString {
                        append(truncatedText)
                        appendInlineContent("showMore")
                    }
                }
            }
        }

        val fontSize = MaterialTheme.typography.h3.fontSize
        // The placeholder is square and sized to the h3 font size, so the icon follows the title's
        // text size. The key "showMore" must match the id passed to appendInlineContent.
        val inlineContent = remember(title, fontSize) {
            mapOf(
                "showMore" to InlineTextContent(
                    Placeholder(
                        width = fontSize,
                        height = fontSize,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {

                    // The icon passes the full title, not the cut text, to onShowArtName.
                    val showMoreNameClick = remember(title) { { onShowArtName(title) } }

                    RoundIcon(
                        Modifier.offset(x = 4.dp),
                        onClick = showMoreNameClick,
                        iconId = R.drawable.icon_arrow_down,
                        iconColor = MaterialTheme.colors.secondary
                    )
                }
            )
        }

        // END mode maps to Clip rather than Ellipsis, so the visible end of the title is marked by
        // the inline icon instead of an ellipsis.
        val isOverflow = remember(artNameOverflowMode) {
            when (artNameOverflowMode) {
                TextOverflowMode.VISIBLE -> TextOverflow.Visible
                TextOverflowMode.END -> TextOverflow.Clip
            }
        }
        val maxLines = remember(artNameOverflowMode) {
            when (artNameOverflowMode) {
                TextOverflowMode.VISIBLE -> Int.MAX_VALUE
                TextOverflowMode.END -> 3
            }
        }

        TitleText(
            text = annotatedString.value,
            overflow = isOverflow,
            maxLines = maxLines,
            inlineContent = inlineContent,
            onTextLayout = onTextLayout
        )

        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows logQty against taskQty with the row colors, formatted with the given number of
            // decimal places.
            DocDetailHeadQtyIndicatorHorizontal(
                modifier = Modifier,
                colors = colors,
                countDecimalSymbolsInQty = countDecimalSymbolsInQty,
                logQty = logQty,
                taskQty = taskQty
            )

            // The kit chip appears only for a non-null kit state, colored usual, in-process or
            // success for WAIT, IN_PROCESS and FINISHED.
            kitReadyState?.let {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    val chipColors = when (it) {
                        KitReadyState.WAIT -> MaterialTheme.colors.docDetailItemUsual
                        KitReadyState.IN_PROCESS -> MaterialTheme.colors.docDetailItemInProcess
                        KitReadyState.FINISHED -> MaterialTheme.colors.docDetailItemSuccess
                    }
                    Spacer(Modifier.width(2.dp))
                    Chip(
                        text = it.stringValue(resourcesProvider = LocalResources.current),
                        style = defaultAppChipStyle(ChipSize.SMALL).copy(
                            contentColor = chipColors.secondary,
                            background = chipColors.primary
                        ),
                        modifier = Modifier.height(32.dp)
                    )
                }
            }

            // Unit data sits after the quantity and kit chip in the same row and is added only
            // when the caller asks for it.
            if (isShowUnitData) {
                UnitDataView(isUseBasicCoef, isCheckUnitTask, coef, unitName)
            }

        }
    }
}

@Composable
fun BodyContent(
    modifier: Modifier = Modifier,
    items: List<Pair<String, String>>
) {
    // Pairs are grouped two per row, so five items give rows of two, two and one; the grouping is
    // recomputed only when items changes.
    val list = remember(items) { items.chunked(2) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        list.forEach { chunk ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Entries with an empty value are skipped, and weight 1f splits the width among
                // the entries shown, so in a row of ("A","x") and ("B","") entry A takes the full
                // width.
                chunk.forEach { (key, value) ->
                    if (value.isNotEmpty()) TitleSubtitleView(
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .weight(1f),
                        title = key,
                        subtitle = value,
                        typography = MaterialTheme.typography.h4
                    )
                }
            }
        }
    }
}


/**
 * Every preview here wraps an empty body in AppThemePreview, so each one renders only the theme
 * container.
 */
@Preview(name = "LightMode")
@Composable
private fun DocDetailCardItemPreview() {
    AppThemePreview {
    }
}

@Preview(name = "DarkMode")
@Composable
private fun DocDetailCardItemDarkModePreview() {
    AppThemePreview {
    }
}

@Preview(name = "CellCardItem")
@Composable
private fun CellCardItemPreview() {
    AppThemePreview {
    }
}

@Preview(name = "NoNameCellCardItem")
@Composable
private fun CellCardItemNoNamePreview() {
    AppThemePreview {
    }
}

@Preview(name = "CellCardItem with counter")
@Composable
private fun CellCardItemWithCounterPreview() {
    AppThemePreview {
    }
}

@Preview(name = "NoNameCellCardItem with counter")
@Composable
private fun CellCardItemNoNameWithCounterPreview() {
    AppThemePreview {
    }
}

@Preview(name = "KitCardItem")
@Composable
private fun KitCardItemPreview() {
    AppThemePreview {
    }
}
