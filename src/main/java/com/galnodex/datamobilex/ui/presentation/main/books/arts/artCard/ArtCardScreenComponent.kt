/*
 * Turns an image file into a Uri, using the context held by the base screen component.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager

import java.io.File

class ArtCardScreenComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager) {

    fun getUriForImage(file: File): Uri{
        // API 24 and up get a FileProvider content Uri under this authority; older releases get a
        // plain file Uri.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(context, "com.galnodex.datamobilex.fileprovider", file)
        else Uri.fromFile(file)
    }
}
