/*
 * Renders the profile at a given index of the captured list as its item content followed by a
 * full-width spacer of AppSize.listSpacer height, passing the edit and delete callbacks through
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

/**
 * List item renderer for exchange profile entries.
 */
private class ExchangeProfileListItem(
    private val items: List<ExchangeProfile>,
    private val onEditProfileClicked: (ExchangeProfile) -> Unit,
    private val onDeleteProfileClicked: (ExchangeProfile) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within items, since the list is read directly and an out-of-range
        // index throws.
        val profile = items[index]
        ExchangeProfileItemContent(profile, onEditProfileClicked, onDeleteProfileClicked)
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(AppSize.listSpacer))
    }
}
