/*
 * Holds the immutable state of a document-detail list screen: keyed maps for column options,
 * detail rows, assets and barcode types, plus at most one open dialog and at most one pending
 * notification event. Every field is a val, so a change means building a new instance, for example
 * with the data-class copy. Settings answers name lookups over its list of table configurations.
 * NotificationEvent splits each operation into a closed set of progress stages, so an exhaustive
 * when over it must handle every stage.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import android.graphics.Bitmap

data class DocDetailListScreenState(
    val structConfig: Map<String, DocDetailColumnOpt> = reduxMapOf(),
    val docDetails: Map<String, DocDetailState> = reduxMapOf(),
    val assets: Map<String, Asset> = reduxMapOf(),
    val barcodeTypes: Map<String, BarcodeType> = reduxMapOf(),
    val dialog: Dialog? = null,
    val notificationEvent: NotificationEvent? = null
) {
    /**
     * A null dialog field means no dialog; otherwise it holds exactly one of these two variants.
     */
    sealed class Dialog {

        data class Settings(
            val structConfigs: List<DocDetailTableStructConfigState>,
            val artImageDefault: Bitmap?
        ) : Dialog() {

            /**
             * Returns true if any configuration has exactly this name, and false for an empty
             * list; for example, structConfigs named "a" and "b" give true for "b" and false for
             * "c".
             */
            fun containsConfig(configName: String): Boolean {
                return structConfigs.any { it.configName == configName }
            }

            /**
             * Takes only the first configuration with this name, then the first parameter in it
             * with this name. Given two configs both named "A", where only the second holds "p2",
             * looking up ("A", "p2") returns null because the second config is never searched.
             */
            fun getConfigParam(configName: String, paramName: String): DocDetailTableStructConfigState.Params? {
                return structConfigs.firstOrNull { it.configName == configName }
                    ?.paramsList
                    ?.firstOrNull { it.paramName == paramName }
            }
        }

        /**
         * Carries no data; the single object stands for the loading state and is distinct from
         * Settings.
         */
        data object StructConfigListLoading : Dialog()
    }

    /**
     * Only one event can be pending at a time, so setting a new event replaces any earlier one.
     */
    sealed class NotificationEvent {

        /**
         * Most operations follow the same three stages: InProcess with no data, a finish stage,
         * and a failure stage that carries a Failure.
         */
        sealed class Operations : NotificationEvent() {
            sealed class AcceptTask : Operations() {
                data object InProcess : AcceptTask()
                /**
                 * Finish(false) is a completed run that reports no success, which is separate from
                 * Fail, the stage that carries a Failure.
                 */
                data class Finish(val isSuccess: Boolean) : AcceptTask()
                data class Fail(val failure: Failure) : AcceptTask()
            }

            sealed class DeleteTask : Operations() {
                data object InProcess : DeleteTask()
                data class Finish(val isSuccess: Boolean) : DeleteTask()
                data class Fail(val failure: Failure) : DeleteTask()
            }

            /**
             * Deleting logs has two phases, Request and Execution, and each phase has its own
             * in-process, finished and failed stages.
             */
            sealed class DeleteLogsFromDoc : Operations() {
                sealed class Request : DeleteLogsFromDoc() {
                    data class Finished(val isKit: Boolean) : Request()
                    data object InProcess : Request()
                    data class Failed(val failure: Failure) : Request()
                }

                sealed class Execution : DeleteLogsFromDoc() {
                    /**
                     * Unlike Request.Finished, this stage also reports whether the execution
                     * succeeded.
                     */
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

            /**
             * Here Finish is a plain object with no success flag, so reaching it only marks
             * completion.
             */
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

            /**
             * This group follows the same pattern: in-process, completion with no data, and a
             * failure that carries a Failure.
             */
            sealed class ReplaceTask : Operations() {
                data object InProcess : ReplaceTask()
                data object Finish : ReplaceTask()
                data class Fail(val failure: Failure) : ReplaceTask()
            }
        }
    }
}
