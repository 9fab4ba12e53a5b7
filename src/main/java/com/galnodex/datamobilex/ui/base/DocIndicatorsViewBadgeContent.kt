package com.galnodex.datamobilex.ui.base

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.ui.base.view.HintSmallText

/**
 * Содержимое бейджа статуса документа.
 */
fun docIndicatorsViewBadgeContent(
    badgeStatusText: String,
    badgeStatusContentColor: Color,
): @Composable RowScope.() -> Unit = {
    HintSmallText(
        text = badgeStatusText,
        modifier = Modifier.padding(4.dp),
        color = badgeStatusContentColor,
        textAlign = TextAlign.Center,
    )
}
