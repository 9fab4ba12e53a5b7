/*
 * Declares the database settings view model's actions and the events it emits. Export, Import and
 * Clear each have Error, Success and InProcess events, and Path carries an output path; the screen
 * state maps these to notifications.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsDataBaseViewModel : BaseViewModel<SettingsDataBaseViewModel.Event>() {
    abstract fun exportDatabase()

    abstract fun importDatabase()

    /**
     * The list selects which elements to clear.
     */
    abstract fun clearDatabase(elements: List<ClearDbElement>)

    abstract fun initFileOutPath()

    /**
     * Sealed at each level, so a when over Event or one of its groups can list every case without
     * an else branch.
     */
    sealed class Event : VMEvent {
        sealed class Export : Event() {
            data class Error(val failure: Failure) : Export()
            object Success : Export()
            object InProcess : Export()
        }

        sealed class Import : Event() {
            data class Error(val failure: Failure) : Import()
            object Success : Import()
            object InProcess : Import()
        }

        sealed class Clear : Event() {
            data class Error(val failure: Failure) : Clear()
            /**
             * The screen state forwards this flag unchanged to the Clear Finished notification.
             */
            data class Success(val isUserWasCleared: Boolean) : Clear()
            object InProcess : Clear()
        }

        data class Path(val fileOutPath: String) : Event()
    }
}
