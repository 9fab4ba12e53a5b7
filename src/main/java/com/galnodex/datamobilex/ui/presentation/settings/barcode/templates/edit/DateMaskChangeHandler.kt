package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

/**
 * Handler for the change of the date mask in the barcode template editing screen.
 *
 * @property inputData The data holding the date mask field state.
 */
class DateMaskChangeHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (String?) -> Unit {

    /**
     * Handler invocation method which updates the date mask value in the input data.
     *
     * @param s The new date mask string.
     */
    override fun invoke(s: String?) {
        // A null result is ignored and the existing mask is kept. Any non-null string, including
        // an empty one, replaces it.
        s?.let {
            inputData.snDateMask.value = it
        }
    }
}
