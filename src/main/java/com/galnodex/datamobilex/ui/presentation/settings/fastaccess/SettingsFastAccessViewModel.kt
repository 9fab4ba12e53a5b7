/*
 * Declares the view model contract for the fast-access settings screen: load, save and delete
 * operations. It also declares the sealed Event hierarchy emitted through BaseViewModel, which the
 * screen state consumes.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsFastAccessViewModel : BaseViewModel<SettingsFastAccessViewModel.Event>() {
    abstract fun loadFunctions()
    abstract fun saveFunction(fastAccessEntity: FastAccessEntity)
    abstract fun deleteFastAccess(fastAccessEntity: FastAccessEntity)

    sealed class Event : VMEvent {
        data object FunctionLoading : Event()
        data class FunctionsLoaded(val functions: List<FastAccessEntity>?) : Event()

        // Grouping the saving outcomes under one sealed parent lets consumers route them together
        // and handle all three exhaustively.
        sealed class FunctionSaving : Event() {
            data class Failed(val failure: Failure) : FunctionSaving()
            data object Finished : FunctionSaving()
            data object InProcess : FunctionSaving()
        }

        // These are plain classes rather than data classes, so two events compare equal only if
        // they are the same instance.
        class FunctionDeleting(val fastAccessEntity: FastAccessEntity) : Event()
        class FunctionDeleted(val fastAccessEntity: FastAccessEntity) : Event()
    }
}
