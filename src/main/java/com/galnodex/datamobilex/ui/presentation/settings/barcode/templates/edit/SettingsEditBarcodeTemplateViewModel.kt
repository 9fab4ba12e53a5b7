/*
 * Declares the contract of the barcode template edit view model: abstract operations to prepare a
 * new template, load one by id, save, delete and handle back navigation. It also declares the
 * sealed Event set that is reported through BaseViewModel. Subclasses supply the behavior, and the
 * screen reacts to the events.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsEditBarcodeTemplateViewModel : BaseViewModel<SettingsEditBarcodeTemplateViewModel.Event>() {

    abstract fun prepareForCreate()
    abstract fun loadBarcodeTemplate(barcodeTemplateId: Long)
    abstract fun save(inputBarcodeTemplate: BarcodeTemplate?, barcodeTemplateId: Long?)
    abstract fun deleteBarcodeTemplate()
    abstract fun handleBack(newBarcodeTemplate: BarcodeTemplate?, oldBarcodeTemplate: BarcodeTemplate?)

    /**
     * Event is sealed, so a when over it can be exhaustive. Exit is sealed too, so its two exit
     * outcomes can be matched together or one by one.
     */
    sealed class Event : VMEvent {
        object BarcodeTemplateLoading : Event()
        object BarcodeTemplateSaving : Event()
        data class BarcodeTemplateReadyToCreate(val barcodeTemplate: BarcodeTemplate) : Event()
        data class BarcodeTemplateLoaded(val barcodeTemplate: BarcodeTemplate) : Event()
        data class BarcodeTemplateNotFound(val barcodeTemplateId: Long) : Event()
        object BarcodeTemplateWasDeleted : Event()
        object BarcodeTemplateSaved : Event()
        data class Fail(val failure: Failure) : Event()

        sealed class Exit : Event() {
            object CloseScreen : Exit()
            object ShowExitBottomSheet : Exit()
        }
    }
}
