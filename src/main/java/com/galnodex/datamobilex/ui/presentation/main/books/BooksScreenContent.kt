/*
 * Draws one clickable card for a BookDataItem, with its icon aligned to the right edge and the
 * title laid over the bottom-left corner. One title resource, read through LocalResources,
 * supplies both the visible text and the image's content description. A preview shows a single
 * tile at 250 dp square.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.SidebarMenu
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.TitleText

@Composable
fun BooksItem(
    modifier: Modifier,
    bookDataItem: BookDataItem,
    onClick: () -> Unit
) {
    val localContext = LocalResources.current

    AppCard(
        modifier = modifier,
        onClick = onClick
    ) {
        // Box draws its children in order, so the title box appears above the icon wherever they
        // overlap.
        Box() {
            BoxWithConstraints(
                modifier = Modifier
                    .padding(vertical = 4.dp)
                    .align(Alignment.CenterEnd),
                contentAlignment = Alignment.CenterEnd
            ) {
                // maxWidth is the width this box may take inside the card after its vertical
                // padding.
                val iconBoxWidth = maxWidth
                // Shift the icon right by a seventh of the available width
                val iconModifier = Modifier.offset(
                    remember<Density.() -> IntOffset>(iconBoxWidth) {
                        {
                            // The offset is computed during layout from the remembered lambda,
                            // which is rebuilt only when the width changes; e.g. a 210 dp width
                            // moves the icon 30 dp right, rounded to whole pixels for the current
                            // density.
                            val imageOffset = (iconBoxWidth / 7).roundToPx()
                            IntOffset(imageOffset, 0)
                        }
                    }
                )
                // FillHeight scales the drawable to the available height, letting its width follow
                // the image's aspect ratio.
                Image(
                    painter = painterResource(bookDataItem.icon),
                    contentDescription = localContext.getString(bookDataItem.title),
                    modifier = iconModifier,
                    contentScale = ContentScale.FillHeight,
                )
            }
            AppCardBox(modifier = Modifier.align(Alignment.BottomStart)) {
                TitleText(text = localContext.getString(bookDataItem.title), modifier = Modifier)
            }
        }
    }
}

@Composable
@Preview
private fun BooksItemPreview() {
    AppThemePreview {
        // The preview uses the units menu entry as sample data.
        BookDataItem(
            title = R.string.title_menu_units,
            icon = R.drawable.icon_books_units,
            type = SidebarMenu.UNITS
        ).let {
            BooksItem(
                modifier = Modifier.size(250.dp),
                bookDataItem = it,
                onClick = {}
            )
        }
    }
}
