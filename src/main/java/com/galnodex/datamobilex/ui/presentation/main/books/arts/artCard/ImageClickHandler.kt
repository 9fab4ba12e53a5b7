/*
 * Turns an image tap into navigation. Given the tapped position, it launches a coroutine in the
 * supplied scope that runs OpenMediaPagerAction with the fixed art id and image list.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImageClickHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: Navigator,
    private val artId: String?,
    private val images: List<ImageData>,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // A coroutine is needed because the pager action suspends while the bottom sheet hides,
        // while invoke itself returns at once.
        coroutineScope.launch {
            OpenMediaPagerAction(
                bottomSheetState = bottomSheetState,
                navigator = navigator,
                artId = artId,
                images = images,
                position = position,
            ).invoke()
        }
    }
}
