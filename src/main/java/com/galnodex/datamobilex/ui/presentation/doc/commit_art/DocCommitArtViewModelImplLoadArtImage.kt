/*
 * Requests preview images for the current art through the use case and returns its Either of
 * failure or image list.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase

private suspend fun DocCommitArtViewModelImpl.loadArtImage(
    isOnlineProfile: Boolean, isOfflineMode: Boolean, isLoadOnOpen: Boolean
): Either<Failure, List<Image>> {
    // The second flag is true only if all three inputs agree: for example online true, offline
    // false and load-on-open true gives true, while any other combination gives false.
    return getArtPreviewImagesUseCase.run(
        GetArtPreviewImagesUseCase.Params(
            docDetails.art?.id ?: "", isOnlineProfile && !isOfflineMode && isLoadOnOpen
        )
    )
}
