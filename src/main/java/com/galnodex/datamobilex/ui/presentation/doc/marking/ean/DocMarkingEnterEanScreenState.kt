/*
 * Provides the state holder for the marking screen where an EAN is entered. A composable keeps one
 * implementation instance across recompositions. The abstract class declares a suspending handler
 * that takes a view model event and reports progress through a callback as notification events.
 * Every step of the flow has its own sealed family with InProcess, Finished and a Fail that
 * carries a Failure, so a consumer can match the state of each step exhaustively.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

@Composable
fun rememberDocMarkingEnterEanScreenState(
): DocMarkingEnterEanScreenState {
    // With no keys, remember builds the implementation once for this point in the composition and
    // returns the same instance on recomposition.
    return remember {
        DocMarkingEnterEanScreenStateImpl()
    }
}

abstract class DocMarkingEnterEanScreenState : BaseScreenState() {

    /**
     * Being sealed lets a when over notifications be exhaustive without an else branch, so adding
     * a subtype forces every such when to handle it.
     */
    sealed class NotificationEvent {

        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            /**
             * InProcess and Finished are singletons compared by identity, while Fail is a data
             * class whose equality compares the wrapped failure.
             */
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class CheckCreatedArt : NotificationEvent() {
            object InProcess : CheckCreatedArt()
            object Finished : CheckCreatedArt()
            data class Fail(val failure: Failure) : CheckCreatedArt()
        }

        sealed class FindArts : NotificationEvent() {
            object InProcess : FindArts()
            object Finished : FindArts()
            data class Fail(val failure: Failure) : FindArts()
        }

        sealed class CheckFindArts : NotificationEvent() {
            object InProcess : CheckFindArts()
            object Finished : CheckFindArts()
            data class Fail(val failure: Failure) : CheckFindArts()
        }

        sealed class CheckSnLogic : NotificationEvent() {
            object InProcess : CheckSnLogic()
            object Finished : CheckSnLogic()
            data class Fail(val failure: Failure) : CheckSnLogic()
        }

        sealed class CheckNewArt : NotificationEvent() {
            object InProcess : CheckNewArt()
            object Finished : CheckNewArt()
            data class Fail(val failure: Failure) : CheckNewArt()
        }

        sealed class CreateArt : NotificationEvent() {
            object InProcess : CreateArt()
            object Finished : CreateArt()
            data class Fail(val failure: Failure) : CreateArt()
        }

        sealed class CheckItemOnArtScan : NotificationEvent() {
            object InProcess : CheckItemOnArtScan()
            object Finished : CheckItemOnArtScan()
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
        }

        sealed class BindBarcode : NotificationEvent() {
            object InProcess : BindBarcode()
            object Finished : BindBarcode()
            data class Fail(val failure: Failure) : BindBarcode()
        }

        sealed class CheckTask : NotificationEvent() {
            object InProcess : CheckTask()
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        sealed class CheckLimit : NotificationEvent() {
            object InProcess : CheckLimit()
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        /**
         * Kit adds an extra level, so kit notifications are matched as Kit.Check.InProcess,
         * Kit.Check.Finished or Kit.Check.Fail.
         */
        sealed class Kit : NotificationEvent() {
            sealed class Check : Kit() {
                object InProcess : Check()
                object Finished : Check()
                data class Fail(val failure: Failure) : Check()
            }
        }
    }

    /**
     * Implementations report progress by calling notificationEvent. Because that callback is
     * suspend, it can be called from the handler's own coroutine.
     */
    abstract suspend fun handleScreenEvent(
        event: DocMarkingEnterEanViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

}
