/*
 * Deletes an item of nomenclature and every barcode linked to its id, and returns how many records
 * each repository removed.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository

class DeleteArtUseCase(
    private val artsRepository: ArtsRepository, // Репозиторий номенклатуры
    private val barcodesRepository: BarcodesRepository // Репозиторий штрих-кодов
) : UseCase<DeleteArtUseCaseResult, DeleteArtUseCaseParams>() {

	override suspend fun run(params: DeleteArtUseCaseParams): Either<Failure, DeleteArtUseCaseResult> {
        val artRemoved = artsRepository.removeArtEither(params.artId)
        // This runs even when removing the art has failed, so the barcodes are cleared in either
        // case.
        val barcodesRemoved = barcodesRepository.clearArtBarcodesEither(params.artId)

        // An art failure is reported first. A barcode failure is returned only if the art was
        // removed, and both counts are returned only when both removals succeed.
        return when (artRemoved) {
            is Either.Left -> Either.Left(artRemoved.a)
            is Either.Right -> when (barcodesRemoved) {
                is Either.Left -> Either.Left(barcodesRemoved.a)
                is Either.Right -> {
                    return Either.Right(
                        DeleteArtUseCaseResult(
                            artRemoved.b,
                            barcodesRemoved.b
                        )
                    )
                }
            }
        }
    }
}
