package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocBarcodeScannedUseCase

/**
 * Обрабатывает событие сканирования штрихкода в контексте текущего документа.
 *
 * Функция формирует параметры для вызова [DocBarcodeScannedUseCase],
 * передавая текущий документ [doc], информацию [docInfo] и аргументы штрихкода [barcodeArgs].
 *
 * @param barcodeArgs Данные, полученные при сканировании штрихкода.
 * @return [Either] с результатом обработки сканирования или [Failure] в случае ошибки.
 */
suspend fun DocViewModelImpl.barcodeScanJob(barcodeArgs: BarcodeArgs): Either<Failure, DocBarcodeScannedUseCase.Result> {
    // doc and docInfo are read at the moment of the scan, so the use case sees the state current
    // then. barcodeArgs pass through unchanged.
    val params = DocBarcodeScannedUseCase.Params(doc, docInfo, barcodeArgs)
    return docBarcodeScannedUseCase.run(params)
}
