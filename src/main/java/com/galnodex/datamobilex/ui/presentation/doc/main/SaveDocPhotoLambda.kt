/*
 * Saves the photo chosen for a selected document through the photo-saving use case and returns its
 * result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.menu.SaveDocPhotoUseCase

internal suspend fun DocViewModelImpl.saveDocPhotoInBackground(): Either<Failure, Boolean> {
    // Both selectedDocForSettingPhoto and imageForSettingPhoto must be set before this call,
    // otherwise !! throws NullPointerException.
    return saveDocPhotoUseCase.run(
        SaveDocPhotoUseCase.Params(
            doc = selectedDocForSettingPhoto!!,
            image = imageForSettingPhoto!!
        )
    )
}
