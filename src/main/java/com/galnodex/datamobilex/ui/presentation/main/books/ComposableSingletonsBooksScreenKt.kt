/*
 * Supplies preview composables for the books screen: booksScreenContentPreview builds an anonymous
 * BooksScreenState whose books list is derived from the SidebarMenu enum, and
 * booksScreenPreviewContent wraps that lambda in AppScaffold. The state is fixed: events are
 * ignored, the main hint is always visible and no hint content is given. The preview therefore
 * shows only the grid of directory items, and clicking them does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.MenuCategory
import com.galnodex.datamobilex.common.enums.SidebarMenu
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

internal object ComposableSingletonsBooksScreenKt {
    /**
     * The grid state is created with rememberLazyGridState inside the lambda, so it survives
     * recomposition of this preview and is passed to BooksScreenContent as listState.
     */
    @JvmField
    var booksScreenContentPreview: @Composable () -> Unit = {
        val state = rememberLazyGridState()

        BooksScreenContent(
            state = object : BooksScreenState() {
                // Keeps only constants whose category is DIRS, in enum declaration order, and
                // turns each into a BookDataItem through getTitle and getIcon; for example, a DIRS
                // entry UNITS would yield title_menu_units with icon_books_units.
                override val books: List<BookDataItem> = SidebarMenu.values()
                    .filter { it.category == MenuCategory.DIRS }
                    .map { BookDataItem(getTitle(it), getIcon(it), it) }

                // Ignores every event and never calls notificationEvent, so item clicks in the
                // preview change nothing.
                override suspend fun handleEvent(
                    event: BooksViewModel.Event,
                    notificationEvent: suspend (NotificationEvent) -> Unit
                ) {
                    // Empty
                }

                // Both when expressions have no else branch, so every SidebarMenu constant must be
                // listed here and in getIcon, even those filtered out of books, or the code stops
                // compiling.
                private fun getTitle(sidebarMenuItem: SidebarMenu): Int {
                    return when (sidebarMenuItem) {
                        SidebarMenu.TEMPLATES -> R.string.title_menu_templates
                        SidebarMenu.CELLS -> R.string.title_menu_cells
                        SidebarMenu.WAREHOUSES -> R.string.title_menu_warehouses
                        SidebarMenu.ARTS -> R.string.title_menu_arts
                        SidebarMenu.CLIENTS -> R.string.title_menu_clients
                        SidebarMenu.UNITS -> R.string.title_menu_units
                        SidebarMenu.LOAD -> R.string.title_load_data
                        SidebarMenu.FAST_ACCESS -> R.string.title_menu_fast_access
                        SidebarMenu.CHECK_MARK -> R.string.title_menu_check_mark
                        SidebarMenu.PRINT -> R.string.title_menu_print_tickets
                        SidebarMenu.SCANNER -> R.string.title_menu_scanner
                        SidebarMenu.LICS -> R.string.title_menu_license
                        SidebarMenu.RFID_SEARCH -> R.string.title_menu_rfid_search
                        SidebarMenu.CHECK_KI -> R.string.title_menu_check_km
                        SidebarMenu.UNLOAD_SYSTEM_DATA -> R.string.title_menu_unload_system_data
                    }
                }

                private fun getIcon(sidebarMenuItem: SidebarMenu): Int {
                    return when (sidebarMenuItem) {
                        SidebarMenu.TEMPLATES -> R.drawable.icon_books_templates
                        SidebarMenu.CELLS -> R.drawable.icon_books_cells
                        SidebarMenu.WAREHOUSES -> R.drawable.icon_books_warehouses
                        SidebarMenu.ARTS -> R.drawable.icon_books_arts
                        SidebarMenu.CLIENTS -> R.drawable.icon_books_clients
                        SidebarMenu.UNITS -> R.drawable.icon_books_units
                        SidebarMenu.LOAD -> R.drawable.icon_operations_load_data
                        SidebarMenu.FAST_ACCESS -> R.drawable.icon_operations_fast_access
                        SidebarMenu.CHECK_MARK -> R.drawable.icon_operations_check_mark
                        // UNLOAD_SYSTEM_DATA shares the templates drawable, so both entries show
                        // the same icon.
                        SidebarMenu.UNLOAD_SYSTEM_DATA -> R.drawable.icon_books_templates
                        SidebarMenu.PRINT -> R.drawable.icon_operations_printing
                        SidebarMenu.SCANNER -> R.drawable.icon_operations_scanner
                        SidebarMenu.LICS -> R.drawable.icon_license
                        SidebarMenu.RFID_SEARCH -> R.drawable.icon_operations_rfid_search
                        SidebarMenu.CHECK_KI -> R.drawable.icon_operations_check_ki
                    }
                }

                // The main hint is always shown, while the empty hints map gives no content for
                // any AppHintType.
                override val isMainHintVisible: Boolean = true
                override val hints: Map<AppHintType, HintContent> = mapOf()
            },
            onItemClick = {},
            listState = state,
        )
    }

    /**
     * booksScreenContentPreview is read each time this lambda runs, so reassigning that field changes what the
     * scaffold shows.
     */
    @JvmField
    var booksScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold(
            content = booksScreenContentPreview,
        )
    }
}
