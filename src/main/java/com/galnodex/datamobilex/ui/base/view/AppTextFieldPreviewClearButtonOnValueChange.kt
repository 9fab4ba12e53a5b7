/*
 * Ignores every edit, so the clear-button sample keeps its literal text.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewClearButtonOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
