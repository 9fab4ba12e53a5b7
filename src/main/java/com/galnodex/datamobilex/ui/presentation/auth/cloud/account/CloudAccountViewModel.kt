/*
 * Declares the abstract contract for a cloud account registration view model: subclasses implement
 * setup, stage navigation, account registration and device activation, and report results as Event
 * values through BaseViewModel. Form input travels in CloudAccountData, and stages are passed as
 * plain Int ids that RegistrationStage.fromId turns back into enum values.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class CloudAccountViewModel : BaseViewModel<CloudAccountViewModel.Event>() {

    abstract fun initialize()
    /**
     * Stage is passed as a raw Int, so any value, including out-of-range ones, can arrive here and
     * be normalised with RegistrationStage.fromId.
     */
    abstract fun onRegistrationMoveToNextStage(currentStageId: Int, accountData: CloudAccountData)
    abstract fun onRegistrationMoveToPreviousStage(currentStageId: Int)
    abstract fun registerAccount(accountData: CloudAccountData)
    abstract fun activateDevice(merchantId: String)

    // Базовые классы для событий
    sealed class Event : VMEvent {
        sealed class RegisterCloudAccount : Event() {
            object Starting : RegisterCloudAccount()
            data class Success(val merchantId: String) : RegisterCloudAccount()
            data class Failed(val failure: Failure) : RegisterCloudAccount()
            object Canceled : RegisterCloudAccount()
        }

        sealed class ActivatePromoDevice : Event() {
            object Starting : ActivatePromoDevice()
            object Success : ActivatePromoDevice()
            data class Failed(val failure: Failure) : ActivatePromoDevice()
        }

        data class UpdateCloudAccountData(val accountData: CloudAccountData) : Event()
        sealed class EmptyField : Event() {
            object MerchantId : EmptyField()
            object Name : EmptyField()
            object Email : EmptyField()
            object Company : EmptyField()
            object Password : EmptyField()
            object PasswordConfirm : EmptyField()
        }
        data class UpdatePage(val stageId: Int) : Event()
        object InvalidEmail : Event()
        object PasswordMismatch : Event()
    }

    /**
     * All fields are var, so one instance can be edited in place, and data class equality compares
     * all six fields.
     */
    data class CloudAccountData(
        var name: String,
        var email: String,
        var company: String,
        var phone: String,
        var password: String,
        var passwordConfirm: String
    )

    enum class RegistrationStage(val id: Int) {
        Cancel(-1),
        Profile(0),
        Company(1),
        Passwords(2),
        Registration(3);

        companion object {
            /**
             * Clamps out-of-range ids so the lookup cannot fail: fromId(-5) gives Cancel,
             * fromId(7) gives Registration, and fromId(1) gives Company. Ids 0 to 2 always match
             * an entry.
             */
            fun fromId(id: Int): RegistrationStage {
                return when {
                    id < Profile.id -> Cancel
                    id > Passwords.id -> Registration
                    else -> entries.first { it.id == id }
                }
            }
        }
    }
}
