/*
 * Ignores every edit, so the plain outlined sample keeps its text.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewOutlinedOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
