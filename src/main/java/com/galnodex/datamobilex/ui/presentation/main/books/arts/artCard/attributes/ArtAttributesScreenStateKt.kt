/*
 * Creates the screen state object once for each place in the composition where it is called.
 * Because remember has no keys, later changes to initialArt or initialIsCanEditAttributes are
 * ignored, and any updates must go through handleEvent.
 */
@file:JvmName("ArtAttributesScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.Art

/** Создает и запоминает стейт экрана атрибутов товара. */
@Composable
fun rememberArtAttributesScreenState(
    initialArt: Art,
    initialIsCanEditAttributes: Boolean = false,
): ArtAttributesScreenState {
    return remember {
        ArtAttributesScreenStateImpl(
            initialArt = initialArt,
            initialIsCanEditAttributes = initialIsCanEditAttributes,
        )
    }
}
