/*
 * Ignores every edit, so the focused sample keeps its literal text.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewFocusedOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
