/*
 * Shows the media pager for one art outside a document, with the images and the start page from
 * the route.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.ui.presentation.common.medias.MediaPagerScreen

internal object MainGraphMediaPagerEntry {
    /**
     * art_id_list and image_file_list are required. selected_page falls back to 0, so the !! there
     * throws only when the arguments Bundle is null.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        MediaPagerScreen(
            artId = backStackEntry.arguments
        ?.getString("art_id_list")!!,
            mediaList = backStackEntry.arguments
    ?.getParcelableArrayList<ImageData>("image_file_list")!!,
            isFromDoc = false,
            selectedPage = backStackEntry.arguments
    ?.getInt("selected_page", 0)!!,
        )    }

}
