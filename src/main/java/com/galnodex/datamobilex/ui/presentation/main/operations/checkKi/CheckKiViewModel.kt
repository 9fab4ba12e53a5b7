/*
 * Declares an abstract view model whose implementations initialize, choose a CheckKiSource, run or
 * cancel a check for a BarcodeArgs, test a date for expiry and reset a key. Outcomes are delivered
 * as the nested Event types, which BaseViewModel is parameterized with.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class CheckKiViewModel : BaseViewModel<CheckKiViewModel.Event>() {

    abstract fun initialize()

    abstract fun applyCheckKiSource(checkKiSource: CheckKiSource)
    abstract fun checkKi(barcodeArgs: BarcodeArgs)
    abstract fun cancelCheckKi()

    abstract fun isDateExpired(date : Long): Boolean
    abstract fun resetKey()


    /**
     * Every subtype is sealed or final, so a when over Event, or over any nested group, can be
     * exhaustive without an else branch.
     */
    sealed class Event() : VMEvent {
        data class Error(val failure: Failure) : Event()
        data class CheckCrptData(val hasCrptToken: Boolean) : Event()

        sealed class CheckHistory : Event() {
            data class Success(val hasHistory: Boolean) : CheckHistory()
        }

        sealed class ApplyCheckKiSource : Event() {
            object Loading : ApplyCheckKiSource()
            data class Applied(val source: CheckKiSource) : ApplyCheckKiSource()
            data class Failed(val failure: Failure) : ApplyCheckKiSource()
        }

        sealed class Crpt : Event() {
            /**
             * InProcess and Failed carry the barcode, so a result can be matched to the scan that
             * caused it; Cancelled carries nothing.
             */
            data class InProcess(val barcode: String) : Crpt()
            data class Failed(val barcode: String, val failure: Failure) : Crpt()
            object Cancelled : Crpt()
            sealed class Finished : Crpt() {
                /**
                 * Passed and NotPassed have identical fields, so only the subtype tells the
                 * outcome apart.
                 */
                data class Passed(
                    val barcode: String,
                    val crptResult: CrptResult,
                    val source: CheckKiSource,
                    val markFormatStatus: MarkFormatStatus
                ) : Finished()

                data class NotPassed(
                    val barcode: String,
                    val crptResult: CrptResult,
                    val source: CheckKiSource,
                    val markFormatStatus: MarkFormatStatus
                ) : Finished()

                /**
                 * NotFound carries no barcode, unlike Passed and NotPassed.
                 */
                object NotFound : Finished()
            }
        }

        sealed class ResetKey : Event() {
            data class Success(val hasCrptToken: Boolean) : ResetKey()
        }
    }
}
