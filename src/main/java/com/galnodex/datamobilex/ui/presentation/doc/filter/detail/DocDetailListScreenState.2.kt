package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import android.graphics.Bitmap

/**
 * All fields are vals, so an update goes through copy(). The maps are keyed by String, and a null
 * dialog or notificationEvent stands for none.
 */
data class DocDetailListScreenState(
    val structConfig: Map<String, DocDetailColumnOpt> = reduxMapOf(),
    val docDetails: Map<String, DocDetailState> = reduxMapOf(),
    val assets: Map<String, Asset> = reduxMapOf(),
    val barcodeTypes: Map<String, BarcodeType> = reduxMapOf(),
    val dialog: Dialog? = null,
    val notificationEvent: NotificationEvent? = null
) {
    /**
     * The state holds a single nullable Dialog, so at most one dialog is set at a time. Setting
     * another one replaces it.
     */
    sealed class Dialog {

        /**
         * artImageDefault may be null, so readers must handle a missing default image.
         */
        data class Settings(
            val structConfigs: List<DocDetailTableStructConfigState>,
            val artImageDefault: Bitmap?
        ) : Dialog() {

            /**
             * Matches the name exactly with a linear scan, and returns false when structConfigs is
             * empty.
             */
            fun containsConfig(configName: String): Boolean {
                return structConfigs.any { it.configName == configName }
            }

            /**
             * Returns null when no config has this name, or when that config has no such
             * parameter. Both lookups take the first match, so with duplicate config names only
             * the first config is searched. For example, if two configs are named "A" and only the
             * second has param "p", the result is null.
             */
            fun getConfigParam(configName: String, paramName: String): DocDetailTableStructConfigState.Params? {
                return structConfigs.firstOrNull { it.configName == configName }
                    ?.paramsList
                    ?.firstOrNull { it.paramName == paramName }
            }
        }

        data object StructConfigListLoading : Dialog()
    }

    /**
     * The state holds one nullable NotificationEvent, so a new event replaces any earlier one that
     * has not been handled yet.
     */
    sealed class NotificationEvent {

        /**
         * Each operation has an InProcess, a Finish and a Fail state, and Fail carries the
         * Failure. Where Finish has an isSuccess flag, Finish(false) is a separate outcome from
         * Fail. Operations whose Finish is an object report only that they completed.
         */
        sealed class Operations : NotificationEvent() {
            sealed class AcceptTask : Operations() {
                data object InProcess : AcceptTask()
                data class Finish(val isSuccess: Boolean) : AcceptTask()
                data class Fail(val failure: Failure) : AcceptTask()
            }

            sealed class DeleteTask : Operations() {
                data object InProcess : DeleteTask()
                data class Finish(val isSuccess: Boolean) : DeleteTask()
                data class Fail(val failure: Failure) : DeleteTask()
            }

            /**
             * Unlike the other operations, this one has two phases, each with its own InProcess,
             * Finished and Failed. Its subtypes are named Finished and Failed rather than Finish
             * and Fail, so match on these names when handling it.
             */
            sealed class DeleteLogsFromDoc : Operations() {
                sealed class Request : DeleteLogsFromDoc() {
                    data class Finished(val isKit: Boolean) : Request()
                    data object InProcess : Request()
                    data class Failed(val failure: Failure) : Request()
                }

                sealed class Execution : DeleteLogsFromDoc() {
                    data class Finished(val isKit: Boolean, val isSuccess: Boolean) : Execution()
                    data object InProcess : Execution()
                    data class Failed(val failure: Failure) : Execution()
                }
            }

            sealed class ChangeSelectedQty : Operations() {
                data object InProcess : ChangeSelectedQty()
                data class Finish(val isSuccess: Boolean) : ChangeSelectedQty()
                data class Fail(val failure: Failure) : ChangeSelectedQty()
            }

            sealed class AdditionalForms : Operations() {
                data object InProcess : AdditionalForms()
                data object Finish : AdditionalForms()
                data class Fail(val failure: Failure) : AdditionalForms()
            }

            sealed class ChangePrice : Operations() {
                data object InProcess : ChangePrice()
                data class Finish(val isSuccess: Boolean) : ChangePrice()
                data class Fail(val failure: Failure) : ChangePrice()
            }

            sealed class DeletePosition : Operations() {
                data object InProcess : DeletePosition()
                data class Finish(val isSuccess: Boolean) : DeletePosition()
                data class Fail(val failure: Failure) : DeletePosition()
            }

            sealed class SavePhoto : Operations() {
                data object InProcess : SavePhoto()
                data class Finish(val isSuccess: Boolean) : SavePhoto()
                data class Fail(val failure: Failure) : SavePhoto()
            }

            sealed class LoadMainImage : Operations() {
                data object InProcess : LoadMainImage()
                data object Finish : LoadMainImage()
                data class Fail(val failure: Failure) : LoadMainImage()
            }

            sealed class TakeImage : Operations() {
                data object InProcess : TakeImage()
                data object Finish : TakeImage()
                data class Fail(val failure: Failure) : TakeImage()
            }

            sealed class Print : Operations() {
                data object InProcess : Print()
                data object Finish : Print()
                data class Fail(val failure: Failure) : Print()
            }

            sealed class ManualEnterArt : Operations() {
                data object InProcess : ManualEnterArt()
                data object Finish : ManualEnterArt()
                data class Fail(val failure: Failure) : ManualEnterArt()
            }

            sealed class FastAccess : Operations() {
                data object InProcess : FastAccess()
                data object Finish : FastAccess()
                data class Fail(val failure: Failure) : FastAccess()
            }

            sealed class ReplaceTask : Operations() {
                data object InProcess : ReplaceTask()
                data object Finish : ReplaceTask()
                data class Fail(val failure: Failure) : ReplaceTask()
            }
        }
    }
}

/**
 * Each branch smart-casts this to a narrower subtype, so the call resolves at compile time to the
 * more specific extension below rather than back to this one. Dropping the is-check on a branch
 * would make that call recurse into this function. The when has no else branch, so a new operation
 * subtype will not compile until it gets a branch here and its own mapper.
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
 * One-to-one mapping. isSuccess and failure are passed on unchanged, so the screen state sees
 * exactly what the view model emitted.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.Finish -> DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.AcceptTask.Fail -> DocDetailListScreenState.NotificationEvent.Operations.AcceptTask.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.Finish -> DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.DeleteTask.Fail -> DocDetailListScreenState.NotificationEvent.Operations.DeleteTask.Fail(this.failure)
}

/**
 * Log deletion is reported in two phases, Request then Execution, and each maps onto its own
 * nested type so the screen can tell them apart. isKit passes through from both Finished variants.
 * Only Execution.Finished also carries isSuccess.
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

fun DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Finish -> DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Fail -> DocDetailListScreenState.NotificationEvent.Operations.SavePhoto.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangeSelectedQty.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ChangeSelectedQty.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.ChangePrice.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ChangePrice.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.Finish -> DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.Finish(this.isSuccess)
    is DocDetailListViewModel.DocDetailEvent.Operations.DeletePosition.Fail -> DocDetailListScreenState.NotificationEvent.Operations.DeletePosition.Fail(this.failure)
}

/**
 * Returns the narrower FastAccess type. It is still accepted where the dispatcher expects
 * Operations, and the same holds for the mappers below.
 */
fun DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.FastAccess = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.FastAccess.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.Finish -> DocDetailListScreenState.NotificationEvent.Operations.FastAccess.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.FastAccess.Fail -> DocDetailListScreenState.NotificationEvent.Operations.FastAccess.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.ManualEnterArt.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ManualEnterArt.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.Print.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.Print = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.Print.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.Print.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.Print.Finish -> DocDetailListScreenState.NotificationEvent.Operations.Print.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.Print.Fail -> DocDetailListScreenState.NotificationEvent.Operations.Print.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.TakeImage = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.TakeImage.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.Finish -> DocDetailListScreenState.NotificationEvent.Operations.TakeImage.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.TakeImage.Fail -> DocDetailListScreenState.NotificationEvent.Operations.TakeImage.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Finish -> DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Fail -> DocDetailListScreenState.NotificationEvent.Operations.LoadMainImage.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.Finish -> DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.AdditionalForms.Fail -> DocDetailListScreenState.NotificationEvent.Operations.AdditionalForms.Fail(this.failure)
}

fun DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.toDocDetailNotificationEvent(): DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask = when(this) {
    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.InProcess -> DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.InProcess
    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.Finish -> DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.Finish
    is DocDetailListViewModel.DocDetailEvent.Operations.ReplaceTask.Fail -> DocDetailListScreenState.NotificationEvent.Operations.ReplaceTask.Fail(this.failure)
}
