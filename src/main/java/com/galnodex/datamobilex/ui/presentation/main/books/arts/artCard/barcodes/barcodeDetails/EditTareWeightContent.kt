/*
 * Draws the tare weight edit block: a title over a small outlined button that shows the formatted
 * weight with a pencil icon. Taps are handed to onEditClicked. The weight may be null, and
 * everything shown is fixed by the constructor values.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

/** Класс, содержит содержимое для режима редактирования веса тары */
class EditTareWeightContent(
    private val resourcesProvider: ResourcesProvider,
    private val tareWeight: Float?,
    private val isEnabled: Boolean,
    private val onEditClicked: () -> Unit,
) {
    /**
     * Invoked with a ColumnScope from the surrounding screen; it builds a full-width, top-aligned
     * Column holding title, spacer and button.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title text is taken from the injected resourcesProvider instead of a composition
            // local.
            TitleText(resourcesProvider.getString(R.string.title_art_tare_weight_by_barcode))
            TitleSpacer()
            // A null tareWeight shows as an empty string; otherwise formatUI turns the float into
            // the display text. Unlike the barcode block, no placeholder is passed.
            AppButton(
                text = tareWeight?.formatUI() ?: "",
                enabled = isEnabled,
                style = outlinedButtonStyle(ButtonSize.SMALL),
                trailingIconId = R.drawable.icon_edit_pencil_indicator,
                onClick = onEditClicked
            )
        }
    }
}
