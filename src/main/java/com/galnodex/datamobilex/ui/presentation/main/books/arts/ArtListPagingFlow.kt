/*
 * Wraps a paging flow of arts so that each page is re-emitted as list items carrying preview image
 * paths when images are permitted. For every upstream PagingData it reads the photo-loading
 * setting and the image license once, then maps each art through the preview-image use case, which
 * is called once per item.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.paging.PagingData
import androidx.paging.map
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ArtListPagingFlow(
    private val upstream: Flow<PagingData<Art>>,
    private val viewModel: ArtsViewModelImpl
) : Flow<PagingData<ArtsViewModel.ArtListItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<ArtsViewModel.ArtListItem>>) {
        // Permission is recomputed on every upstream emission, so a settings or license change
        // takes effect from the next emitted PagingData onward.
        upstream.collect { data ->
            val isImageAllowed = viewModel.settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
                    viewModel.licenseProvider.isAllowWorkWithImages()
            val data = data.map {
                // This stays null when images are not allowed or the use case returns a failure,
                // so the item gets no previews rather than an empty list.
                var images: List<String>? = null

                // Preview images are loaded when allowed or in demo mode
                if (isImageAllowed || viewModel.licenseProvider.isDemoMode()) {
                    val response =
                        viewModel.getArtPreviewImagesUseCase.run(
                            GetArtPreviewImagesUseCase.Params(
                                it.id,
                                false
                            )
                        )
                    if (response is Either.Right) {
                        images = response.b.map {
                            it.path
                        }
                    }
                }
                ArtsViewModel.ArtListItem(
                    it,
                    images
                )
            }
            collector.emit(data)
        }
    }
}
