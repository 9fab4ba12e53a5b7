package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.appDefaultSwitchColors

/**
 * Switch of the app, with an optional [title] beside it. The title takes the free width; with
 * [isControlAtEnd] the switch stands after the title, else before it.
 */
@Composable
fun AppSwitch(
    modifier: Modifier = Modifier,
    title: String? = null,
    checked: Boolean,
    enabled: Boolean = true,
    isControlAtEnd: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!title.isNullOrEmpty() && isControlAtEnd) {
            TitleText(text = title, modifier = Modifier.weight(1f))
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
            TitleText(text = title, modifier = Modifier.weight(1f))
        }
    }
}
