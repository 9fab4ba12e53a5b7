/*
 * Supplies one fixed set of values for the state properties it overrides from
 * DocEnterSnScreenState. In this set, secondSnVisibility is true, sn, secondSn and snHint are
 * non-null, and mode is MULTI_SN_BY_PARTS. The var properties can still be reassigned, but
 * handleScreenEvent never writes them, so they change only through direct assignment.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

import java.io.File

/** Fixed sample state used by screen previews; events are ignored. */
class PreviewDocEnterSnScreenState : DocEnterSnScreenState() {
    override val imageFile: File? = null

    override var isNeedOpenInputFieldSn: Boolean = false

    override var state: ScreenState = ScreenState.SHOWING

    override var mode: SnMode = SnMode.MULTI_SN_BY_PARTS
    override val snStepSettings: SnStepSettings = SnStepSettings()

    override var additionalInfo: String = ""

    override var secondSnVisibility: Boolean = true

    override var currentSnType: SnTypeEntity? = SnTypeEntity()

    override var snHint: String? = "123"

    override var sn: String? = "321"

    override val secondSn: String? = "qwerty"

    /**
     * A total of 5 paired with the entered value of 10 below makes a sample where the entered
     * quantity is twice the total.
     */
    override var totalSnQty: Float = 5f

    override var enteredSnQty: Float = 10f

    override var snList: List<DMSn> = listOf(DMSn("111"))

    override var snTypes: List<SnTypeEntity> = listOf(SnTypeEntity())

    override var wholeMultiSnListForSelection: List<DMSn> = listOf(DMSn("111"))

    override var isAllowsTaskCheckByLicense: Boolean = true

    override var view: DocViewEntity = DocViewEntity()

    override var label: DocLabel = DocLabel()

    override var filter: DMDocFilters = DMDocFilters.ALL_DATA
    /**
     * values() lists every CardFastOperation in declaration order, so any new enum entry also
     * appears here.
     */
    override val fastOperations: List<DocDetailCardViewData.CardFastOperation> =
        DocDetailCardViewData.CardFastOperation.values().toList()

    override var selectedPosition: Int? = 1

    /**
     * failureHandler and notificationEvent are never invoked, so no failure or notification is
     * raised from here.
     */
    override suspend fun handleScreenEvent(
        event: DocEnterSnViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {}
}
