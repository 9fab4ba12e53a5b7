/*
 * Draws the barcode edit block: a title above a small outlined button that shows the current
 * barcode with a pencil icon. All shown state is fixed by the constructor values, so a changed
 * barcode or enabled flag needs a new instance. A tap only forwards to onEditClicked.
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
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

/** Класс, содержит содержимое для режима редактирования штрих-кода */
class EditBarcodeContent(
    private val resourcesProvider: ResourcesProvider,
    private val barcode: String,
    private val isEnabled: Boolean,
    private val onEditClicked: () -> Unit,
) {
    /**
     * Called as content(columnScope) from composable code; the full-width Column stacks the title,
     * spacer and button from the top-left.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title comes through the injected resourcesProvider, while the placeholder below
            // is read from the LocalResources composition local during composition.
            TitleText(resourcesProvider.getString(R.string.title_barcode_generate_barcode))
            TitleSpacer()
            // The raw barcode string is the button text. The click changes nothing here and only
            // calls onEditClicked.
            AppButton(
                text = barcode,
                enabled = isEnabled,
                placeholder = LocalResources.current.getString(R.string.placeholder_textfield_input_value),
                style = outlinedButtonStyle(ButtonSize.SMALL),
                trailingIconId = R.drawable.icon_edit_pencil_indicator,
                onClick = onEditClicked
            )
        }
    }
}
