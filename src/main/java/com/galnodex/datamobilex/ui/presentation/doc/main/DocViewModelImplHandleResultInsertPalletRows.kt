package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletDetailsAfterInsertUseCase

/**
 * Обрабатывает результаты добавления строк с паллетами в документ.
 *
 * Вызывает [DocCheckPalletDetailsAfterInsertUseCase], передавая список деталей документа [docDetailsList].
 *
 * @param docDetailsList Список деталей документа, которые требуется проверить после добавления паллет.
 * @return [Either] с результатом проверки или [Failure] в случае ошибки.
 */
suspend fun DocViewModelImpl.checkInsertedPalletRowsInIo(docDetailsList: List<DocDetails>): Either<Failure, Boolean> {
    // doc and docInfo are sent along with the inserted rows. The list goes through as given; an
    // empty list is not filtered out here.
    val params = DocCheckPalletDetailsAfterInsertUseCase.Params(doc, docInfo, docDetailsList)
    return docCheckPalletDetailsAfterInsertUseCase.run(params)
}
