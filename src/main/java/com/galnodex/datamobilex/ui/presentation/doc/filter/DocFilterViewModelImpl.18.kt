package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

internal class DocFilterViewModelImpl private constructor(
    override val docEventBus: DocEventBus,
    override val settingsManager: SettingsManager,
    private val fetchArtWithImages: GetArtWithImagesUseCase,
    private val savePhoto: SavePhotoUseCase,
) :
    DocFilterViewModel(docEventBus, settingsManager) {

    private fun createPhoto(image: Image) {
        launchOnMain {
            // InProcess is always sent first. A Left then gets Fail only; a Right gets Finish
            // carrying the saved flag.
            sendEvent(DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.InProcess)
            val result = withIo {
                savePhoto(image)
            }
            when (result) {
                is Either.Left -> {
                    sendEvent(
                        DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Fail(
                            result.a
                        )
                    )
                }
            }
            // A Left has already been reported as Fail. Returning here also smart-casts result to
            // Either.Right for the lines below.
            if (result !is Either.Right) return@launchOnMain

            val res = result.b

            sendEvent(
                DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Finish(
                    result.b
                )
            )

            // Reload the article images only when the photo was actually saved
            if (res) {
                loadArtWithImages(image.artID)
            }
        }
    }

    /**
     * Runs inside the caller's coroutine. It emits InProcess, then either Fail alone, or Finish
     * followed by ArtImagesLoaded.
     */
    private suspend fun loadArtWithImages(artId: String) {
        sendEvent(
            DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.InProcess
        )

        val result = withIo {
            fetchArtWithImages(artId)
        }
        when (result) {
            is Either.Left -> {
                sendEvent(
                    DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Fail(
                        result.a
                    )
                )
            }
        }
        // A Left has already been reported as Fail. This return skips Finish and ArtImagesLoaded.
        if (result !is Either.Right) return

        val res = result.b
        sendEvent(
            DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Finish
        )
        sendEvent(
            DocDetailListViewModel.DocDetailEvent.ArtImagesLoaded(
                art = res.art,
                images = res.images ?: emptyList()
            )
        )
    }


    override fun changeFastScanMode(isEnabled: Boolean) {
        launchOnMain {
            sendEvent(
                event = DocFilterViewModel.Event.FastScanMode.ChangeFastScanMode(
                    isEnabled = isEnabled
                )
            )
        }
    }

    override fun changeIsUseUserFilters(isEnabled: Boolean) {
        launchOnMain {
            sendEvent(DocFilterViewModel.Event.ChangeIsUseUserFilters(isEnabled))
        }
    }

    override fun isUsePackConditionVisible(): Boolean {
        // Only INSERT documents read insertSettings; every other operation type uses
        // selectSettings.
        val usePackMode = when (docInfo.operationType) {
            OperationType.INSERT -> doc.template.insertSettings
            else -> doc.template.selectSettings
        }.usePackMode

        return usePackMode != UsePack.NOT_USE
    }

    override fun isUsePackConditionEnabled(): Boolean {
        return settingsManager.template().usePackConditionInDoc
    }

    override fun onUsePackConditionChanged(isEnabled: Boolean) {
        val currentSettings = settingsManager.template()
        currentSettings.usePackConditionInDoc = isEnabled
        settingsManager.saveTemplate(currentSettings)
        // The bus event is sent only after the template is saved, so any handler that rereads the
        // template runs after the new value is stored.
        docEventBus.sendEvent(DocEvent.UsePackConditionChanged)
    }

    override fun onArtQuantityChanged(qty: Float, docDetails: DocDetails) {
        launchOnMain {
            verifyChangedQty(docDetails, qty)
        }
    }
}
