/*
 * Declares the contract for a data-loading screen's view model. It has a sealed tree of events the
 * model emits and the abstract actions the screen calls. Events cover overall loading state, steps
 * of a Bpo transfer, per-book progress, closing the screen, cancel confirmations and a restart
 * request. Because the class also implements LoadDataListener, a concrete model receives loading
 * callbacks itself and can turn them into these events.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class LoadDataViewModel : BaseViewModel<LoadDataViewModel.Event>(), LoadDataListener {
    sealed class Event : VMEvent {
        sealed class Loading : Event() {
            // Overall loading states, nested here but direct subtypes of Event
            data object InProcess : Event()
            data class Error(val failure: Failure) : Event()
            data object Finished : Event()
            data object Canceled : Event()

            /**
             * Bpo and Process do extend Loading, so an `is Loading` check matches them but not the
             * InProcess, Error, Finished and Canceled objects above.
             */
            sealed class Bpo : Loading() {
                data class Error(val failure: Failure) : Bpo()
                data object WaitingConnect : Bpo()
                data class ClientAccepted(val ipAddress: String) : Bpo()
                data class LoadedArts(val count: Int) : Bpo()
                data object LoadedDataIsEmpty : Bpo()
                data object DataProcessing : Bpo()
                data object FirstPacketProcessing : Bpo()
                data class RegularPacketProcessing(val packetNum: Int) : Bpo()
                data object ClearDataBeforeLoad : Bpo()
            }

            sealed class Process : Loading() {
                data class Error(val failure: Failure) : Process()
                data class BookProgressChanged(
                    val book: LoadDataListener.Book,
                    val qtyLoaded: Int,
                ) : Process()

                data class BookLoaded(
                    val book: LoadDataListener.Book,
                ) : Process()

                data class BookLoadError(
                    val book: LoadDataListener.Book,
                    val failure: Failure,
                    val qtyLoaded: Int? = null,
                ) : Process()

                data class StatusChanged(val status: LoadDataListener.Event) : Process()
            }
        }

        sealed class CloseScreen : Event() {
            data class TimeLeftChanged(
                val seconds: Int,
            ) : CloseScreen()

            data object Timeout : CloseScreen()
            data object CancelLoading : CloseScreen()
        }

        data object ConfirmCancelLoadingAndNavigateBack : Event()
        data object ConfirmCancelLoading : Event()

        data object NeedRestart : Event()
    }

    /**
     * Unlike loadData, this takes no default, so every caller must pass a value, even null.
     */
    abstract fun initialize(
        doBackAfterFinishInMillis: Long?,
    )

    /**
     * Overrides inherit these default argument values and may not redeclare them, so callers may
     * omit the argument whatever the implementation.
     */
    abstract fun loadData(doBackAfterFinishInMillis: Long? = null)
    abstract fun cancelLoadData(isConfirmed: Boolean = false)
    abstract fun stopLoadWithBpo()
    abstract fun handleBackPress(doBackAfterFinishInMillis: Long?): Boolean
}
