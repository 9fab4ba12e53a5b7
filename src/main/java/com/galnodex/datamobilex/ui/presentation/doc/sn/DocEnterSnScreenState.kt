/*
 * Defines the abstract state of the DocEnterSn screen: properties a subclass must back, plus one
 * suspending entry point for view-model events. handleScreenEvent gets each event with a failure
 * handler and a suspending callback. Through that callback it emits NotificationEvent values,
 * either an error or a request to show a bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

abstract class DocEnterSnScreenState: BaseScreenState() {
    /**
     * Each state carries a fixed integer id: SHOWING is 0 and LOADING is 1.
     */
    enum class ScreenState(val id: Int) {
        SHOWING(id = 0),
        LOADING(id = 1)
    }

    sealed class NotificationEvent {
        /**
         * failureResult is nullable, so an error can be raised without a result object.
         */
        data class ShowError(val failureResult: FailureResult?) : NotificationEvent()
        /**
         * snName may be null but snValue may not; both are var, so they can change after the event
         * is built.
         */
        data class ShowTaskWillBeExceedBottomSheet(var snName : String?, var snValue : String) : NotificationEvent()
    }

    abstract var view: DocViewEntity
    abstract var filter: DMDocFilters
    abstract var mode: SnMode
    abstract var additionalInfo: String
    abstract var label: DocLabel
    abstract var totalSnQty: Float
    abstract var enteredSnQty: Float
    abstract var state: ScreenState
    abstract var snList: List<DMSn>
    /**
     * Unlike sn, secondSn is read-only here, so each subclass decides how it is produced.
     */
    abstract val secondSn: String?
    abstract var snHint: String?
    abstract var sn: String?
    abstract var secondSnVisibility: Boolean
    abstract var currentSnType: SnTypeEntity?
    abstract var snTypes: List<SnTypeEntity>
    abstract var isAllowsTaskCheckByLicense: Boolean
    abstract val snStepSettings: SnStepSettings
    abstract var wholeMultiSnListForSelection: List<DMSn>
    /**
     * A null value stands for no selected position.
     */
    abstract var selectedPosition: Int?
    abstract val fastOperations: List<DocDetailCardViewData.CardFastOperation>
    abstract var isNeedOpenInputFieldSn: Boolean

    abstract val imageFile: File?

    abstract suspend fun handleScreenEvent(
        event: DocEnterSnViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

}
