/*
 * Keeps a mutable copy of the pager's media, deletes items through the use case on the IO
 * dispatcher, and reports the results as events. refresh sends Loading, then ClosePager when the
 * copy is empty or Loaded otherwise; a successful delete removes the item and calls refresh, so
 * removing the last item closes the pager.
 */
package com.galnodex.datamobilex.ui.presentation.common.medias

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImageUseCase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaPagerViewModelImpl(
    private val artId: String,
    mediaList: List<ImageData>,
    private val isFromDoc: Boolean,
    private val deleteArtImageUseCase: DeleteArtImageUseCase,
): MediaPagerViewModel() {

    private val tempMediaList = mediaList.toMutableList()

    override fun refresh() {
        launchOnMain {
            sendEvent(Event.Loading)
            if (tempMediaList.isEmpty()) {
                sendEvent(Event.ClosePager)
            } else {
                sendEvent(Event.Loaded(tempMediaList))
            }
        }
    }

    override fun deleteMedia(position: Int) {
        // The item is read before launching, so position refers to the list as it is at call time.
        val media = tempMediaList[position]
        launchOnMain {
            val result = withContext(Dispatchers.IO) {
                // The image name is the file name without directory or extension, e.g.
                // "/x/y/pic.jpg" gives "pic".
                deleteArtImageUseCase.run(
                    DeleteArtImageUseCase.Params(
                        artId = artId,
                        imageName = media.image.path.substringAfterLast(File.separator).substringBefore("."),
                        imagePath = media.image.path,
                        isCheckOfflineMode = !isFromDoc
                    )
                )
            }
            if (result is Either.Left) {
                sendEvent(Event.Failed(result.a))
            }
            // Right(false) neither removes the item nor sends any event.
            if (result is Either.Right && result.b) {
                tempMediaList.remove(media)
                refresh()
            }
        }
    }
}
