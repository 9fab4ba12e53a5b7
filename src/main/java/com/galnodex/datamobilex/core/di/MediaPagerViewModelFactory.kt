/*
 * Creates the media pager view model from three positional call-site values (an art id, a list of
 * images and a flag) plus the image-deletion use case from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImageUseCase
import com.galnodex.datamobilex.ui.presentation.common.medias.MediaPagerViewModel
import com.galnodex.datamobilex.ui.presentation.common.medias.MediaPagerViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Function for create MediaPagerViewModel
internal object MediaPagerViewModelFactory :
    (Scope, ParametersHolder) -> MediaPagerViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MediaPagerViewModel {
        // The list cast is unchecked because of type erasure, so its elements are not verified as
        // ImageData here. Callers must pass the id, the list and the flag in exactly that order.
        return MediaPagerViewModelImpl(
            artId = parameters.elementAt(0, String::class),
            mediaList = parameters.elementAt(1, List::class) as List<ImageData>,
            isFromDoc = parameters.elementAt(2, Boolean::class),
            deleteArtImageUseCase = scope.get<DeleteArtImageUseCase>(),
        )
    }
}
