package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

/**
 * Abstract view model for the document screen. It may only emit events from the Event hierarchy
 * below.
 */
abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    /**
     * Event is sealed, so a when over it, or over any nested group, can be exhaustive without an
     * else branch.
     */
    sealed class Event : VMEvent {

        sealed class ChangeOfflineMode : Event() {

            /**
             * Включение автономного режима
             *
             * @param isNavigateToBaseStep Выполнить переход на базовый шаг
             * @param onContinue Обработчик продолжения
             */
            data class EnableOfflineMode(
                val isNavigateToBaseStep: Boolean,
                val onContinue: (() -> Unit)? = null
            ) : ChangeOfflineMode()

            /** Отключение автономного режима */
            object DisableOfflineMode : ChangeOfflineMode()
        }

        sealed class CheckInsertedPalletRows : Event() {
            data class Finished(val isSuccess: Boolean) : CheckInsertedPalletRows()
            /**
             * The InProcess states of CheckInsertedPalletRows, CheckLimit, CancelRow and
             * CancelRows also implement LockScanner. ChangeOperationType.InProcess does not.
             */
            object InProcess : CheckInsertedPalletRows(), LockScanner
            data class Fail(val failure: Failure) : CheckInsertedPalletRows()
        }

        sealed class ChangeOperationType : Event() {
            object Canceled : ChangeOperationType()
            object InProcess : ChangeOperationType()
            /**
             * Carries the document info together with the operation type.
             */
            data class Loaded(val docInfo: DocInfo, val operationType: OperationType) : ChangeOperationType()
            data class Fail(val failure: Failure) : ChangeOperationType()
        }

        sealed class CheckLimit : Event() {
            object InProcess : CheckLimit(), LockScanner
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        sealed class CancelRow : Event() {
            object InProcess : CancelRow(), LockScanner
            object CheckDetailsSuccess : CancelRow()
            data class CancelRowSuccess(val docOutId: String) : CancelRow()
            data class Fail(val failure: Failure) : CancelRow()
            object Finished : CancelRow()
        }
        /**
         * Unlike CancelRow, there is no success event carrying a docOutId.
         */
        sealed class CancelRows : Event() {
            object InProcess : CancelRows(), LockScanner
            data object CheckDetailsSuccess : CancelRows()
            data class Fail(val failure: Failure) : CancelRows()
            data object Finished : CancelRows()
        }

        object CellCompleted : Event()
    }

}
