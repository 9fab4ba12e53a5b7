/*
 * Looks up a document by a scanned barcode and returns the use case's Failure or Doc result
 * unchanged to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase

internal suspend fun TemplatesViewModelImpl.handleDocBarcodeScan(
    docBarcode: String
): Either<Failure, Doc> = getDocByBarcodeUseCase.run(GetDocByBarcodeUseCase.Params(docBarcode, true, null))
