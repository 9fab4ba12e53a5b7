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
     * Like cell and pack, writable only from subclasses. No apply method is declared for it.
     */
    abstract var tare: Cell?
        protected set

    /**
     * Outside callers change the pack only through applyPack, as they change the cell through
     * applyCell.
     */
    abstract var pack: String?
        protected set

    /**
     * Unlike cell, tare and pack, the filter and the values below can be reassigned by any caller.
     */
    abstract var filter: DMDocFilters

    abstract var viewData: DocDetailCardViewData?

    abstract var isAllowPrint: Boolean

    abstract var isPackAllowed: Boolean

    abstract var isCellsAllowed: Boolean

    abstract var isReadOnly: Boolean

    abstract var isImagesAllowed: Boolean

    // Saves the position of the item from the list on which the focus was set.
    abstract var lastFocusedPosition: Int?
    // endregion Fields

    // region Methods
    abstract fun applyCell(cell: Cell)

    abstract fun applyPack(pack: String)

    // endregion Methods

    // region Events
    open class NotificationEvent {
        // Sealed, so a when over Operations must cover every operation declared below;
        // NotificationEvent itself is open and can be subclassed elsewhere.
        sealed class Operations : NotificationEvent() {

            /**
             * Each operation has an InProcess state and two end states. Finish with isSuccess
             * false reports an unsuccessful outcome without a Failure, while Fail carries the
             * Failure.
             */
            sealed class AcceptTask : Operations() {
                object InProcess : AcceptTask()

                data class Finish(val isSuccess: Boolean) : AcceptTask()

                data class Fail(val failure: Failure) : AcceptTask()
            }

            /**
             * Here and in the operations below, Finish is a singleton with no result flag, so only
             * Fail marks an unsuccessful end.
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
             * Split into two stages, Request and Execution, each with its own InProcess, Finished
             * and Failed. These names differ from the Finish and Fail used by the other
             * operations.
             */
            sealed class DeleteLogsFromDoc : Operations() {
                sealed class Request : DeleteLogsFromDoc() {
                    object InProcess : Request()

                    data class Finished(val isKit: Boolean) : Request()

                    data class Failed(val failure: Failure) : Request()
                }

                sealed class Execution : DeleteLogsFromDoc() {
                    object InProcess : Execution()

                    /**
                     * Carries isKit again alongside the outcome, so a handler of this event needs
                     * nothing kept from Request.Finished.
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
