/*
 * Defines what the EGAIS EAN-entry screen state must do: handle a view-model event and report its
 * progress through a suspending callback, using a sealed set of notifications. Every processing
 * stage here offers InProcess, Finished and Fail (which carries a Failure), and only
 * BarcodeScanned adds Canceled. A composable function at the end keeps one implementation instance
 * alive across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Состояние экрана ввода EAN-кода документа Egais
 */
abstract class DocEgaisEnterEanScreenState : BaseScreenState() {

    /**
     * The callback is itself a suspend function, so a handler that calls it waits for the receiver
     * to finish before its own next step. Which notifications are sent for a given event is left
     * to subclasses.
     */
    abstract suspend fun handleScreenEvent(
        event: DocEgaisEnterEanViewModel.Event,
        notificationEvent: suspend (notificationEvent: NotificationEvent) -> Unit
    )

    /**
     * События хода обработки, передаваемые при обработке события экрана
     */
    sealed class NotificationEvent {

        // Grouping each stage in its own sealed class lets a receiver write an exhaustive when
        // over just that stage. The object cases are singletons matched by identity, while Fail is
        // a data class whose equality depends on its failure.
        sealed class CheckLimit : NotificationEvent() {
            object InProcess : CheckLimit()
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        // Because Canceled exists only here, an exhaustive when over BarcodeScanned needs four
        // branches, whereas every other stage needs three.
        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            object Canceled : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class CheckItemOnArtScan : NotificationEvent() {
            object InProcess : CheckItemOnArtScan()
            object Finished : CheckItemOnArtScan()
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
        }

        sealed class CheckSnLogic : NotificationEvent() {
            object InProcess : CheckSnLogic()
            object Finished : CheckSnLogic()
            data class Fail(val failure: Failure) : CheckSnLogic()
        }

        sealed class CheckTask : NotificationEvent() {
            object InProcess : CheckTask()
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        sealed class CheckFindArts : NotificationEvent() {
            object InProcess : CheckFindArts()
            object Finished : CheckFindArts()
            data class Fail(val failure: Failure) : CheckFindArts()
        }

        sealed class CreateArt : NotificationEvent() {
            object InProcess : CreateArt()
            object Finished : CreateArt()
            data class Fail(val failure: Failure) : CreateArt()
        }

        sealed class BindBarcode : NotificationEvent() {
            object InProcess : BindBarcode()
            object Finished : BindBarcode()
            data class Fail(val failure: Failure) : BindBarcode()
        }

        sealed class CheckCreatedArt : NotificationEvent() {
            object InProcess : CheckCreatedArt()
            object Finished : CheckCreatedArt()
            data class Fail(val failure: Failure) : CheckCreatedArt()
        }

        sealed class CheckNewArt : NotificationEvent() {
            object InProcess : CheckNewArt()
            object Finished : CheckNewArt()
            data class Fail(val failure: Failure) : CheckNewArt()
        }

        sealed class CheckSelectedArt : NotificationEvent() {
            object InProcess : CheckSelectedArt()
            object Finished : CheckSelectedArt()
            data class Fail(val failure: Failure) : CheckSelectedArt()
        }

        sealed class FindArts : NotificationEvent() {
            object InProcess : FindArts()
            object Finished : FindArts()
            data class Fail(val failure: Failure) : FindArts()
        }

        sealed class CreateEgaisArt : NotificationEvent() {
            object InProcess : CreateEgaisArt()
            object Finished : CreateEgaisArt()
            data class Fail(val failure: Failure) : CreateEgaisArt()
        }
    }
}

@Composable
fun rememberDocEgaisEnterEanScreenState(): DocEgaisEnterEanScreenState {
    // remember has no keys, so the same instance is returned on every recomposition while the
    // caller stays in composition. A fresh one is built only after it leaves and re-enters
    // composition.
    return remember { DocEgaisEnterEanScreenStateImpl() }
}
