/*
 * Routes a batch of pressed hotkeys to a single action, chosen by whether a document is currently
 * open. applyDoc and clearDoc switch the shared state between document mode and main-screen mode,
 * so they must be called as a document opens and closes for the choice to be right. A chosen
 * main-screen action navigates to a destination; fast access is first checked by a use case on the
 * IO dispatcher. A chosen document action posts an event carrying the current document on the
 * activity event bus.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckAllowFastAccessUseCase
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainHotkeyActionHandler(
    private val checkAllowFastAccessUseCase: CheckAllowFastAccessUseCase,
    private val activityEventBus: ActivityEventBus,
    private val notificationBus: NotificationBus,
    private val navigator: Navigator
) : HotkeyHandler {

    /**
     * Set only by applyDoc and cleared by clearDoc; while it is null, document actions do nothing.
     */
    private var currentDoc: Doc? = null
    /**
     * Starts in main mode, so before any applyDoc call only main-screen hotkeys are picked from a
     * batch of several.
     */
    private var currentLocation = HotkeyLocation.IN_MAIN

    override suspend fun handleHotkeyAction(hotkeys: List<Hotkey>) {
        val allowedHotkey = getAllowedHotkey(hotkeys)
        // A null result (empty list or no match) or any other location falls into the empty
        // branch, so the press is ignored.
        when (allowedHotkey?.action?.location) {
            HotkeyLocation.IN_MAIN -> {
                handleHotkeyActionMainActivity(
                    allowedHotkey.action, notificationBus, navigator
                )
            }

            HotkeyLocation.IN_DOCUMENT -> {
                handleHotkeyActionInDocument(allowedHotkey.action, activityEventBus)
            }

            else -> {}
        }
    }

    private fun getAllowedHotkey(hotkeys: List<Hotkey>): Hotkey? {
        if (hotkeys.isEmpty()) return null
        // A single hotkey is returned whatever its location. For example, a lone document hotkey
        // in main mode still reaches handleHotkeyActionInDocument, where a null currentDoc makes
        // it a no-op.
        if (hotkeys.size == 1) return hotkeys.firstOrNull()
        if (currentLocation == HotkeyLocation.IN_MAIN) {
            // При настроен нескольких горячих клавиш, возвращаем только ту, которая в главной
            return hotkeys.firstOrNull { it.action.location == HotkeyLocation.IN_MAIN }
        } else {
            // Ищем приоритетно горячую клавишу из документа -> если во время работы с документом
            // нажимается общая для главной экрана, то выполняется только её действие
            val docHotkey = hotkeys.firstOrNull {
                // Only the five document actions listed in isDocHotkeyActionAllowedInMainLocation
                // qualify; any other document-located action is passed over in favour of a main
                // one.
                it.action.location == HotkeyLocation.IN_DOCUMENT && isDocHotkeyActionAllowedInMainLocation(
                    it
                )
            }
            // Example: in document mode, with a main hotkey listed first and DOC_PRINT second,
            // DOC_PRINT wins because the document search runs first. The main hotkey is used only
            // if no listed document action is present.
            return docHotkey ?: hotkeys.firstOrNull { it.action.location == HotkeyLocation.IN_MAIN }
        }
    }

    override fun applyDoc(doc: Doc) {
        this.currentDoc = doc
        this.currentLocation = HotkeyLocation.IN_DOCUMENT
    }

    override fun clearDoc() {
        this.currentDoc = null
        this.currentLocation = HotkeyLocation.IN_MAIN
    }

    private suspend fun handleHotkeyActionMainActivity(
        hotkeyAction: HotkeyAction,
        notificationBus: NotificationBus,
        navigator: Navigator,
    ) {
        // Actions without a branch here are ignored.
        when (hotkeyAction) {
            HotkeyAction.OPEN_OPERATION_LOAD_DATA -> {
                navigator.navigate(MainDestinations.Other.LoadData.data())
            }

            HotkeyAction.OPEN_OPERATION_FAST_ACCESS -> {
                onRequestFastAccessNavigate(notificationBus, navigator)
            }

            HotkeyAction.OPEN_OPERATION_PRINT -> {
                navigator.navigate(MainDestinations.Operations.Printing.data())
            }

            HotkeyAction.OPEN_OPERATION_SCANNER -> {
                navigator.navigate(MainDestinations.Operations.Scanner.data())
            }

            HotkeyAction.OPEN_OPERATION_LICENSES -> {
                navigator.navigate(MainDestinations.Other.License.data())
            }

            HotkeyAction.OPEN_OPERATION_FIND_ART -> {
                navigator.navigate(MainDestinations.Operations.RfidSearch.data())
            }

            HotkeyAction.OPEN_OPERATION_CHECK_KI -> {
                navigator.navigate(MainDestinations.Operations.CheckKi.data())
            }

            else -> {}
        }
    }

    private suspend fun handleHotkeyActionInDocument(
        hotkeyAction: HotkeyAction,
        activityEventBus: ActivityEventBus
    ) {
        // If no document has been applied, every document action is dropped. The document is read
        // once and passed into the event.
        currentDoc?.let { doc ->
            when (hotkeyAction) {
                HotkeyAction.DOC_UNLOAD -> {
                    activityEventBus.sendEvent(AppEvent.Hotkey.UnloadDoc(doc))
                }

                HotkeyAction.DOC_PRINT -> {
                    activityEventBus.sendEvent(AppEvent.Hotkey.PrintDoc(doc))
                }

                HotkeyAction.DOC_PIN_UNPIN -> {
                    activityEventBus.sendEvent(AppEvent.Hotkey.PinDoc(doc))
                }

                HotkeyAction.DOC_CLEAR_DATA -> {
                    activityEventBus.sendEvent(AppEvent.Hotkey.ClearDoc(doc))
                }

                HotkeyAction.DOC_DELETE -> {
                    activityEventBus.sendEvent(AppEvent.Hotkey.DeleteDoc(doc))
                }

                else -> {}
            }
        }
    }

    /**
     * A null hotkey gives false, because contains(null) finds no match in the array.
     */
    private fun isDocHotkeyActionAllowedInMainLocation(hotkey: Hotkey?): Boolean {
        val allowedActions = arrayOf(
            HotkeyAction.DOC_UNLOAD,
            HotkeyAction.DOC_PRINT,
            HotkeyAction.DOC_CLEAR_DATA,
            HotkeyAction.DOC_DELETE,
            HotkeyAction.DOC_PIN_UNPIN,
        )
        return allowedActions.contains(hotkey?.action)
    }

    private suspend fun onRequestFastAccessNavigate(
        notificationBus: NotificationBus,
        navigator: Navigator
    ) {
        // The check runs on the IO dispatcher, and its Either result decides between navigating
        // and showing an error.
        val checkAllowFastAccess = withContext(Dispatchers.IO) {
            checkAllowFastAccessUseCase.run(UseCase.None)
        }
        // Right means fast access is allowed. Both the navigation and the error notification are
        // switched to the main dispatcher.
        if (checkAllowFastAccess is Either.Right) {
            withContext(Dispatchers.Main) {
                navigator.navigate(MainDestinations.Operations.FastAccess.data())
            }
        }
        // Left carries the failure value that is passed to showError.
        if (checkAllowFastAccess is Either.Left) {
            withContext(Dispatchers.Main) {
                notificationBus.showError(checkAllowFastAccess.a)
            }
        }
    }
}
