/*
 * Drives the barcode template edit screen: it loads, creates, validates, saves and deletes a
 * template and reports each stage to the UI as an event. Store and validation work goes through
 * launchOnIo or withIo, while events are sent from main-side blocks. The loaded template is kept
 * in barcodeTemplate, which deleteBarcodeTemplate later reads, so a delete only removes something
 * after a successful load.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.domain.interactors.barcode.templates.ValidateBarcodeTemplateUseCase

class SettingsEditBarcodeTemplateViewModelImpl(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val validateBarcodeTemplateUseCase: ValidateBarcodeTemplateUseCase,
) : SettingsEditBarcodeTemplateViewModel() {

    /**
     * Set only by loadBarcodeTemplate, and set even when the lookup returns null.
     */
    var barcodeTemplate: BarcodeTemplate? = null

    override fun loadBarcodeTemplate(barcodeTemplateId: Long) {
        launchOnMain { sendEvent(Event.BarcodeTemplateLoading) }

        launchOnIo {
            barcodeTemplate = barcodeTemplatesManager.getById(barcodeTemplateId)

            launchOnMain {
                // Copied to a local so the null check can smart-cast, because the mutable property
                // could change between the check and its use.
                val template = barcodeTemplate
                if (template != null) {
                    sendEvent(Event.BarcodeTemplateLoaded(template))
                } else {
                    sendEvent(Event.BarcodeTemplateNotFound(barcodeTemplateId))
                }
            }
        }
    }


    override fun prepareForCreate() {
        launchOnMain {
            // Basic barcode template for creation
            val template = BarcodeTemplate(templateType = BarcodeTemplateType.ART)
            sendEvent(Event.BarcodeTemplateReadyToCreate(template))
        }
    }

    override fun save(inputBarcodeTemplate: BarcodeTemplate?, barcodeTemplateId: Long?) {
        // A null input does nothing and sends no event; otherwise the caller's id overwrites the
        // template's own id before validation.
        inputBarcodeTemplate?.let { barcode ->
            barcode.id = barcodeTemplateId
            launchOnMain {
                sendEvent(Event.BarcodeTemplateSaving)

                val validateResult: Either<Failure, UseCase.None> = withIo {
                    validateBarcodeTemplateUseCase.run(
                        ValidateBarcodeTemplateUseCase.Params(barcode)
                    )
                }

                // Only a Right result saves; a Left result sends Fail with its failure instead.
                if (validateResult is Either.Right) {
                    saveBarcodeTemplate(barcode)
                }
                if (validateResult is Either.Left) {
                    sendEvent(Event.Fail(validateResult.a))
                }
            }
        }
    }

    override fun handleBack(
        newBarcodeTemplate: BarcodeTemplate?,
        oldBarcodeTemplate: BarcodeTemplate?
    ) {
        launchOnMain {
            // Compares with equals, so two nulls count as unchanged and close the screen without
            // asking.
            if (oldBarcodeTemplate == newBarcodeTemplate) {
                sendEvent(Event.Exit.CloseScreen)
            } else {
                sendEvent(Event.Exit.ShowExitBottomSheet)
            }
        }
    }

    private suspend fun saveBarcodeTemplate(inputBarcodeTemplate: BarcodeTemplate) {
        withIo {
            barcodeTemplatesManager.save(inputBarcodeTemplate)
        }
        sendEvent(Event.BarcodeTemplateSaved)
    }


    override fun deleteBarcodeTemplate() {
        launchOnIo {
            barcodeTemplate?.let {
                barcodeTemplatesManager.delete(it)
            }

            // Sent even when no template was loaded and nothing was deleted.
            withMain {
                sendEvent(Event.BarcodeTemplateWasDeleted)
            }
        }
    }
}
