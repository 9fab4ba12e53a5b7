/*
 * Builds the editing block for a barcode's unit of measure and its coefficient: a title over an
 * outlined button for each. All values, enable flags and click callbacks are fixed when the
 * instance is constructed, and invoke only renders them. A tap is handed on unchanged to
 * onUnitClick or onCoefClick, so the actual editing happens in whatever code supplied those
 * callbacks.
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
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

/** Класс, содержит содержимое для режима редактирования единицы измерения и коэффициента */
class EditUnitAndCoefContent(
    private val resourcesProvider: ResourcesProvider,
    private val unit: UnitEntity,
    private val isUnitEnabled: Boolean,
    private val onUnitClick: () -> Unit,
    private val coef: Float,
    private val isCoefEnabled: Boolean,
    private val onCoefClick: () -> Unit,
) {
    /**
     * Draws the unit and the coefficient, each as a title over an outlined button. A tap calls the
     * matching callback when its flag allows it.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Stacks both title-and-button pairs from the top, left-aligned across the full width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Titles are looked up through the injected resourcesProvider, not read from
            // composition resources.
            TitleText(resourcesProvider.getString(R.string.title_barcode_unit))
            TitleSpacer()
            // isUnitEnabled goes straight to enabled, so this flag alone decides whether
            // onUnitClick can fire.
            AppButton(
                text = unit.name,
                enabled = isUnitEnabled,
                style = outlinedButtonStyle(ButtonSize.SMALL),
                trailingIconId = R.drawable.icon_edit_pencil_indicator,
                onClick = onUnitClick
            )
            // This spacer separates the unit pair from the coefficient pair, so each title is
            // still followed by its own spacer.
            TitleSpacer()
            TitleText(resourcesProvider.getString(R.string.title_barcode_quant))
            TitleSpacer()
            // coef is a Float, and the button shows its formatUI result rather than the raw
            // number.
            AppButton(
                text = coef.formatUI(),
                enabled = isCoefEnabled,
                style = outlinedButtonStyle(ButtonSize.SMALL),
                trailingIconId = R.drawable.icon_edit_pencil_indicator,
                onClick = onCoefClick
            )
        }
    }
}
