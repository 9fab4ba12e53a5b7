/*
 * Wraps showDocBarcodeBottomSheet as an (ImageBitmap) -> Unit function object, so it can be passed
 * wherever an image callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.ui.graphics.ImageBitmap

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ShowDocBarcodeSheetAction(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope
) : (ImageBitmap) -> Unit {
    /**
     * Each call forwards the received image along with the three captured dependencies.
     */
    override fun invoke(image: ImageBitmap) {
        showDocBarcodeBottomSheet(
            bottomSheetState,
            resourcesProvider, coroutineScope, image
        )
    }
}
