package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.caption
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.theme.textPrimary

/**
 * Small round badge with a count ("99+" and the like) in it.
 */
@Composable
fun Badge(
    countText: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.reliefPrimaryVariant,
    contentColor: Color = Color.White,
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        AppText(
            text = countText,
            color = contentColor,
            style = MaterialTheme.typography.subtitle2,
            maxLines = 1
        )
    }
}

/**
 * Caption text cut to two lines; a click shows it all, another click cuts it again.
 */
@Composable
fun CaptionExpandText(
    text: String,
    modifier: Modifier = Modifier,
) {
    var isExpanded by rememberSaveable(text) { mutableStateOf(false) }
    AppText(
        text = text,
        modifier = modifier
            .animateContentSize()
            .clickable { isExpanded = !isExpanded },
        color = MaterialTheme.colors.caption,
        style = MaterialTheme.typography.subtitle1,
        maxLines = if (isExpanded) Int.MAX_VALUE else 2
    )
}

/**
 * Row of dots under a pager: the dot of the current page in [activeColor], the others in
 * [inactiveColor].
 */
@Composable
fun PagerIndicator(
    state: PagerState,
    modifier: Modifier = Modifier,
    pageCount: Int = state.pageCount,
    activeColor: Color = MaterialTheme.colors.primary,
    inactiveColor: Color = MaterialTheme.colors.hint,
    indicatorRadius: Dp = 8.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(indicatorRadius / 2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(pageCount) { page ->
            Box(
                modifier = Modifier
                    .size(indicatorRadius)
                    .clip(CircleShape)
                    .background(if (page == state.currentPage) activeColor else inactiveColor)
            )
        }
    }
}

/**
 * Read-only chip with a name (a licence module and the like).
 */
@Composable
fun FilterChip(
    text: String,
    modifier: Modifier = Modifier,
) {
    Chip(modifier = modifier, text = text, style = lightChipOutlinedStyle(), isClickable = false)
}

/**
 * Line of a card: a [label] and its [value] under it.
 */
@Composable
fun AppCardDoubledText(
    label: String,
    value: String?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.padding(vertical = 4.dp)) {
        HintSmallText(text = label)
        TitleText(text = value.orEmpty())
    }
}

/**
 * Flat text button inside a card.
 */
@Composable
fun AppCardButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    TextButton(modifier = modifier, onClick = onClick) {
        AppText(text = text, color = MaterialTheme.colors.primary, style = MaterialTheme.typography.button)
    }
}

/**
 * Last line of a paged list while its next page loads: a spinner and "loading".
 */
@Composable
fun LoadingTextFooter(
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppCircularIndicator()
        HintText(
            modifier = Modifier.padding(start = 8.dp),
            text = LocalResources.current.getString(R.string.state_data_loading)
        )
    }
}

/**
 * Percent ring with the [value] in it, [suffix] after the number and [label] under the ring.
 */
@Composable
fun AppPercentCircularIndicator(
    value: Int,
    label: String,
    suffix: String = "%",
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppCircularProgressIndicator(
            progress = value / 100f,
            circularIndicatorDiameter = 64.dp,
            bigTextFontSize = MaterialTheme.typography.h3.fontSize,
            textSuffix = suffix
        )
        HintSmallText(
            modifier = Modifier.padding(top = 8.dp),
            text = label,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Column of the items of a toolbar's "more" menu.
 */
@Composable
fun ToolbarMenuItemsBox(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .widthIn(min = 200.dp),
        content = content
    )
}

/**
 * One item of a toolbar's "more" menu: its text; a click calls [onClick].
 */
@Composable
fun ToolbarMenuItemText(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    TitleText(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        color = MaterialTheme.colors.textPrimary
    )
}
