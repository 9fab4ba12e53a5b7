/*
 * Builds the lookup parameters from the barcode and the view model's current templateId, then
 * returns the use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase

/**
 * Получение документа по ШК в рамках текущего шаблона
 */
internal suspend fun DocumentsViewModelImpl.getDocByBarcode(
    docBarcode: String
): Either<Failure, Doc> {
    // The second argument is a constant true, passed by position.
    val params = GetDocByBarcodeUseCase.Params(docBarcode, true, templateId)
    return getDocByBarcodeUseCase.run(params)
}
