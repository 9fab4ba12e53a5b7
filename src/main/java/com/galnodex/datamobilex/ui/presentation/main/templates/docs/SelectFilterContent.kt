/*
 * Puts the has-data badge over the filter icon through ContentWithBadge; as a @Composable () ->
 * Unit, an instance can be passed wherever a composable lambda is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.ContentWithBadge

internal class SelectFilterContent(
    private val isFilterHasData: Boolean,
    private val buttonStyle: ButtonStyle
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        ContentWithBadge(
            modifier = Modifier,
            badge = { SelectFilterBadgeContent(isFilterHasData)(this) },
            content = { SelectFilterButtonIcon(buttonStyle)(this) }
        )
    }

}
