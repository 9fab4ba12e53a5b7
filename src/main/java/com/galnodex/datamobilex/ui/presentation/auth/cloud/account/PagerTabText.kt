/*
 * Shows a tab's title, resolved from its string resource id through ResourcesProvider, in the
 * colour the caller passes.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Composable
internal fun PagerTabText(
    resourcesProvider: ResourcesProvider,
    tab: TabItem,
    color: Color
) {
    Text(
        text = resourcesProvider.getString(tab.titleId),
        color = color
    )
}
