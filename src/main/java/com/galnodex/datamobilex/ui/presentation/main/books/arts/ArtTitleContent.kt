/*
 * Shows the name of the art at index as title text; index must lie within arts.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.base.view.TitleText

@Composable
internal fun ArtTitleContent(arts: List<Art>, index: Int) {
    TitleText(text = arts[index].name)
}
