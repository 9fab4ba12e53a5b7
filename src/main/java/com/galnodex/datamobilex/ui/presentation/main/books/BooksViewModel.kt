/*
 * Declares the books view model contract and the events it emits to the screen state. initialize
 * and handleBookAction are its entry points. Their results arrive as Event values, which
 * BooksScreenStateImpl.handleEvent consumes.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import com.galnodex.datamobilex.common.enums.SidebarMenu
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class BooksViewModel : BaseViewModel<BooksViewModel.Event>() {
    abstract fun initialize()
    abstract fun handleBookAction(bookDataItem: BookDataItem)

    sealed class Event : VMEvent {
        data class BookListUpdated(val bookList: List<SidebarMenu>) : Event()

        // Each object names one books destination. NoRights carries a Failure instead of a
        // destination, and the screen state reports it rather than navigating.
        sealed class NavigateToBook : Event() {
            object Templates : NavigateToBook()
            object Arts : NavigateToBook()
            object Cells : NavigateToBook()
            object Clients : NavigateToBook()
            object Units : NavigateToBook()
            object Warehouses : NavigateToBook()

            data class NoRights(val failure: Failure) : NavigateToBook()
        }

        sealed class Hints : Event() {
            data class Setup(val hints: List<AppUserHint>) : Hints()
        }
    }
}
