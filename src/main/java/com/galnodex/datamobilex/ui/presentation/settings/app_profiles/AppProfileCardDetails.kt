/*
 * Renders the text block of a profile card. It shows the profile's name as a title and its id as a
 * small hint. Below them is a row of up to two small chips: one marks the default profile and one
 * marks the active profile. The caller decides whether the profile is active and supplies the
 * resources provider used for the chip labels.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.grayChipStyle
import com.galnodex.datamobilex.ui.base.view.reliefChipStyle

/**
 * Declared on ColumnScope, so the title, id and chip row stack vertically inside the caller's
 * column.
 */
@Composable
internal fun ColumnScope.AppProfileCardDetails(
    profile: AppProfile,
    resourcesProvider: ResourcesProvider,
    isActiveProfile: Boolean,
) {
    TitleText(text = profile.name)
    HintSmallText(text = profile.id)
    TitleSpacer()

    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        if (profile.isDefault) {
            Chip(
                text = resourcesProvider.getString(R.string.title_settings_app_profiles_default),
                style = grayChipStyle(size = ChipSize.SMALL),
            )
        }

        // The 4 dp gap is added only when both chips are shown, so a single chip has no extra
        // space beside it; when isDefault and isActiveProfile are both true, the row reads default
        // chip, gap, current chip.
        if (profile.isDefault && isActiveProfile) {
            Spacer(modifier = Modifier.width(4.dp))
        }

        if (isActiveProfile) {
            Chip(
                text = resourcesProvider.getString(R.string.title_settings_app_profiles_current),
                style = reliefChipStyle(false, ChipSize.SMALL),
            )
        }
    }
}
