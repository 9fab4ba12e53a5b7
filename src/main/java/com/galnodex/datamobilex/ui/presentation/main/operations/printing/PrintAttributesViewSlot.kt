/*
 * Renders the print attributes block into the owner's column: a title, then an optional sn row and
 * a quantity row. Each row is a hint and a small outlined button whose label is read from
 * printingScreenState. Taps are not handled here; each button forwards to the onSnClicked or
 * onQuantityClicked lambda passed in, so any editing or state change happens outside. Because the
 * class is itself a composable function type, an instance can be passed wherever a ColumnScope
 * content lambda is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

// PrintAttributesViewSlot:
// - Заголовок атрибутов печати.
// - Кнопка выбора SN для печати.
// - Кнопка выбора количества для печати.

internal class PrintAttributesViewSlot(
    private val resourcesProvider: ResourcesProvider,
    private val printingScreenState: PrintingScreenState,
    private val onSnClicked: () -> Unit,
    private val onQuantityClicked: () -> Unit
) : @Composable (ColumnScope) -> Unit {

    /**
     * Children appear top to bottom in call order, because the slot is invoked inside the owner's
     * column.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.action_art_print_attrs))
        TitleSpacer()
        // When isUseSn is false, both the hint and the sn button are skipped, so the quantity hint
        // sits right under the title spacer.
        if (printingScreenState.isUseSn) {
            HintText(text = resourcesProvider.getString(R.string.title_settings_base_ui_fields_print_is_show_art_sn))

            // Unlike the quantity button, this button also passes a placeholder string alongside
            // printingScreenState.sn.
            AppButton(
                modifier = Modifier.padding(top = 4.dp),
                text = printingScreenState.sn,
                placeholder = resourcesProvider.getString(R.string.placeholder_edit_button_edit_value),
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_calendar,
                onClick = onSnClicked
            )
        }
        // The 4.dp top padding separates the quantity hint from the row above it, which is either
        // the sn button or the title spacer.
        HintText(
            modifier = Modifier.padding(top = 4.dp),
            text = resourcesProvider.getString(R.string.title_settings_print_label_quantity)
        )
        AppButton(
            modifier = Modifier,
            text = printingScreenState.quantityToPrint,
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_edit_pencil_indicator,
            onClick = onQuantityClicked
        )
    }
}
