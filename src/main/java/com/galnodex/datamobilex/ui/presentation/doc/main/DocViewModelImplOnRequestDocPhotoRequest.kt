/*
 * Stores the current doc and the image as the photo target before asking the UI to capture a photo
 * into the image's path.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Image

import java.io.File

internal suspend fun DocViewModelImpl.attachDocPhoto(image: Image) {
    val photoFile = File(image.path)
    selectedDocForSettingPhoto = doc
    imageForSettingPhoto = image
    sendEvent(DocViewModel.Event.TakePhoto.RequestDocTakePhoto(photoFile))
}
