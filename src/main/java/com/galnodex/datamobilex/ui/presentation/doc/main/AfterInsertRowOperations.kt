package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailAfterInsertOperationsUseCase

import kotlin.jvm.internal.Ref

/**
 * Выполняет операции после добавления строки и возвращает результат use case.
 */
internal suspend fun DocViewModelImpl.afterInsertRowOperations(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
    isKitComplete: Ref.BooleanRef
): Either<Failure, DocDetailAfterInsertOperationsUseCase.Result> {

    setDocWorkingStatusIfNeed()
    // Сохраняем добавленную строку документа
    savePreviousDocDetails(docDetails)
    // Обновляем строки документа, если это требуется после скана
    if (isNeedRefreshDocContentAfterScan) {
        refreshDocContentAfterScan()
    }

    // The use case gets EGAIS pallet printing as a callback that takes a box.
    val afterInsert = docDetailAfterInsertOperationsUseCase.run(
        doc,
        docInfo,
        docDetails,
        scanInfo,
        barcodeArgs,
        { box -> printEgaisPalletAfterInsert(box) },
    )

    // On failure, return at once so kit quantity, kit completion and doc actions stay unchanged.
    when (afterInsert) {
        is Either.Left -> return afterInsert
        is Either.Right -> {}
    }

    // Если включена комплектация и документ находится в комплектации
    if (isKitEnabled() && docInfo.stateInKit) {
        // Обновляем кол-во в комплектации
        val kitQty = updateKitQtyIfNeed()
        // Kit completion is checked only after the quantity update succeeds. Otherwise
        // isKitComplete keeps its incoming value.
        if (kitQty is Either.Right) {
            // и проверяем на завершенность комплекта
            val kitFinished = isKitFinished()
            if (kitFinished is Either.Right) {
                isKitComplete.element = kitFinished.b
            }
        }
    }

    // Runs on every successful insert, whether or not the kit branch ran.
    reloadDocActions()

    return afterInsert
}
