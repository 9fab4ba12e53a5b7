/*
 * Requests preview images for the current article through a use case and returns its Either of
 * failure or image list.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase

/**
 * Load the article preview images.
 */
internal suspend fun DocEnterCellViewModelImpl.loadArtPreviewImages(
    isOnlineProfile: Boolean,
    isOfflineMode: Boolean,
    isLoadOnOpen: Boolean
): Either<Failure, List<Image>> {
    // The download flag is true only when all three hold: the profile is online, offline mode is
    // off, and loading happens on open. A missing article gives an empty id.
    return getArtPreviewImagesUseCase.run(
        GetArtPreviewImagesUseCase.Params(
            artId = docDetails?.art?.id ?: "",
            isDownloadImagesUrls = isOnlineProfile && !isOfflineMode && isLoadOnOpen
        )
    )
}
