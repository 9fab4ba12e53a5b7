/*
 * Drives the books screen. initialize sends the list of directory entries and then, if the license
 * calls for hints, loads and sends the hints for the Books screen. handleBookAction logs the
 * tapped entry and sends a navigation event that matches its type. The templates entry is gated by
 * a user-rights check.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import com.galnodex.datamobilex.common.enums.MenuCategory
import com.galnodex.datamobilex.common.enums.SidebarMenu
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase

class BooksViewModelImpl(
	private val logger: Logger,
	private val userRightsProvider: UserRightsProvider,
	private val getHintsByScreenUseCase: GetHintsByScreenUseCase,
	private val licenseProvider: LicenseProvider
): BooksViewModel() {

	override fun initialize() {
		launchOnMain {
			loadBookList()
			// Hints are loaded only after the book list has been sent, so the list never waits on
			// hint loading.
			if (licenseProvider.isNeedShowHints()) loadHints()
		}
	}

	private suspend fun loadHints() {
		val result = withIo {
			getHintsByScreenUseCase.run(GetHintsByScreenUseCase.Params(AppHintType.Screen.Books))
		}
		// A Left result or an empty hint list sends nothing, so hint failures stay silent.
		if (result is Either.Right && result.b.isNotEmpty())
			sendEvent(Event.Hints.Setup(result.b))
	}

	private suspend fun loadBookList() {
		// The list keeps the enum's declaration order and includes every DIRS-category entry.
		val bookList = SidebarMenu.values()
			.filter { it.category == MenuCategory.DIRS }
		sendEvent(Event.BookListUpdated(bookList))
	}

	override fun handleBookAction(bookDataItem: BookDataItem) {
		// The log line is written before the coroutine starts, so it appears even for types that
		// have no branch below.
		logger.writeUserActionIfEnabled("Нажат подпункт основного меню - \"${bookDataItem.type}\"")
		launchOnMain {
			// Entry types not listed here fall to the else branch and send no event.
			when (bookDataItem.type) {
				SidebarMenu.TEMPLATES -> {
					if (userRightsProvider.isAllowTemplateSettings())
						sendEvent(Event.NavigateToBook.Templates)
					else
						sendEvent(Event.NavigateToBook.NoRights(Failure.UserRightMissing.TemplateSettings))
				}

				SidebarMenu.CELLS -> sendEvent(Event.NavigateToBook.Cells)
				SidebarMenu.WAREHOUSES -> sendEvent(Event.NavigateToBook.Warehouses)
				SidebarMenu.ARTS -> sendEvent(Event.NavigateToBook.Arts)
				SidebarMenu.CLIENTS -> sendEvent(Event.NavigateToBook.Clients)
				SidebarMenu.UNITS -> sendEvent(Event.NavigateToBook.Units)
				else -> {}
			}
		}
	}
}
