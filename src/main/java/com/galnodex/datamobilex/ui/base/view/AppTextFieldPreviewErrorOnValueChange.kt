/*
 * Ignores every edit, so the error sample keeps its literal text.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewErrorOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
