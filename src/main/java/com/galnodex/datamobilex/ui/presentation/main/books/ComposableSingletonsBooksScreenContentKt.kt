/*
 * Provides a preview lambda drawing one BooksItem in a 250 dp square, built from the units title,
 * the units books icon and SidebarMenu.UNITS, with a click handler that does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SidebarMenu
import com.galnodex.datamobilex.theme.PreviewHelper

internal object ComposableSingletonsBooksScreenContentKt {
    @JvmField
    var booksItemPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        BooksItem(
            modifier = Modifier.size(250.dp),
            bookDataItem = BookDataItem(
                R.string.title_menu_units,
                R.drawable.icon_books_units,
                SidebarMenu.UNITS,
            ),
            onClick = {},
        )
    }
}
