package com.galnodex.datamobilex.ui.base.view

/**
 * Handler for the disabled field; it does nothing with any string.
 */
internal object AppTextFieldPreviewOnValueChange6 : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
