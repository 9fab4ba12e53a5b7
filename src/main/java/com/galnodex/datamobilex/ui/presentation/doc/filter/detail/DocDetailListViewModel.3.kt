package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode

abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {
    interface Event : VMEvent

    /**
     * Holds the photo target between preparing the shot and the camera result.
     */
    private var preparedDocDetailsPhotoData: DocDetailPhoto? = null

    /**
     * Спроба відкрити Картку об’єкта.
     *
     * Перевіряє, чи можливо відкрити Картку об’єкта. За результатом Open відкриває її,
     * за результатом RequestSelectBarcode пропонує вибрати штрихкод.
     *
     * @param docDetail об'єкт по якому необхідно відкрити карту
     */
    fun onRequestOpenFastAccess(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.FastAccess.InProcess)

            // Only the use case work runs on IO. Events and navigation stay on the main thread.
            withIo { onRequestOpenFastAccessWork(docDetail) }
                .onLeft { sendEvent(DocDetailEvent.Operations.FastAccess.Fail(it)) }
                .onRight {
                    // Finish is sent before acting on the result, so the progress state ends
                    // before the card opens or barcode choice appears.
                    sendEvent(DocDetailEvent.Operations.FastAccess.Finish)

                    when (it) {
                        is DocDetailRequestOpenFastAccessUseCase.Result.Open ->
                            openFastAccess(it.barcode)
                        is DocDetailRequestOpenFastAccessUseCase.Result.RequestSelectBarcode ->
                            requestSelectBarcodeForFastAccess(it.barcodes)
                    }
                }
        }
    }

    /**
     * Спроба ручного запиту артикула.
     *
     * @param docDetail об'єкт по якому необхідно знайти артикул
     */
    fun onRequestManualEnterArt(docDetail: DocDetails) {
        // Manual entry runs only when the template allows it, EGAIS is off and the item has no
        // EGAIS art id yet. Otherwise the call does nothing and sends no events.
        if (doc.template.isManualApplyArt && !doc.template.isUseEgais && docDetail.egaisArt.id.isEmpty()) {
            manualEnterArt(docDetail)
        }
    }

    private fun manualEnterArt(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.ManualEnterArt.InProcess)

            withIo { manualEnterArtWork(docDetail) }
                .onLeft { sendEvent(DocDetailEvent.Operations.ManualEnterArt.Fail(it)) }
                .onRight {
                    sendEvent(DocDetailEvent.Operations.ManualEnterArt.Finish)

                    when (it) {
                        is DocDetailManualEnterArtUseCase.Result.ShowAllBCOnArt -> {
                            requestSelectBarcodeForManualEnter(
                                barcodes = it.barcodes,
                                scanInfo = it.scanInfo
                            )
                        }
                        is DocDetailManualEnterArtUseCase.Result.CheckItemOnArtScan -> {
                            onArtForManualEnterChosen(
                                art = it.docDetails.art,
                                barcode = null,
                                scanInfo = it.scanInfo
                            )
                        }
                        is DocDetailManualEnterArtUseCase.Result.OnBarcodeScanned -> {
                            onBarcodeScanned(it.barcodeArgs, it.scanInfo)
                        }

                    }
                }
        }
    }

    fun handleTakeDocDetailPhotoResult(isTaken: Boolean) {
        if (isTaken) {
            // If nothing was prepared, a successful result is ignored and no TakeImage events are
            // sent.
            preparedDocDetailsPhotoData?.let { saveDocDetailPhoto(it) }
        } else {
            // A declined photo drops the prepared data, so a later successful result cannot save a
            // stale item's photo.
            preparedDocDetailsPhotoData = null
        }
    }

    private fun saveDocDetailPhoto(prepareData: DocDetailPhoto) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.TakeImage.InProcess)

            withIo { saveDocDetailPhotoWork(prepareData) }
                .onLeft { sendEvent(DocDetailEvent.Operations.TakeImage.Fail(it)) }
                .onRight { sendEvent(DocDetailEvent.Operations.TakeImage.Finish(it)) }
        }
    }

    /**
     * Відкрити екран з формою друку
     * @param docDetails Об'єкт у якому потрібно переглянути форму друку
     */
    fun onRequestOpenPrintForm(docDetails: DocDetails) {
        // Both print actions share one overload and differ only in the mode.
        onRequestDoPrint(docDetails, DocDetailMenuListItemPrintMode.OPEN_FORM)
    }

    /**
     * Надрукувати об'єкт
     * @param docDetails Об'єкт, який потрібно надрукувати
     */
    fun onRequestDoPrint(docDetails: DocDetails) {
        onRequestDoPrint(docDetails, DocDetailMenuListItemPrintMode.DO_PRINT)
    }

}
