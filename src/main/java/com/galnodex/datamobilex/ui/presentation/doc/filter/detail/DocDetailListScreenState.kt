/*
 * Holds the document detail list screen's state: the chosen cell, tare and pack, the active
 * filter, the card view data, permission flags and the last focused list position.
 * NotificationEvent nests one sealed family per operation, and each family has an in-progress
 * case, a completion case and a failure case carrying a Failure. The top-level extension functions
 * below turn the view model's DocDetailEvent.Operations into these notification events. The
 * dispatcher sends each event to a per-operation mapper, which copies its payload (isSuccess,
 * isKit, failure) into the matching screen-state case, one event in and one event out.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Doc detail list screen state abstraction.
 */
abstract class DocDetailListScreenState : BaseScreenState() {
    // region Fields
    abstract var cell: Cell?
        protected set

    /**
     * Like cell, tare can be written only from subclasses, but this class declares no apply method
     * for it, so outside code can only read it.
     */
    abstract var tare: Cell?
        protected set

    /**
     * From outside, pack changes only through applyPack, which takes a non-null String. A subclass
     * is the only code that can set it back to null.
     */
    abstract var pack: String?
        protected set

    /**
     * Unlike cell, tare and pack, filter has a public setter, so any holder of the state can
     * switch the active DMDocFilters value.
     */
    abstract var filter: DMDocFilters

    /**
     * Nullable with a public setter, so readers must handle null before using the card data.
     */
    abstract var viewData: DocDetailCardViewData?

    abstract var isAllowPrint: Boolean

    /**
     * These permission flags have public setters and no default at this level, so each concrete
     * subclass supplies their starting values.
     */
    abstract var isPackAllowed: Boolean

    abstract var isCellsAllowed: Boolean

    /**
     * isReadOnly is kept separately from the other flags, so nothing here stops it being true
     * while isPackAllowed or isCellsAllowed is also true.
     */
    abstract var isReadOnly: Boolean

    abstract var isImagesAllowed: Boolean

    // Saves the position of the item from the list on which the focus was set.
    abstract var lastFocusedPosition: Int?
    // endregion Fields

    // region Methods
    abstract fun applyCell(cell: Cell)

    /**
     * The only public way to set pack; it takes a non-null value even though the pack property
     * itself is nullable.
     */
    abstract fun applyPack(pack: String)

    // endregion Methods

    // region Events
    open class NotificationEvent {
        // Operations is sealed, so the when expressions in the mappers below can be exhaustive
        // without an else branch. NotificationEvent itself is open, so other event kinds may
        // extend it outside Operations.
        sealed class Operations : NotificationEvent() {

            /**
             * A three-state lifecycle: InProcess is a singleton, Finish carries a success flag and
             * Fail carries the Failure. ChangePrice, ChangeSelectedQty, DeleteTask, DeletePosition
             * and SavePhoto follow the same pattern.
             */
            sealed class AcceptTask : Operations() {
                object InProcess : AcceptTask()

                data class Finish(val isSuccess: Boolean) : AcceptTask()

                data class Fail(val failure: Failure) : AcceptTask()
            }

            /**
             * Here Finish is a singleton with no success flag, so completion has no success or
             * not-success split. Within this family, only Fail carries an error.
             */
            sealed class FastAccess : Operations() {
                object InProcess : FastAccess()

                data class Fail(val failure: Failure) : FastAccess()

                object Finish : FastAccess()
            }

            sealed class ChangePrice : Operations() {
                object InProcess : ChangePrice()

                data class Finish(val isSuccess: Boolean) : ChangePrice()

                data class Fail(val failure: Failure) : ChangePrice()
            }

            sealed class ChangeSelectedQty : Operations() {
                object InProcess : ChangeSelectedQty()

                data class Finish(val isSuccess: Boolean) : ChangeSelectedQty()

                data class Fail(val failure: Failure) : ChangeSelectedQty()
            }

            sealed class DeleteTask : Operations() {
                object InProcess : DeleteTask()

                data class Finish(val isSuccess: Boolean) : DeleteTask()

                data class Fail(val failure: Failure) : DeleteTask()
            }

            sealed class DeletePosition : Operations() {
                object InProcess : DeletePosition()

                data class Finish(val isSuccess: Boolean) : DeletePosition()

                data class Fail(val failure: Failure) : DeletePosition()
            }

            /**
             * Split into two sealed phases, Request and Execution, and each has its own
             * in-progress, finished and failed cases. These cases are named Finished and Failed
             * rather than Finish and Fail.
             */
            sealed class DeleteLogsFromDoc : Operations() {
                sealed class Request : DeleteLogsFromDoc() {
                    object InProcess : Request()

                    /**
                     * A finished request carries only isKit. Execution.Finished repeats that flag
                     * next to isSuccess.
                     */
                    data class Finished(val isKit: Boolean) : Request()

                    data class Failed(val failure: Failure) : Request()
                }

                sealed class Execution : DeleteLogsFromDoc() {
                    object InProcess : Execution()

                    /**
                     * Both flags are positional in the mapper below, in the order isKit then
                     * isSuccess, so swapping these parameters would silently swap their meanings
                     * there.
                     */
                    data class Finished(
                        val isKit: Boolean,
                        val isSuccess: Boolean,
                    ) : Execution()

                    data class Failed(val failure: Failure) : Execution()
                }
            }

            sealed class SavePhoto : Operations() {
                object InProcess : SavePhoto()

                data class Finish(val isSuccess: Boolean) : SavePhoto()

                data class Fail(val failure: Failure) : SavePhoto()
            }

            /**
             * Like FastAccess, the Finish case here has no payload. TakeImage, ManualEnterArt,
             * ReplaceTask, AdditionalForms and Print use the same shape.
             */
            sealed class LoadMainImage : Operations() {
                object InProcess : LoadMainImage()

                object Finish : LoadMainImage()

                data class Fail(val failure: Failure) : LoadMainImage()
            }

            sealed class TakeImage : Operations() {
                object InProcess : TakeImage()

                object Finish : TakeImage()

                data class Fail(val failure: Failure) : TakeImage()
            }

            sealed class ManualEnterArt : Operations() {
                object InProcess : ManualEnterArt()

                object Finish : ManualEnterArt()

                data class Fail(val failure: Failure) : ManualEnterArt()
            }

            sealed class ReplaceTask : Operations() {
                object InProcess : ReplaceTask()

                object Finish : ReplaceTask()

                data class Fail(val failure: Failure) : ReplaceTask()
            }

            sealed class AdditionalForms : Operations() {
                object InProcess : AdditionalForms()

                object Finish : AdditionalForms()

                data class Fail(val failure: Failure) : AdditionalForms()
            }

            sealed class Print : Operations() {
                object InProcess : Print()

                object Finish : Print()

                data class Fail(val failure: Failure) : Print()
            }
        }

    }

    // endregion Events
}

/**
 * Each branch smart-casts this and calls the overload for the narrower receiver type. Kotlin picks
 * the most specific extension, so this is a dispatch to another function, not recursion. The when
 * has no else branch, so it compiles only while it covers every operation subtype: if a new
 * operation type is added to the view model, it needs both a branch here and a mapper below.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when (this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.Print -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms -> this.toDocDetailNotificationEvent()

    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask -> this.toDocDetailNotificationEvent()
}

/**
 * Maps each state to its twin. For example, AcceptTask.Finish(isSuccess = true) becomes the
 * screen-state AcceptTask.Finish(true), and Fail passes the same Failure instance through. The
 * return type is the broad Operations type, while the mappers from FastAccess onward return their
 * own narrower family types; both kinds fit the dispatcher's return type.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.Finish -> DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.Fail -> DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.Fail(this.failure)
}

/**
 * Same mapping as AcceptTask: InProcess goes to the singleton, Finish copies isSuccess, and Fail
 * forwards the failure unchanged.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.Finish -> DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.Fail -> DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.Fail(this.failure)
}

/**
 * The outer when picks the phase and the inner when picks the state on the already smart-cast
 * receiver. For example, Execution.Finished(isKit = true, isSuccess = false) becomes the
 * screen-state Execution.Finished(true, false), while Request.Finished keeps only isKit because
 * that case has no success flag.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Request -> when(this) {
        is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Request.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request.InProcess
        is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Request.Failed -> DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request.Failed(this.failure)
        is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Request.Finished -> DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Request.Finished(this.isKit)
    }

    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Execution -> when(this) {
        is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution.InProcess
        is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.Failed -> DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution.Failed(this.failure)
        is DocDetailListViewModel.DocDetailEvent.Operations.DeleteLogsFromDoc.Execution.Finished -> DocDetailListScreenState.NotificationEvent.Operations.DeleteLogsFromDoc.Execution.Finished(this.isKit, this.isSuccess)
   }
}

/**
 * Same mapping as AcceptTask: InProcess goes to the singleton, Finish copies isSuccess, and Fail
 * forwards the failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Finish -> DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Fail -> DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.Fail(this.failure)
}

/**
 * Same mapping as AcceptTask; Finish(false) stays Finish(false), so a failed quantity change
 * without an exception still reaches the screen as a finish, not as Fail.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.Fail(this.failure)
}

/**
 * Same mapping as AcceptTask: InProcess to the singleton, Finish keeps isSuccess, and Fail keeps
 * the failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.Fail(this.failure)
}

/**
 * Same mapping as AcceptTask: InProcess to the singleton, Finish copies isSuccess, and Fail
 * forwards the failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.Finish -> DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.Fail -> DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.Fail(this.failure)
}

/**
 * Returns the narrower FastAccess type. Finish maps one singleton to another and carries no data,
 * so only Fail passes information through.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.FastAccess = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.FastAccess.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.Finish -> DocDetailListScreenState.NotificationEvent.Operations.FastAccess.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.Fail -> DocDetailListScreenState.NotificationEvent.Operations.FastAccess.Fail(this.failure)
}

/**
 * Same payload-free shape as FastAccess; only the Fail case copies data, namely the failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.Fail(this.failure)
}

/**
 * Same payload-free shape as FastAccess; a finished print carries no result flag, and only Fail
 * forwards a Failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.Print.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.Print = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.Print.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.Print.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.Print.Finish -> DocDetailListScreenState.NotificationEvent.Operations.Print.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.Print.Fail -> DocDetailListScreenState.NotificationEvent.Operations.Print.Fail(this.failure)
}

/**
 * Same payload-free shape as FastAccess: the InProcess and Finish singletons map to singletons,
 * and Fail forwards the failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.TakeImage = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.TakeImage.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.Finish -> DocDetailListScreenState.NotificationEvent.Operations.TakeImage.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.Fail -> DocDetailListScreenState.NotificationEvent.Operations.TakeImage.Fail(this.failure)
}

/**
 * Same payload-free shape as FastAccess; only Fail passes data through, namely the failure.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Finish -> DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Fail -> DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.Fail(this.failure)
}

/**
 * Same payload-free shape as FastAccess: singleton to singleton for InProcess and Finish, and the
 * failure is forwarded for Fail.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.Finish -> DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.Fail -> DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.Fail(this.failure)
}

/**
 * Same payload-free shape as FastAccess. The three branches cover every ReplaceTask state, so the
 * when needs no else branch.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.Fail(this.failure)
}
