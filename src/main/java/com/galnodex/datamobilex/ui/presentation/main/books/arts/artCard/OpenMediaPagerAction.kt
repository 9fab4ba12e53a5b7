/*
 * Hides the bottom sheet and then navigates to the media pager destination, handing it the art id,
 * the full image list and the index to open first.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class OpenMediaPagerAction(
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: Navigator,
    private val artId: String?,
    private val images: List<ImageData>,
    private val position: Int,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // artId must be non-null by this point, because the !! assertion throws otherwise.
        navigator.navigate(
            MainDestinations.MediaPager.data(
                artId!!,
                images,
                position,
            )
        )
    }
}
