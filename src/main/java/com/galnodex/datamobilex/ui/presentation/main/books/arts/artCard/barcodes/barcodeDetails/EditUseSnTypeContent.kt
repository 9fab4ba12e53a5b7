/*
 * Builds the editing block for a barcode's serial-number usage type: a title over one outlined
 * button that shows the current type's label. The type, the enable flag and the callback are fixed
 * at construction. A tap is passed on to onEditClicked only when isEnabled allows it.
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
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

/** Класс, содержит содержимое для режима редактирования признака использования серийных номеров */
class EditUseSnTypeContent(
    private val resourcesProvider: ResourcesProvider,
    private val useSnType: BarcodeUseSnType,
    private val isEnabled: Boolean,
    private val onEditClicked: () -> Unit,
) {
    /**
     * Draws a title and an outlined button with the label of the chosen type. A tap calls
     * onEditClicked when isEnabled allows it.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Full-width column, top-aligned and start-aligned, matching the unit and coefficient
        // block.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleText(resourcesProvider.getString(R.string.title_art_use_sn))
            TitleSpacer()
            // UseSnTypeLabel receives the constant's ordinal position and the constant itself. For
            // example, the first declared constant gives index 0. indexOf always finds the value
            // because useSnType is a non-null constant of that same enum.
            AppButton(
                text = UseSnTypeLabel(resourcesProvider)(BarcodeUseSnType.values().indexOf(useSnType), useSnType),
                enabled = isEnabled,
                style = outlinedButtonStyle(ButtonSize.SMALL),
                trailingIconId = R.drawable.icon_edit_pencil_indicator,
                onClick = onEditClicked
            )
        }
    }
}
