package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    sealed class Event : VMEvent {

        sealed class FinishCell : Event() {
            object Finished : FinishCell()
            /**
             * The in-progress states of each operation carry the LockScanner marker, so a handler
             * can tell them apart by type alone.
             */
            object InProcess : FinishCell(), LockScanner
            data class Fail(val failure: Failure) : FinishCell()
        }

        sealed class InsertPalletRows : Event() {
            /**
             * A false isSuccess is still a Finished event. Fail is a separate outcome that carries
             * a Failure.
             */
            data class Finished(val isSuccess: Boolean) : InsertPalletRows()
            object InProcess : InsertPalletRows(), LockScanner
            data class Fail(val failure: Failure) : InsertPalletRows()
        }

        sealed class InsertRow : Event() {
            data class Finished(val isSuccess: Boolean) : InsertRow()
            object InProcess : InsertRow(), LockScanner
            data class Fail(val failure: Failure) : InsertRow()
        }

        sealed class Kit : Event() {
            sealed class Check : Kit() {
                object Finished : Check()
                object InProcess : Check(), LockScanner
                data class Fail(val failure: Failure) : Check()
            }

            /**
             * All three outcomes share one payload, so a handler can read the fields through
             * NotFoundInTask without checking the subtype. They are plain classes, so two events
             * with equal fields are still unequal.
             */
            sealed class NotFoundInTask(
                val docDetails: DocDetails,
                val barcodeArgs: BarcodeArgs?,
                val scanInfo: ScanInfo,
                val isMarking: Boolean,
            ) : Kit() {
                class RequestCommit
                    (docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo, isMarking: Boolean) :
                    NotFoundInTask(docDetails, barcodeArgs, scanInfo, isMarking)

                class RequestQty
                    (docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo, isMarking: Boolean) :
                    NotFoundInTask(docDetails, barcodeArgs, scanInfo, isMarking)

                class NotAllow
                    (docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo, isMarking: Boolean) :
                    NotFoundInTask(docDetails, barcodeArgs, scanInfo, isMarking)
            }

            object Completed : Kit()

            /**
             * Has the same fields as NotFoundInTask but is not a subtype of it, so handlers
             * matching on NotFoundInTask will not receive it.
             */
            class RequestCommitAlreadyFinished(
                val docDetails: DocDetails,
                val barcodeArgs: BarcodeArgs?,
                val scanInfo: ScanInfo,
                val isMarking: Boolean,
            ) : Kit()
        }

        sealed class LoadActions : Event() {
            /**
             * Either list may be null.
             */
            data class Finished(
                val menuActions: List<DocMenuItem>?,
                val favoriteActions: List<DocFavoriteActionItem>?
            ) : LoadActions()

            /**
             * This in-progress state does not carry LockScanner, unlike the other operations'
             * in-progress states.
             */
            object InProcess : LoadActions()
            data class Fail(val failure: Failure) : LoadActions()
        }
    }
}
