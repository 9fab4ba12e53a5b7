/*
 * Shows a full article name as scrollable title text through a composable function object that
 * holds only the name.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Прокручиваемый текст с полным наименованием артикула.
 * */
class FullArtNameContent(
    private val name: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // rememberScrollState keeps the scroll offset across recompositions, so a long name stays
        // scrolled where the user left it.
        TitleText(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            text = name,
        )
    }

}
