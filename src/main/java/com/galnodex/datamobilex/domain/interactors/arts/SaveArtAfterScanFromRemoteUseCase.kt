/*
 * Stores an article received after a scan, then stores its kit links through
 * SaveArtKitLinkFromRemoteUseCase. Kit links are keyed by the article id as parent and use the
 * article's own kitParts list. Saving the article depends on a documents setting that chooses
 * whether stock data is updated. The article must be saved before links are written, and a link
 * failure is returned after the article has already been written.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.data.rest.kit.ArtKitExchangeEntity
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase

/**
 * Use case для сохранения артикула полученного после сканирования
 */
class SaveArtAfterScanFromRemoteUseCase(
    private val artsRepository: ArtsRepository,
    private val saveArtKitLinkFromRemoteUseCase: SaveArtKitLinkFromRemoteUseCase,
    private val settingsManager: SettingsManager,
) : UseCase<UseCase.None, SaveArtAfterScanFromRemoteUseCase.Params>() {

    data class Params(val art: Art)

    /**
     * Only a Left from saveArt stops the flow. Otherwise the result is the link save's outcome,
     * turned into None on success.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        val artSaving = saveArt(params.art)
        if (artSaving is Either.Left) {
            return artSaving
        } else {
            val linkSaving = saveKitLinks(params.art.id, params.art.kitParts)
            return when (linkSaving) {
                is Either.Left -> linkSaving
                is Either.Right -> UseCase.None.toRight()
            }
        }
    }

    /**
     * Always returns Right(None). Nothing from the repository call decides the result.
     */
    private fun saveArt(art: Art): Either<Failure, None> {
        artsRepository.updateOrInsertAfterScanOnServer(
            art.toArtEntity(),
            settingsManager.docs().isNeedUpdateArtRestAfterScan,
        )
        return UseCase.None.toRight()
    }

    /**
     * parts may be null and is passed on unchanged; how null is treated depends on
     * SaveArtKitLinkFromRemoteUseCase.
     */
    private suspend fun saveKitLinks(
        parentArtId: String,
        parts: List<ArtKitExchangeEntity>?
    ): Either<Failure, None> {
        return saveArtKitLinkFromRemoteUseCase.run(
            SaveArtKitLinkFromRemoteUseCase.Params(parentArtId, parts)
        )
    }
}
