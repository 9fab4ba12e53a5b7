/*
 * Checks selected document details for repeated marking codes and returns either the unchanged
 * list or a pallet barcode-duplicates failure; any thrown exception becomes a check-specific
 * error.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase

class CheckSelectedArtsKizDuplicatesUseCase : UseCase<List<DocDetails>, List<DocDetails>>() {

    override suspend fun run(params: List<DocDetails>): Either<Failure, List<DocDetails>> = try {
        var result: Either<Failure, List<DocDetails>> = Either.Right(params)

        // Список артикулов с кизом
        val detailsWithKizList = params.filter { it.kiz.fullBarcode.isNotEmpty() }
        // Если дублирование ШК на паддоне то возвращаем ошибку
        for (details in detailsWithKizList) {
            // Searches all of params, so each entry always matches itself; a size above one means
            // another entry shares the barcode. For example, barcodes A, B, A give A a count of 2,
            // which stops the loop.
            val duplicateKizList = params.filter { it.kiz.fullBarcode == details.kiz.fullBarcode }
            if (duplicateKizList.size > 1) {
                result = Either.Left(Failure.FeatureFailure.BarcodeDuplicatesInPalletFailure)
                break
            }
        }

        result
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.FeatureFailure.Document.CheckSelectedArtsKizDuplicates.Error(e).toLeft()
    }
}
