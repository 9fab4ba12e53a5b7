/*
 * Requests preview images for the art of the view model's current document details and returns the
 * use case's Either result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase

class LoadArtImageOperation(private val impl: DocEnterTareViewModelImpl, private val isOnlineProfile: Boolean, private val isOfflineMode: Boolean, private val isLoadOnOpen: Boolean) {
    /**
     * Loads the preview images of the current art.
     *
     * @return Either<Failure, List<Image>>
     */
    suspend fun execute(): Either<Failure, List<Image>> {
        // Remote loading is forced only when the profile is online, offline mode is off and load
        // on open is set, so online=true with offline=true gives false; missing details or art
        // sends an empty art id.
        return impl.getArtPreviewImagesUseCase.run(
            GetArtPreviewImagesUseCase.Params(
                artId = impl.docDetails?.art?.id ?: "",
                forceRemoteLoading = isOnlineProfile && !isOfflineMode && isLoadOnOpen
            )
        )
    }
}
