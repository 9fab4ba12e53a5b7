/*
 * Keeps the serial-number entry screen's UI state as Compose snapshot state and updates it from
 * view-model events. Each exposed property reads and writes its own mutableStateOf holder, so a
 * composable that reads a property recomposes when it changes. handleScreenEvent maps
 * DocEnterSnViewModel events onto these holders. Loading-type events switch state to LOADING,
 * while result, cancel and failure events switch it back to SHOWING. Failures are turned into
 * error notifications through the callback the caller passes in.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.runtime.mutableStateOf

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

/**
 * Each constructor parameter only sets the starting value of the matching holder. initSnList seeds
 * both snList and wholeMultiSnListForSelection, so the two start as the same list.
 */
class DocEnterSnScreenStateImpl(
    initialScreenState: DocEnterSnScreenState.ScreenState,
    initialMode: SnMode,
    initialSnStepSettings: SnStepSettings,
    initialAdditionalInfo: String,
    initialSecondSnVisibility: Boolean,
    initialCurrentSnType: SnTypeEntity?,
    initSnHint: String?,
    initSn: String?,
    initSecondSn: String?,
    initTotalSnQty: Float,
    initEnteredSnQty: Float,
    initSnList: List<DMSn>,
    initSnTypes: List<SnTypeEntity>,
    initView: DocViewEntity,
    initLabel: DocLabel,
    initFilter: DMDocFilters,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialImageFile: File?,
    initialIsNeedOpenInputFieldSn: Boolean,
    initialSelectedPosition: Int?,
): DocEnterSnScreenState() {
    /**
     * Switches the screen between LOADING and SHOWING. Almost every branch of handleScreenEvent
     * writes it, so its value reflects whichever event was handled last.
     */
    private var stateHolder = mutableStateOf(initialScreenState)
    override var state: ScreenState
        get() = stateHolder.value
        set(value) {
            stateHolder.value = value
        }

    private var modeHolder = mutableStateOf(initialMode)
    override var mode: SnMode
        get() = modeHolder.value
        set(value) { modeHolder.value = value }

    /**
     * The contract exposes snStepSettings as read-only. setSnStepSettings is the write path, and
     * within this class only DataLoading.Loaded calls it.
     */
    private val snStepSettingsHolder = mutableStateOf(initialSnStepSettings)
    override val snStepSettings: SnStepSettings
        get() = snStepSettingsHolder.value

    fun setSnStepSettings(value: SnStepSettings) {
        snStepSettingsHolder.value = value
    }

    private var additionalInfoHolder = mutableStateOf(initialAdditionalInfo)
    override var additionalInfo: String
        get() = additionalInfoHolder.value
        set(value) { additionalInfoHolder.value = value }

    private var secondSnVisibilityHolder = mutableStateOf(initialSecondSnVisibility)
    override var secondSnVisibility: Boolean
        get() = secondSnVisibilityHolder.value
        set(value) {
            secondSnVisibilityHolder.value = value
        }

    private var currentSnTypeHolder = mutableStateOf(initialCurrentSnType)
    override var currentSnType: SnTypeEntity?
        get() = currentSnTypeHolder.value
        set(value) {
            currentSnTypeHolder.value = value
        }

    private var snHintHolder = mutableStateOf(initSnHint)
    override var snHint: String?
        get() = snHintHolder.value
        set(value) { snHintHolder.value = value }

    private var snHolder = mutableStateOf(initSn)
    override var sn: String?
        get() = snHolder.value
        set(value) { snHolder.value = value }

    /**
     * secondSn is read-only in the contract and changes only through setSecondSn. Both
     * DataLoading.Loaded and DataUpdating.Updated call that setter.
     */
    private val secondSnHolder = mutableStateOf(initSecondSn)
    override val secondSn: String?
        get() = secondSnHolder.value
    fun setSecondSn(value: String?) {
        secondSnHolder.value = value
    }

    private var totalSnQtyHolder = mutableStateOf(initTotalSnQty)
    override var totalSnQty: Float
        get() = totalSnQtyHolder.value
        set(value) {
            totalSnQtyHolder.value = value
        }

    private var enteredSnQtyHolder = mutableStateOf(initEnteredSnQty)
    override var enteredSnQty: Float
        get() = enteredSnQtyHolder.value
        set(value) {
            enteredSnQtyHolder.value = value
        }

    private var snListHolder = mutableStateOf(initSnList)
    override var snList: List<DMSn>
        get() = snListHolder.value
        set(value) {
            snListHolder.value = value
        }

    private var snTypesHolder = mutableStateOf(initSnTypes)
    override var snTypes: List<SnTypeEntity>
        get() = snTypesHolder.value
        set(value) {
            snTypesHolder.value = value
        }

    /**
     * This starts out equal to snList. Afterwards only DataLoading.Loaded replaces it, with
     * snListForSelection, and DataUpdating.Updated replaces snList alone. After an update the two
     * lists can therefore differ.
     */
    private var wholeMultiSnListForSelectionHolder = mutableStateOf(initSnList)
    override var wholeMultiSnListForSelection: List<DMSn>
        get() = wholeMultiSnListForSelectionHolder.value
        set(value) {
            wholeMultiSnListForSelectionHolder.value = value
        }

    private val isAllowsTaskCheckByLicenseHolder = mutableStateOf(initialIsAllowsTaskCheckByLicense)
    override var isAllowsTaskCheckByLicense: Boolean
        get() = isAllowsTaskCheckByLicenseHolder.value
        set(value) {
            isAllowsTaskCheckByLicenseHolder.value = value
        }

    private val filterHolder = mutableStateOf(initFilter)
    override var filter: DMDocFilters
        get() = filterHolder.value
        set(value) {
            filterHolder.value = value
        }

    private val viewHolder = mutableStateOf(initView)

    override var view: DocViewEntity
        get() = viewHolder.value
        set(value) {
            viewHolder.value = value
        }

    private val labelHolder = mutableStateOf(initLabel)
    override var label: DocLabel
        get() = labelHolder.value
        set(value) {
            labelHolder.value = value
        }

    /**
     * Read-only in the contract. Within this class it is written only when an ImageLoaded event is
     * handled.
     */
    private val imageFileHolder = mutableStateOf(initialImageFile)
    override val imageFile: File?
        get() = imageFileHolder.value

    fun setImageFile(value: File?) {
        imageFileHolder.value = value
    }

    private val isNeedOpenInputFieldSnHolder = mutableStateOf(initialIsNeedOpenInputFieldSn)
    override var isNeedOpenInputFieldSn: Boolean
        get() = isNeedOpenInputFieldSnHolder.value
        set(value) {
            isNeedOpenInputFieldSnHolder.value = value
        }

    /**
     * No branch of handleScreenEvent writes this value, so it changes only through direct
     * assignment by callers.
     */
    private var selectedPositionHolder = mutableStateOf(initialSelectedPosition)
    override var selectedPosition: Int?
        get() = selectedPositionHolder.value
        set(value) {
            selectedPositionHolder.value = value
        }

    /**
     * Unlike the other holders, this one has no constructor parameter and always starts as null.
     * Only DataLoading.Loaded fills it, through the private setter.
     */
    private val fastOperationsHolder = mutableStateOf<List<DocDetailCardViewData.CardFastOperation>?>(null)
    private fun setFastOperations(value: List<DocDetailCardViewData.CardFastOperation>?) {
        fastOperationsHolder.value = value
    }
    /**
     * A null holder reads as an empty list. For example, before DataLoading.Loaded arrives,
     * callers get an empty list rather than null.
     */
    override val fastOperations: List<DocDetailCardViewData.CardFastOperation>
        get() = fastOperationsHolder.value.orEmpty()

    /**
     * This function is suspend because notificationEvent is, and each notification call waits for
     * that callback to finish. Events not listed below fall through to the empty else branch
     * without changing any state.
     */
    override suspend fun handleScreenEvent(
        event: DocEnterSnViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocEnterSnViewModel.Event.AdditionalInfoBuilding.Built -> {
                // Built only replaces view and label and leaves state as it is.
                this.view = event.docViewEntity
                this.label = event.docLabel
            }
            is DocEnterSnViewModel.Event.AdditionalInfoBuilding.Error -> {
                // On failure the state is set to SHOWING first, then the failure is converted by
                // failureHandler and passed on as an error notification.
                state = ScreenState.SHOWING
                notificationEvent(
                    NotificationEvent.ShowError(failureHandler.convertToFailureResult(event.failure))
                )
            }
            is DocEnterSnViewModel.Event.AdditionalInfoBuilding.Loading -> { state = ScreenState.LOADING }
            is DocEnterSnViewModel.Event.CheckTask.Finished -> {
                state = ScreenState.SHOWING
            }

            is DocEnterSnViewModel.Event.CheckTask.Fail -> {
                state = ScreenState.SHOWING
                notificationEvent(
                    NotificationEvent.ShowError(failureHandler.convertToFailureResult(event.failure))
                )
            }

            is DocEnterSnViewModel.Event.CheckTask.InProcess -> { state = ScreenState.LOADING }
            is DocEnterSnViewModel.Event.CheckTask.NeedCommitExceed -> {
                // Instead of an error, this branch asks for the exceed bottom sheet and passes
                // along the serial name and value carried by the event.
                state = ScreenState.SHOWING
                notificationEvent(
                    NotificationEvent.ShowTaskWillBeExceedBottomSheet(
                        event.snName,
                        event.snValue,
                    )
                )
            }
            is DocEnterSnViewModel.Event.DataLoading.Canceled -> { state = ScreenState.SHOWING }
            is DocEnterSnViewModel.Event.DataLoading.Loaded -> {
                // Loaded replaces the whole loaded data set in one pass. additionalInfo, view,
                // label, imageFile and selectedPosition are not touched here.
                mode = event.mode
                setSnStepSettings(event.snStepSettings)
                secondSnVisibility = event.secondSnVisibility
                currentSnType = event.currentSnType
                snHint = event.snHint
                sn = event.sn
                setSecondSn(event.secondSn)
                totalSnQty = event.totalSnQty
                enteredSnQty = event.enteredSnQty
                state = ScreenState.SHOWING
                isAllowsTaskCheckByLicense = event.isAllowsTaskCheckByLicense
                isNeedOpenInputFieldSn = event.isNeedOpenInputFieldSn
                snList = event.snList
                wholeMultiSnListForSelection = event.snListForSelection
                snTypes = event.snTypes
                setFastOperations(event.fastOperations)
            }

            is DocEnterSnViewModel.Event.DataLoading.Loading -> { state = ScreenState.LOADING }
            // This is matched by equality, not with is, so DataUpdating.Canceled is compared as a
            // single value.
            DocEnterSnViewModel.Event.DataUpdating.Canceled -> { state = ScreenState.SHOWING }
            is DocEnterSnViewModel.Event.DataUpdating.Updated -> {
                // Updated refreshes only the entry-related fields. snStepSettings,
                // secondSnVisibility, snTypes, wholeMultiSnListForSelection,
                // isAllowsTaskCheckByLicense, isNeedOpenInputFieldSn and fastOperations keep their
                // values from the last Loaded event.
                mode = event.mode
                currentSnType = event.currentSnType
                snHint = event.snHint
                sn = event.sn
                setSecondSn(event.secondSn)
                totalSnQty = event.totalSnQty
                enteredSnQty = event.enteredSnQty
                snList = event.snList
                state = ScreenState.SHOWING
            }

            DocEnterSnViewModel.Event.DataUpdating.Updating -> { state = ScreenState.LOADING }
            is DocEnterSnViewModel.Event.Error -> {
                state = ScreenState.SHOWING
                notificationEvent(
                    NotificationEvent.ShowError(failureHandler.convertToFailureResult(event.failure))
                )
            }

            is DocEnterSnViewModel.Event.ImageLoaded -> {
                // Only the image changes here. The LOADING/SHOWING state is left as it is.
                setImageFile(event.imageFile)
            }

            // The other events are handled by the screen itself.
            else -> {}
        }
    }
}
