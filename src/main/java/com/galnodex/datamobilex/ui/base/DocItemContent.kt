/*
 * Renders a document card for a list. DocItemContent stacks the header from DocHeaderView, then
 * optional rows for the two warehouses, the client, the comment, the alarm message and the header
 * attributes. Each row is emitted only when its value is present and non-empty, and each is
 * preceded by a list spacer. DocHeaderView puts the number and priority badge on the left and the
 * offline, status and pin indicators on the right, with the date below. Comment and alarm rows go
 * through TextWithDetailsView, which cuts long text to one line and appends a clickable arrow that
 * hands the full text to the caller's callback.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Badge
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.getDocPriorityBackgroundColors
import com.galnodex.datamobilex.theme.getDocPriorityContentColors
import com.galnodex.datamobilex.theme.getDocStatusBackgroundColors
import com.galnodex.datamobilex.theme.getDocStatusContentColors
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.textPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText

import java.util.Date

/**
 * completionStatus only reaches the header, where it decides whether the pin icon can appear;
 * needShowStatusChip toggles the status badge.
 */
@Composable
fun DocItemContent(
    modifier: Modifier,
    doc: Doc,
    completionStatus: DocState.DocCompletionStatus,
    needShowStatusChip: Boolean = true,
    onCommentDetailsClick: (String) -> Unit,
    onAlarmMessageDetailsClick: (String) -> Unit,
) {
    BoxWithConstraints {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            DocHeaderView(Modifier.fillMaxWidth(), doc, completionStatus, needShowStatusChip)
            // takeIf turns an empty name into null, so a blank warehouse name skips both the
            // spacer and the row, not just the text.
            doc.warehouse?.name?.takeIf { it.isNotEmpty() }?.let {
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                DocAttributeIconWithTextView(
                    iconId = R.drawable.icon_warehouse_primary,
                    text = it,
                )
            }
            doc.secondWarehouse?.name?.takeIf { it.isNotEmpty() }?.let {
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                DocAttributeIconWithTextView(
                    iconId = R.drawable.icon_warehouse_secondary,
                    text = it,
                )
            }
            doc.client?.name?.takeIf { it.isNotEmpty() }?.let {
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                DocAttributeIconWithTextView(
                    iconId = R.drawable.icon_client,
                    text = it,
                )
            }
            // comment is read without a safe call, unlike alarmMessage below, so it is non-null
            // here; an empty comment skips the row.
            doc.comment.takeIf { it.isNotEmpty() }?.let { comment ->
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                // The callback receives the full comment even when the row shows it cut short.
                TextWithDetailsView(
                    modifier = Modifier,
                    text = comment,
                    iconId = R.drawable.icon_comment,
                    onTextDetailsClick = onCommentDetailsClick
                )
            }
            doc.alarmMessage?.takeIf { it.isNotEmpty() }?.let { alarmMessage ->
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                TextWithDetailsView(
                    modifier = Modifier,
                    text = alarmMessage,
                    iconId = R.drawable.icon_doc_alarm_message,
                    onTextDetailsClick = onAlarmMessageDetailsClick
                )
            }
            // A null or empty headerAttributes skips the whole section; only its values are passed
            // on, in the collection's iteration order.
            doc.headerAttributes.takeIf { !it.isNullOrEmpty() }?.values?.let { attributes ->
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
                HeaderAttributesView(
                    modifier = Modifier,
                    attributes = attributes.toList()
                )
            }
        }
    }
}

/**
 * The default UNLOADED status keeps the pin hidden when a caller passes no status, since the pin
 * also needs IN_WORK.
 */
@Composable
fun DocHeaderView(
    modifier: Modifier,
    doc: Doc,
    status: DocState.DocCompletionStatus = DocState.DocCompletionStatus.UNLOADED,
    needShowStatusChip: Boolean = true,
    needShowOfflineModeChip: Boolean = true,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the number block the width left after the indicators and the 8dp
            // gap are measured, so a long number shrinks instead of pushing the indicators out.
            DocNumberAndPriorityView(Modifier.weight(1f), doc)
            Spacer(modifier = Modifier.width(8.dp))
            DocIndicatorsView(
                modifier = Modifier,
                doc = doc,
                status = status,
                needShowStatusChip = needShowStatusChip,
                needShowOfflineModeChip = needShowOfflineModeChip
            )
        }

        // Prefers the timestamp formatted as day.month.year hour:minute:second; when dateTimestamp
        // is null, the raw date string is shown as it is.
        HintSmallText(
            text = doc.dateTimestamp?.toMaskString("dd.MM.yyyy HH:mm:ss") ?: doc.date,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            color = MaterialTheme.colors.gray
        )
    }
}

@Composable
private fun DocNumberAndPriorityView(
    modifier: Modifier,
    doc: Doc
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, false) lets the number take at most the free width without stretching to fill
        // it, so the priority badge sits right after the number, not at the far edge.
        TitleText(
            text = doc.number,
            modifier = Modifier.weight(1f, false),
            textAlign = TextAlign.Start,
        )
        // Priority 0 or below hides the badge. Both color lookups are indexed by the priority
        // value, so each priority that is shown needs an entry in both.
        AnimatedVisibility(
            visible = doc.priority > 0,
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 0.dp)
                .background(
                    color = MaterialTheme.colors.getDocPriorityBackgroundColors()[doc.priority],
                    shape = CircleShape,
                )
                // Keeps the priority badge square so the circle shape stays round
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Example: text measured 18 wide and 26 tall gives size 26 and is placed at x
                    // = 4, y = 0, centred in a 26 by 26 box.
                    val size = maxOf(placeable.width, placeable.height)
                    layout(size, size) {
                        placeable.placeRelative(
                            (size - placeable.width) / 2,
                            (size - placeable.height) / 2
                        )
                    }
                }
        ) {
            HintSmallText(
                modifier = Modifier.padding(4.dp),
                text = doc.priority.toString(),
                color = MaterialTheme.colors.getDocPriorityContentColors()[doc.priority],
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Indicators run left to right as offline icon, status badge and pin icon; each is animated in or
 * out by its own visibility condition.
 */
@Composable
private fun DocIndicatorsView(
    modifier: Modifier,
    doc: Doc,
    status: DocState.DocCompletionStatus = DocState.DocCompletionStatus.UNLOADED,
    needShowStatusChip: Boolean = true,
    needShowOfflineModeChip: Boolean = true,
) {
    val resourceProvider: ResourcesProvider = LocalResources.current
    // A finished document overrides its own status: background, content color and text all use the
    // unloaded variant, whatever doc.status holds.
    val badgeStatusBackgroundColor =
        if (doc.isFinished) MaterialTheme.colors.getDocStatusBackgroundColors().unloaded
        else MaterialTheme.colors.getDocStatusBackgroundColors()[doc.status]
    val badgeStatusContentColor =
        if (doc.isFinished) MaterialTheme.colors.getDocStatusContentColors().unloaded
        else MaterialTheme.colors.getDocStatusContentColors()[doc.status]
    val badgeStatusText =
        if (doc.isFinished) resourceProvider.getString(R.string.subtitle_doc_status_unloaded)
        else doc.status.getName(resourceProvider)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Needs both the document's offline flag and the caller's permission; either one false
        // hides the cloud icon.
        AnimatedVisibility(
            visible = doc.isOfflineMode && needShowOfflineModeChip,
            modifier = Modifier.padding(end = 8.dp)
        ) {
            RoundIcon(
                iconId = R.drawable.icon_cloud_off_24,
                iconColor = MaterialTheme.colors.gray,
                contentPadding = PaddingValues(2.dp),
            )
        }
        AnimatedVisibility(visible = needShowStatusChip) {
            Badge(
                modifier = Modifier.clip(CircleShape),
                backgroundColor = badgeStatusBackgroundColor,
                contentColor = badgeStatusContentColor,
            ) {
                Text(
                    modifier = Modifier.padding(4.dp, 0.dp),
                    text = badgeStatusText,
                    color = badgeStatusContentColor
                )
            }
        }
        // The pin shows only for pinned documents whose completion status is IN_WORK; a pinned
        // document in any other state shows no pin.
        AnimatedVisibility(
            visible = doc.isPinned && status == DocState.DocCompletionStatus.IN_WORK,
            modifier = Modifier.padding(start = 8.dp)
        ) {
            RoundIcon(
                iconId = R.drawable.icon_push_pin_24,
                iconColor = MaterialTheme.colors.gray,
                contentPadding = PaddingValues(2.dp),
            )
        }
    }
}

/**
 * Shows text on one line. When it does not fit, the layout callback rewrites the displayed string
 * to the part that fits plus an inline arrow icon that reports the full text.
 */
@Composable
private fun TextWithDetailsView(
    modifier: Modifier,
    text: String,
    iconId: Int,
    onTextDetailsClick: (String) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on text, so a new text resets the state to the full string and the cut is measured
        // again; for the same text, the state keeps the cut version across recompositions.
        val annotatedStringState = remember(text) { mutableStateOf(buildAnnotatedString { append(text) }) }
        val INLINE_CONTENT_TAG = "showMore"
        DocAttributeIcon(iconId = iconId)
        // maxLines = 1 makes a too-long text report hasVisualOverflow, which drives the cut in
        // onTextLayout; overflow is clipped with no ellipsis.
        TitleText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            text = annotatedStringState.value,
            color = MaterialTheme.colors.textPrimaryVariant,
            style = MaterialTheme.typography.h4,
            overflow = TextOverflow.Clip,
            maxLines = 1,
            inlineContent = mapOf(
                INLINE_CONTENT_TAG to InlineTextContent(
                    Placeholder(
                        width = MaterialTheme.typography.h3.fontSize,
                        height = MaterialTheme.typography.h3.fontSize,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    // The 4dp offset nudges the arrow right of the last kept character. The click
                    // lambda is remembered per callback and text, and it passes the original full
                    // text, not the cut one.
                    RoundIcon(
                        modifier = Modifier.offset(x = 4.dp),
                        iconId = R.drawable.icon_arrow_down,
                        iconColor = MaterialTheme.colors.secondary,
                        onClick = remember(onTextDetailsClick, text) { { onTextDetailsClick(text) } }
                    )
                }
            ),
            onTextLayout = { textLayoutResult ->
                if (textLayoutResult.hasVisualOverflow && textLayoutResult.lineCount >= 1) {
                    // Line index 0 is the only line; with visibleEnd, the end offset excludes
                    // characters that were clipped.
                    val lastCharIndex = textLayoutResult.getLineEnd(
                        lineIndex = (1 - 1),
                        visibleEnd = true
                    )
                    // Writing the state recomposes the text with the placeholder, which triggers
                    // another layout pass and another call to this callback.
                    annotatedStringState.value = buildAnnotatedString {
                        // One more character is dropped to make room for the placeholder. Example:
                        // a 60-character comment whose visible first line ends at offset 34 keeps
                        // characters 0 to 32, which is 33 characters, followed by the icon.
                        append(text.substring(startIndex = 0, endIndex = lastCharIndex - 1))
                        appendInlineContent(INLINE_CONTENT_TAG)
                    }
                }
            }
        )
    }
}

/**
 * Icon and text are vertically centred, and the text takes the rest of the row after an 8dp gap
 * from the icon.
 */
@Composable
fun DocAttributeIconWithTextView(modifier: Modifier = Modifier, iconId: Int, text: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        DocAttributeIcon(iconId = iconId)
        TitleText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            text = text,
            style = MaterialTheme.typography.h4,
            color = MaterialTheme.colors.textPrimaryVariant,
            textAlign = TextAlign.Start,
        )
    }
}

/**
 * Shared by the attribute rows and TextWithDetailsView, so every row in the card uses the same
 * 20dp icon, padding and colors.
 */
@Composable
private fun DocAttributeIcon(iconId: Int) {
    RoundIcon(
        modifier = Modifier.size(size = 20.dp),
        contentPadding = PaddingValues(all = 3.dp),
        iconId = iconId,
        iconBackground = MaterialTheme.colors.primary,
        iconColor = MaterialTheme.colors.secondaryVariant,
    )
}

@Composable
fun HeaderAttributesView(
    modifier: Modifier = Modifier,
    attributes: List<DocFormAttributeEntity>
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Attributes are grouped two per row; an odd count leaves one in the last row, so 5
        // attributes give rows of 2, 2 and 1.
        val attributesPairs = attributes.chunked(2)
        attributesPairs.forEach { attrPair ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                attrPair.forEach { attribute ->
                    val title = attribute.title
                    // valueName is used when it is non-null and non-empty; a null or empty
                    // valueName falls back to the raw value.
                    val value = attribute.valueName?.ifEmpty { attribute.value } ?: attribute.value
                    // Attributes missing a title or a value are skipped; because of weight(1f), a
                    // lone attribute left in a row then spans the full row width.
                    if (!title.isNullOrEmpty() && !value.isNullOrEmpty()) {
                        TitleSubtitleView(
                            modifier = Modifier
                                .padding(vertical = 4.dp)
                                .weight(1f),
                            title = title,
                            subtitle = value,
                            typography = MaterialTheme.typography.h4
                        )
                    }
                }
            }
        }
    }
}

//region Previews

@Composable
private fun DocItemContentPreview() {
    // LocalInspectionMode is true in the IDE preview, which gets the fully populated doc with
    // IN_WORK; elsewhere a minimal doc and UNLOADED are used.
    AppThemePreview {
        DocItemContent(
            modifier = Modifier.padding(16.dp),
            doc = if (LocalInspectionMode.current) getPreviewDocWithData() else getPreviewDoc(1),
            completionStatus = if (LocalInspectionMode.current) DocState.DocCompletionStatus.IN_WORK else DocState.DocCompletionStatus.UNLOADED,
            onCommentDetailsClick = {},
            onAlarmMessageDetailsClick = {}
        )
    }
}

/**
 * Builds a minimal doc whose fields derive from number: number 1 gives priority 1 and the number
 * string 00-0000001. Pinned and offline are both set, so the cloud icon shows, but the pin still
 * needs IN_WORK.
 */
internal fun getPreviewDoc(number: Int) = Doc().apply {
    template = Template().apply {
        id = number.toString()
        name = "name"
    }
    priority = number
    this.number = "00-000000$number"
    comment = "comment $number"
    date = Date().toString()
    // The modulo keeps the status index in range for any non-negative number, cycling through the
    // DocStatus values.
    status = DocState.DocStatus.values()[number % DocState.DocStatus.values().size]
    isPinned = true
    isOfflineMode = true
}

internal fun getPreviewDocWithData(): Doc {
    // index drives the priority and the status choice, the same way number does in getPreviewDoc.
    val index = 3
    return Doc().apply {
        template = Template().apply {
            id = index.toString()
            name = "Название шаблона"
        }
        priority = index
        number = "00-0000003"
        // Appending the current date makes the comment long, so the preview can reach the
        // cut-and-arrow branch of TextWithDetailsView.
        comment = "Комментарий " + Date() + " удлинённый для кнопки"
        date = Date().toString()
        status = DocState.DocStatus.values()[index % DocState.DocStatus.values().size]
        isPinned = false
        isOfflineMode = false

        client = Client().apply {
            id = "client_id_123"
            this.name = "Моё имя — Контрагент №3"
        }

        // warehouseId and secondWarehouseId match the ids of the attached WarehouseEntity objects;
        // the card itself reads only the entities' names.
        warehouseId = "warehouse_id_123"
        warehouse = WarehouseEntity(
            id = "warehouse_id_123",
            name = "Склад первичный"
        )

        secondWarehouseId = "sec_warehouse_id_123"
        secondWarehouse = WarehouseEntity(
            id = "sec_warehouse_id_123",
            name = "Склад вторичный"
        )
    }
}

//endregion Previews
