/*
 * Defines the contract for the pack-entry screen's state. The contract covers the current mode,
 * the pack number, the dimension attributes and the list of packs, plus a setter callback for each
 * editable field. The suspend handleEvent takes a view-model event and the screen component, and
 * reports results only through the notificationEvent callback. Several NotificationEvent groups
 * have InProcess, Failed and Success variants, so one operation can be reported in stages.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class DocEnterPackScreenState : BaseScreenState() {

    abstract val mode: ScreenMode
    abstract val pack: String
    /**
     * Nullable, so readers of the state must handle the case where no attributes are present.
     */
    abstract val packAttrs: PackAttrs?
    abstract val packs: List<PackEntity>
    /**
     * Outcomes passed to the notificationEvent callback of handleEvent. Because the hierarchy is
     * sealed, a when over these events can be exhaustive.
     */
    sealed class NotificationEvent {
        object NavigateToBaseStep : NotificationEvent()
        object CommitStep : NotificationEvent()
        object AskForMoveToBox : NotificationEvent()
        object AskForMoveToPallet : NotificationEvent()

        sealed class CheckPack : NotificationEvent() {
            object InProcess : CheckPack()
            data class Failed(val failure: Failure) : CheckPack()
            object Success : CheckPack()
        }

        data class Fail(val failure: Failure) : NotificationEvent()

        sealed class GenerateNewPack : NotificationEvent() {
            object InProcess : GenerateNewPack()
            data class Failed(val failure: Failure) : GenerateNewPack()
            data class Success(val pack: String) : GenerateNewPack()
        }

        sealed class VerifyPack : NotificationEvent() {
            object InProcess : VerifyPack()
            data class Failed(val failure: Failure) : VerifyPack()
            object Success : VerifyPack()
        }

        sealed class ApplyPackAfterArt : NotificationEvent() {
            object InProcess : ApplyPackAfterArt()
            /**
             * This is the only group with a Canceled outcome distinct from Failed.
             */
            object Canceled : ApplyPackAfterArt()
            data class Failed(val failure: Failure) : ApplyPackAfterArt()
            object Success : ApplyPackAfterArt()
        }

        sealed class SendToPrint : NotificationEvent() {
            /**
             * Carries the UsePack mode that applied when printing stopped on an empty pack.
             */
            data class PackIsEmpty(val packMode: UsePack) : SendToPrint()
            object RejectedByLicense : SendToPrint()
            object Completed : SendToPrint()
        }
    }

    /** Вызывается при изменении номера упаковки. */
    abstract fun onPackChanged(pack: String)

    /** Вызывается при изменении длины. */
    abstract fun onLengthChanged(value: Float)

    /** Вызывается при изменении ширины. */
    abstract fun onWidthChanged(value: Float)

    /** Вызывается при изменении высоты. */
    abstract fun onHeightChanged(value: Float)

    /** Вызывается при изменении веса. */
    abstract fun onWeightChanged(value: Float)

    /** Вызывается при изменении кол-ва слотов. */
    abstract fun onSlotsChanged(value: Float)

    enum class ScreenMode {
        GENERATE_PACK,
        SCAN_SET_KM;

        companion object {
            /** Вернет [ScreenMode] по указанному [UsePack]. */
            fun getByUsePackMode(usePackMode: UsePack): ScreenMode {
                // Only UsePack.SET maps to SCAN_SET_KM. Every other UsePack value maps to
                // GENERATE_PACK.
                return if (usePackMode == UsePack.SET) SCAN_SET_KM else GENERATE_PACK
            }
        }

        /** Отдаст заголовок в зависимости от режима. */
        fun title(resourcesProvider: ResourcesProvider): String {
            return resourcesProvider.getString(
                when (this) {
                    GENERATE_PACK -> R.string.title_pack_list_generate_mode
                    SCAN_SET_KM -> R.string.title_scan_km_of_set
                }
            )
        }
    }

    data class PackAttrs(
        val length: String,
        val width: String,
        val height: String,
        val weight: String,
        val slots: String
    ) {
        /**
         * Each field is prefixed with a slash, with no separator at the end. For example, length
         * 10, width 20, height 30, weight 5 and slots 2 give "/10/20/30/5/2".
         */
        fun joinToString() = "/$length/$width/$height/$weight/$slots"
    }

    /**
     * The callback is itself suspend, so emitting a notification may suspend this handler until
     * the callback returns.
     */
    abstract suspend fun handleEvent(
        event: DocEnterPackViewModel.Event,
        screenComponent: DocEnterPackScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
