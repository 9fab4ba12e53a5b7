/*
 * Holds the welcome screen's current page as Compose state and turns view-model events into page
 * changes or outgoing notifications. handleEvent is the only entry point. Page-navigation events
 * move or set the page through the private helpers. NextPage on the last page and NavigateToSignIn
 * go to the notificationEvent callback instead.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class WelcomeScreenStateImp(
    val resourcesProvider: ResourcesProvider
) : WelcomeScreenState() {
    /**
     * Backed by mutableStateOf so composables reading currentPage recompose on change; starts at
     * page 0.
     */
    private val currentPageState: MutableState<Int> = mutableStateOf(0)

    override val currentPage: Int
        get() = currentPageState.value

    override val maxPages: Int = 5

    private fun setCurrentPage(currentPage: Int) {
        currentPageState.value = currentPage
    }

    private fun incCurrentPage() {
        // Permits reaching maxPages itself, but NextPage via handleEvent stops at page 4.
        if (currentPage + 1 <= maxPages) {
            setCurrentPage(currentPage + 1)
        }
    }

    private fun decCurrentPage() {
        // Keeps the page at or above 0, so PrevPage on page 0 does nothing.
        if (currentPage - 1 >= 0) {
            setCurrentPage(currentPage - 1)
        }
    }

    private fun updateCurrentPage(page: Int) {
        // Stores the given page with no range check.
        setCurrentPage(page)
    }

    override suspend fun handleEvent(
        event: WelcomeScreenViewModel.Event,
        notificationEvent: suspend (WelcomeScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is WelcomeScreenViewModel.Event.PageNavigation -> {
                when (event) {
                    is WelcomeScreenViewModel.Event.PageNavigation.NextPage -> {
                        // With maxPages 5, page 4 is last: NextPage there emits FinishEvent and
                        // returns, leaving the page unchanged.
                        if (currentPage == maxPages - 1) {
                            notificationEvent(WelcomeScreenState.NotificationEvent.FinishEvent)
                            return
                        }

                        incCurrentPage()
                    }
                    is WelcomeScreenViewModel.Event.PageNavigation.PrevPage -> {
                        decCurrentPage()
                    }
                    is WelcomeScreenViewModel.Event.PageNavigation.CurrentPage -> {
                        updateCurrentPage(event.page)
                    }
                }
            }
            is WelcomeScreenViewModel.Event.Navigation -> {
                when (event) {
                    is WelcomeScreenViewModel.Event.Navigation.NavigateToSignIn -> {
                        notificationEvent(WelcomeScreenState.NotificationEvent.NavigateToSignIn)
                    }
                }
            }
        }
    }
}
