/*
 * Contract for a documents menu entry: an integer icon, a color pair read only during composition,
 * and a localized title.
 */
package com.galnodex.datamobilex.common.enums

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.ColorPair

interface DocumentsMenuItem {
    val icon: Int

    @Composable
    fun getColor(): ColorPair
    fun getTitle(resourcesProvider: ResourcesProvider): String
}
