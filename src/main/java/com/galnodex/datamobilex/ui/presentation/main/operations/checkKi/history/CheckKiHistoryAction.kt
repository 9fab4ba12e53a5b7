/*
 * Three ScreenAction objects for the history screen: open the extra menu, ask to confirm clearing,
 * and clear the history.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import com.galnodex.datamobilex.ui.base.component.screen.ScreenAction

sealed class CheckKiHistoryAction : ScreenAction {
    data object ShowAdditionalMenu : CheckKiHistoryAction()
    data object RequestConfirmationToClearHistory : CheckKiHistoryAction()
    data object ClearHistory : CheckKiHistoryAction()
}
