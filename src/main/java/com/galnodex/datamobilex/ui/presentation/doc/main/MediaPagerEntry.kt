package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Parcelable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.galnodex.datamobilex.domain.entities.ImageFile
import com.galnodex.datamobilex.ui.presentation.common.medias.MediaPagerScreen

fun NavGraphBuilder.mediaPagerEntry(navHostController: NavHostController) {
    composable(
        route = NavRoutes.MEDIA_PAGER_ROUTE
    ) { navBackStackEntry ->
        val artId = navBackStackEntry.arguments?.getString("art_id_list")!!
        val artImageList = navBackStackEntry.arguments?.getParcelableArrayList<Parcelable>("image_file_list")!!
        // A missing page key defaults to 0. The "!!" fails only when there are no arguments.
        val selectedImages = navBackStackEntry.arguments?.getInt("selected_page", 0)!!

        MediaPagerScreen(
            artId = artId,
            presetImageFileList = artImageList as ArrayList<ImageFile>,
            true,
            selectedPage = selectedImages
        )
    }
}
