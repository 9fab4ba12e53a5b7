/*
 * Asks TakeImageForArtUseCase for an image for the given article id and returns its Either
 * unchanged, leaving failure handling to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase

internal suspend fun DocFilterViewModelImpl.prepareToTakePhotoIo(artId: String): Either<Failure, Image> {
    val params = TakeImageForArtUseCase.Params(artId = artId)
    return takeImageForArtUseCase.run(params)
}
