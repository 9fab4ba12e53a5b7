/*
 * Holds Compose-observable state for the books screen and updates it from view-model events. A new
 * menu list rebuilds the book items with title and icon resources. Navigation events go to the
 * navigator, or come back to the caller as a failure when rights are missing. Hint setup refreshes
 * hint visibility and contents, then forwards the hints through the notification callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SidebarMenu
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

class BooksScreenStateImpl(
    private val navigator: Navigator,
    initialBooks: List<BookDataItem>,
    initialIsMainHintVisible: Boolean,
): BooksScreenState() {
    /**
     * A snapshot state list seeded from the initial items, so Compose readers see the in-place
     * clear and addAll done when the list is updated.
     */
    override val books = initialBooks.toMutableStateList()
    /**
     * Backed by mutableStateOf, so composables that read isMainHintVisible observe the change made
     * by hint setup.
     */
    private var isMainHintVisibleState by mutableStateOf(initialIsMainHintVisible)
    override val isMainHintVisible get() = isMainHintVisibleState
    /**
     * Starts as an empty state map, but hint setup replaces it as a whole; the getter returns
     * whichever map is current.
     */
    private var hintsState: Map<AppHintType, HintContent> = mutableStateMapOf()
    override val hints: Map<AppHintType, HintContent> get() = hintsState

    override suspend fun handleEvent(
        event: BooksViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is BooksViewModel.Event.BookListUpdated -> {
                books.clear()
                // Replaces the whole list in menu order, and an empty bookList leaves no items.
                // Each entry becomes an item with its string and drawable resource ids plus the
                // entry itself: for example, CELLS gives title_menu_cells and icon_books_cells.
                books.addAll(event.bookList.map { BookDataItem(getTitle(it), getIcon(it), it) })
            }

            is BooksViewModel.Event.NavigateToBook -> {
                // Covers every NavigateToBook subtype. Each of the six object cases opens its
                // matching books destination, while NoRights opens nothing and reports its failure
                // through the callback.
                when (event) {
                    BooksViewModel.Event.NavigateToBook.Templates -> navigator.navigate(MainDestinations.Books.Templates.data())
                    BooksViewModel.Event.NavigateToBook.Arts -> navigator.navigate(MainDestinations.Books.Arts.data())
                    BooksViewModel.Event.NavigateToBook.Cells -> navigator.navigate(MainDestinations.Books.Cells.data())
                    BooksViewModel.Event.NavigateToBook.Clients -> navigator.navigate(MainDestinations.Books.Clients.data())
                    BooksViewModel.Event.NavigateToBook.Units -> navigator.navigate(MainDestinations.Books.Units.data())
                    BooksViewModel.Event.NavigateToBook.Warehouses -> navigator.navigate(MainDestinations.Books.Warehouses.data())
                    is BooksViewModel.Event.NavigateToBook.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
                }
            }

            is BooksViewModel.Event.Hints -> {
                when (event) {
                    is BooksViewModel.Event.Hints.Setup -> handleHintsSetupEvent(event, notificationEvent)
                }
            }
        }
    }

    private suspend fun handleHintsSetupEvent(
        event: BooksViewModel.Event.Hints.Setup,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // find takes the first hint whose type is the books main hint. Both a missing hint and a
        // false isNeedShowIcon leave the main hint hidden.
        val mainHint = event.hints.find { it.type is AppHintType.Books.Main }
        isMainHintVisibleState = mainHint?.isNeedShowIcon == true
        // Rebuilds the map keyed by hint type; when two hints share a type, associate keeps the
        // later one.
        hintsState = event.hints.associate { it.type to it.content }
        // Called only after both states are updated, so the callback can already read the new
        // visibility and map.
        notificationEvent(NotificationEvent.Hints.ShowContent(event.hints))
    }

    /**
     * Maps each sidebar entry to its title string resource. The when has no else branch, so any
     * new SidebarMenu entry must be added here to compile.
     */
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

    /**
     * The same kind of mapping for drawable icons, also exhaustive over SidebarMenu; book entries
     * use icon_books_* and most operation entries use icon_operations_*.
     */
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
            SidebarMenu.PRINT -> R.drawable.icon_operations_printing
            SidebarMenu.SCANNER -> R.drawable.icon_operations_scanner
            SidebarMenu.LICS -> R.drawable.icon_license
            SidebarMenu.RFID_SEARCH -> R.drawable.icon_operations_rfid_search
            SidebarMenu.CHECK_KI -> R.drawable.icon_operations_check_ki
            SidebarMenu.UNLOAD_SYSTEM_DATA -> R.drawable.icon_books_templates
        }
    }
}
