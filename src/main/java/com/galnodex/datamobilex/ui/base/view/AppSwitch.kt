package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.appDefaultSwitchColors
import com.galnodex.datamobilex.theme.textHint

/**
 * Switch of the app, with an optional [title] beside it. The title takes the free width; with
 * [isControlAtEnd] the switch stands after the title, else before it.
 * [isCaption] draws the title in the caption style instead of the title style. While [showHint]
 * is set and [onClick] is given, a hint icon follows the title and a click on it calls [onClick]
 * (the callers open the hint sheet of the setting there). [contentPadding] pads the switch row;
 * [showDivider] draws a line above it, to part it from the content before it.
 */
@Composable
fun AppSwitch(
    modifier: Modifier = Modifier,
    title: String? = null,
    checked: Boolean,
    enabled: Boolean = true,
    isControlAtEnd: Boolean = true,
    isCaption: Boolean = false,
    showHint: Boolean = true,
    showDivider: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onClick: (() -> Unit)? = null,
    onCheckedChange: ((Boolean) -> Unit)?,
) {
    Column(modifier = modifier) {
        if (showDivider) {
            LineDivider()
        }
        Row(
            modifier = Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!title.isNullOrEmpty() && isControlAtEnd) {
                SwitchTitle(title, isCaption, showHint, onClick, Modifier.weight(1f))
                Spacer(Modifier.width(8.dp))
            }
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                enabled = enabled,
                colors = MaterialTheme.colors.appDefaultSwitchColors
            )
            if (!title.isNullOrEmpty() && !isControlAtEnd) {
                Spacer(Modifier.width(8.dp))
                SwitchTitle(title, isCaption, showHint, onClick, Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun SwitchTitle(
    title: String,
    isCaption: Boolean,
    showHint: Boolean,
    onHintClick: (() -> Unit)?,
    modifier: Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textModifier = Modifier.weight(1f, fill = false)
        if (isCaption) {
            CaptionText(text = title, modifier = textModifier)
        } else {
            TitleText(text = title, modifier = textModifier)
        }
        if (showHint && onHintClick != null) {
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                tint = MaterialTheme.colors.textHint,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(18.dp)
                    .clickable { onHintClick() }
            )
        }
    }
}
