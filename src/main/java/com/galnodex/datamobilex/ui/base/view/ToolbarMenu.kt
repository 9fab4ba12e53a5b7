package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R

/**
 * Icon buttons of the toolbar's own actions, in the order given; an item with a tint draws its
 * icon in that colour.
 */
@Composable
fun ToolbarMenuItems(
    menuItems: List<AppToolbarState.MenuItemData>,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.wrapContentWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        menuItems.forEach { item ->
            IconButton(onClick = item.onClick) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(item.iconId),
                    contentDescription = null,
                    tint = item.tint?.let { Color(it) } ?: LocalContentColor.current
                )
            }
        }
    }
}

/**
 * The toolbar's "more" button; a click calls the menu's onClick (which opens its sheet).
 */
@Composable
fun ToolbarMenu(
    menu: AppToolbarState.MenuData,
    modifier: Modifier = Modifier,
) {
    IconButton(
        modifier = modifier,
        onClick = { menu.onClick?.invoke() },
        enabled = menu.onClick != null
    ) {
        Icon(
            modifier = Modifier.size(24.dp),
            painter = painterResource(R.drawable.icon_more),
            contentDescription = stringResource(R.string.dialog_additional_actions_title)
        )
    }
}
