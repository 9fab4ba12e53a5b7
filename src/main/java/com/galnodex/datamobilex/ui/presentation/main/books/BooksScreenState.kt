/*
 * Declares the contract for the books screen's state holder: the observable book list, the
 * main-hint flag and the hint contents. It also declares a suspending handler that turns
 * view-model events into state changes or notifications.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class BooksScreenState: BaseScreenState() {
    abstract val books: List<BookDataItem>
    abstract val isMainHintVisible: Boolean
    abstract val hints: Map<AppHintType, HintContent>
    abstract suspend fun handleEvent(
        event: BooksViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Results the handler hands back through its callback: either a failure to report or hints
     * whose content should be shown.
     */
    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()

        sealed class Hints : NotificationEvent() {
            data class ShowContent(val hints: List<AppUserHint>) : Hints()
        }
    }
}
