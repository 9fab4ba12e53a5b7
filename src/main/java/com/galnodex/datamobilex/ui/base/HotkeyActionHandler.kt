/*
 * Maps a hotkey to a screen of the main activity and opens it through the given navigator. The
 * handler keeps only the fast-access check use case, and the notification bus and navigator are
 * passed in on every call. handleHotkeyAction filters the hotkey first, and
 * handleHotkeyActionMainActivity then picks the destination. Fast access is the only action that
 * needs a check first: the check runs on the IO dispatcher, then navigation or an error message
 * runs on Main. All entry points are suspend functions, so callers need a coroutine.
 */
package com.galnodex.datamobilex.ui.base

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.common.enums.HotkeyType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckAllowFastAccessUseCase
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HotkeyActionHandler(private val checkAllowFastAccessUseCase: CheckAllowFastAccessUseCase) {
    /**
     * Обработка действий hotkey
     */
    suspend fun handleHotkeyAction(
        hotkey: Hotkey,
        notificationBus: NotificationBus,
        navigator: Navigator
    ) {
        // Both conditions must hold, so a hotkey with any other location or type is ignored
        // without notice.
        if (hotkey.action.location == HotkeyLocation.IN_MAIN && hotkey.action.type == HotkeyType.OPERATIONS) {
            handleHotkeyActionMainActivity(hotkey.action, notificationBus, navigator)
        }
    }

    /**
     * Обработка действий в главной активности
     */
    private suspend fun handleHotkeyActionMainActivity(
        hotkeyAction: HotkeyAction,
        notificationBus: NotificationBus,
        navigator: Navigator
    ) {
        // Actions that have no branch here fall to the empty else and do nothing.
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

            else -> {
            }
        }
    }

    private suspend fun onRequestFastAccessNavigate(
        notificationBus: NotificationBus,
        navigator: Navigator
    ) {
        // withContext returns the use case's Either, so the also block sees the check result after
        // it has left the IO dispatcher.
        withContext(Dispatchers.IO) {
            checkAllowFastAccessUseCase.run(UseCase.None)
        }.also { result ->
            if (result is Either.Right) {
                // Navigation to fast access happens only on a Right result.
                withContext(Dispatchers.Main) {
                    navigator.navigate(MainDestinations.Operations.FastAccess.data())
                }
            }
            if (result is Either.Left) {
                withContext(Dispatchers.Main) {
                    // On a Left result, the failure it carries is shown instead, and no navigation
                    // happens.
                    notificationBus.showError(failure = result.a)
                }
            }
        }
    }

}
