/*
 * Draws the footer's countdown text inside an animated-content slot. The Int delay is turned into
 * a string and inserted into a formatted string resource. The text uses the given button style's
 * content color so it matches that button.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

class FooterDelayText(
    private val resourcesProvider: ResourcesProvider,
    private val buttonStyle: ButtonStyle,
): @Composable (AnimatedContentScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, delay: Int) {
        AppText(
            text = resourcesProvider.getString(
                R.string.title_settings_dictionary_autoloading_books_back_button_delay_mask_with_data,
                delay.toString()
            ),
            color = buttonStyle.content
        )
    }
}
