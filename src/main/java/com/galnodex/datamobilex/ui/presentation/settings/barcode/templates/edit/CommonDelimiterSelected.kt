package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.Delimiter

/**
 * Callback, вызываемый при выборе разделителя штрихкодового шаблона.
 * Изменяет значение [Delimiter] во вводимых данных экрана, если они есть.
 */
internal class CommonDelimiterSelected(
    private val screenState: SettingsEditBarcodeTemplateScreenState
) : (Delimiter) -> Unit {

    override fun invoke(selected: Delimiter) {
        // Does nothing while inputData is null, so a selection made before input data exists is
        // dropped.
        screenState.inputData?.delimiter?.value = selected
    }
}
