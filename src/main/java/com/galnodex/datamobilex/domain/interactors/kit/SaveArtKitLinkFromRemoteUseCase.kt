/*
 * Replaces the stored kit composition for a kit art id with parts received remotely. run first
 * deletes every repository row whose parent art id matches, then inserts one ArtKitDbEntity per
 * usable part. Both steps return Either, and run stops at the first Left, passing its Failure on
 * unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.kit

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.data.rest.kit.ArtKitExchangeEntity
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.domain.entities.ArtKitDbEntity

class SaveArtKitLinkFromRemoteUseCase(
    private val artKitsRepository: ArtKitsRepository,
) : UseCase<UseCase.None, SaveArtKitLinkFromRemoteUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        // Deleting before inserting makes the stored rows follow the given list instead of adding
        // to older ones; the returned count is not used.
        val deleted = deleteKitsByParentId(params.kitArtId)
        if (deleted is Either.Left) return Either.Left(deleted.a)
        val saved = save(params.kitArtId, params.parts)
        if (saved is Either.Left) return Either.Left(saved.a)
        return Either.Right(None)
    }

    private fun deleteKitsByParentId(
        parentArtId: String,
    ): Either<Failure, Int> =
        artKitsRepository.deleteByParentArtId(parentArtId)

    private fun save(
        parentArtId: String,
        parts: List<ArtKitExchangeEntity>?
    ): Either<Failure, None> {
        // Starts as Right, so a null or empty parts list, or one where every part is skipped,
        // still succeeds after the old rows are deleted.
        var result: Either<Failure, None> = None.toRight()
        parts?.forEach {
            // Parts without an art id or quantity are skipped
            val artId = it.artId ?: return@forEach
            val qty = it.qty ?: return@forEach

            result = when (val inserted = artKitsRepository.insert(
                ArtKitDbEntity(
                    artId,
                    parentArtId,
                    qty,
                )
            )) {
                is Either.Left -> Either.Left(inserted.a)
                is Either.Right -> None.toRight()
            }

            // Stops at the first failed insert, so later parts are not attempted.
            if (result.isLeft) return result
        }

        return result
    }

    /**
     * @param kitArtId - kit art id for save
     */
    data class Params(
        val kitArtId: String,
        val parts: List<ArtKitExchangeEntity>?
    )
}
