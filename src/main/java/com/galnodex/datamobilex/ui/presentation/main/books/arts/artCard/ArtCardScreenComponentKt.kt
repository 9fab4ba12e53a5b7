/*
 * Composable factory giving one ArtCardScreenComponent, built from the ambient context and sound
 * manager, that survives recomposition.
 */
@file:JvmName("ArtCardScreenComponentKt")

package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberArtCardScreenComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
): ArtCardScreenComponent {
    // With no keys, remember keeps the first instance, and later context or manager values are
    // ignored.
    return remember {
        ArtCardScreenComponent(context = context, soundManager = manager)
    }
}
