/*
 * Shows the unload path folder setting as a full-width column. A localized heading sits above a
 * small outlined chip that displays fileOutPath unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedChipStyle

@Composable
internal fun UnloadPathFolderContent(
    resourcesProvider: ResourcesProvider,
    fileOutPath: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        TitleText(
            modifier = Modifier.padding(top = 4.dp),
            text = resourcesProvider.getString(R.string.title_settings_data_base_unload_path_folder),
        )
        // Both children carry the same 4 dp top padding. The title therefore starts 4 dp below the
        // column top, and the chip starts 4 dp below the title.
        Chip(
            modifier = Modifier.padding(top = 4.dp),
            style = outlinedChipStyle(ChipSize.SMALL),
            text = fileOutPath
        )
    }

}
