/*
 * Draws a tab's icon inside a 32 dp circle filled with the colour the caller passes. The icon's
 * tint comes from the theme, and its accessibility label comes from the tab's title string.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.tintColor

@Composable
internal fun PagerTabIcon(
    tab: TabItem,
    resourcesProvider: ResourcesProvider,
    color: Color
) {
    Box(
        modifier = Modifier
            .width(32.dp)
            .height(32.dp)
            .clip(CircleShape)
            .background(color = color),
        contentAlignment = Alignment.TopStart
    ) {
        // contentDescription reuses the tab's title, so screen readers hear the same text that
        // PagerTabText shows, and the 6 dp padding insets the icon from the circle's top-left
        // edge.
        Icon(
            painter = painterResource(id = tab.iconId),
            contentDescription = resourcesProvider.getString(tab.titleId),
            modifier = Modifier.padding(6.dp),
            tint = MaterialTheme.colors.tintColor
        )
    }
}
