/*
 * Draws the parameter block of the create screen: a title, then four hint-labelled buttons for
 * barcode, unit, coefficient and serial-number usage, each showing its current value from
 * screenState. The barcode button only displays its value through EmptyBarcodeClick. Each of the
 * other three gets a new action object that opens a bottom sheet seeded with the current value. On
 * commit, that sheet hands the choice to a setter, which writes it back into the same screenState
 * field. Each hint is placed directly before its button, with a small top padding so the pair
 * stays visually grouped.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * #### Контент блока с основными параметрами товара.
 *
 * Параметры: штрих код, наименование единицы измерения, коэффициент, признак использования серийного номера;
 *
 * */
@Composable
internal fun ColumnScope.KtParamsContent(
    resourcesProvider: ResourcesProvider,
    screenState: DocCreateArtScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    // Заголовок
    screenState.apply {
        // Inside apply, unqualified names such as unit, coef and barcodeUseSnType resolve to
        // screenState's properties. The barcode button below qualifies screenState.barcode
        // explicitly, with the same effect. A null barcode or null unit gives an empty label via
        // orEmpty().
        TitleText(text = resourcesProvider.getString(R.string.title_art_add_params))
        // Штрихкод
        HintSmallText(
            text = resourcesProvider.getString(R.string.title_art_add_barcode),
            modifier = Modifier.padding(top = 8.dp),
        )
        // Кнопка с Штрих-кодом.
        AppButton(
            modifier = Modifier.padding(top = 2.dp),
            style = outlinedButtonStyle(ButtonSize.SMALL),
            text = screenState.barcode.orEmpty(),
            onClick = EmptyBarcodeClick,
        )
        // Единица (наименование)
        HintSmallText(
            text = resourcesProvider.getString(R.string.title_art_add_barcode_name_unit),
            modifier = Modifier.padding(top = 4.dp),
        )
        // Кнопка с название единицы измерения.
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 2.dp),
            text = unit?.name.orEmpty(),
            size = ButtonSize.SMALL,
            onClick = ShowUnitSelectAction(screenState, bottomSheetState, resourcesProvider, coroutineScope)
        )
        // Коэффициент.
        HintSmallText(
            text = resourcesProvider.getString(R.string.title_art_add_barcode_quant),
            modifier = Modifier.padding(top = 4.dp),
        )
        // Кнопка с Коэффициентом
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 2.dp),
            text = coef.formatUI(true),
            size = ButtonSize.SMALL,
            onClick = ShowQuantAction(screenState, bottomSheetState, resourcesProvider, coroutineScope)
        )
        // Признак "Использовать серийный номер (s/n)"
        HintSmallText(
            text = resourcesProvider.getString(R.string.title_art_use_sn),
            modifier = Modifier.padding(top = 4.dp),
        )
        // Кнопка признак использования серийного номера.
        val useSnTypeText = barcodeUseSnType.stringValue(resourcesProvider)
        // The label comes from barcodeUseSnType.stringValue before the button is built.
        // ShowUseSnTypeAction takes resourcesProvider before bottomSheetState, unlike the other
        // three actions. Its positional arguments must follow that order.
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 2.dp),
            text = useSnTypeText,
            size = ButtonSize.SMALL,
            onClick = ShowUseSnTypeAction(screenState, resourcesProvider, bottomSheetState, coroutineScope),
        )
    }
}
