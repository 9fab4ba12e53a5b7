/*
 * Ignores every edit, so the focused error sample keeps its text.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewFocusedErrorOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
