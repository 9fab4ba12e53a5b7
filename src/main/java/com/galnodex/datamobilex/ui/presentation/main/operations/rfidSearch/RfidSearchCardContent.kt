/*
 * Draws the body of the RFID search card inside the caller's column: the art name, a hint caption,
 * the first barcode and a centred percent indicator for signal power. Every string comes from the
 * ResourcesProvider. The indicator shows the caller's value unchanged, and the label and percent
 * suffix are added next to it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppPercentCircularIndicator
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.HintSmallText

/**
 * Card body: art name, RFID caption, first barcode and the signal power indicator.
 */
@Composable
internal fun ColumnScope.RfidSearchCardContent(
    art: Art,
    resourcesProvider: ResourcesProvider,
    indicatorValue: Int
) {
    AppText(text = art.name, style = MaterialTheme.typography.h3)
    HintSmallText(
        modifier = Modifier.padding(top = 12.dp),
        text = resourcesProvider.getString(R.string.title_settings_base_keys_remap_rfid)
    )
    // Only the first barcode is shown. The art must have at least one barcode, because an empty
    // list makes this index lookup throw.
    AppText(
        text = art.barcodes[0].barcode,
        modifier = Modifier.padding(top = 4.dp),
        style = MaterialTheme.typography.h4
    )
    // The box fills the full width so that Alignment.Center puts the indicator in the middle of
    // the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        AppPercentCircularIndicator(
            value = indicatorValue,
            label = resourcesProvider.getString(R.string.subtitle_power_signal),
            suffix = resourcesProvider.getString(R.string.subtitle_percent_suffix)
        )
    }
}
