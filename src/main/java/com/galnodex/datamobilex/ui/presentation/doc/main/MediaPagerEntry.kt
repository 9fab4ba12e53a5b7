/*
 * Registers the media pager destination and opens MediaPagerScreen with an art id, an image list
 * and a starting page taken from the entry's arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Parcelable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.ui.presentation.common.medias.MediaPagerScreen

fun NavGraphBuilder.mediaPagerEntry(navHostController: NavHostController) {
    composable(MainDestinations.MediaPager) { navBackStackEntry ->
        val artId = navBackStackEntry.arguments?.getString("art_id_list")!!
        val artImageList = navBackStackEntry.arguments?.getParcelableArrayList<Parcelable>("image_file_list")!!
        // getInt already defaults to 0, so this !! fails only when the arguments Bundle itself is
        // null.
        val selectedImages = navBackStackEntry.arguments?.getInt("selected_page", 0)!!

        MediaPagerScreen(
            artId = artId,
            mediaList = artImageList as ArrayList<ImageData>,
            true,
            selectedPage = selectedImages
        )
    }
}
