/*
 * Ignores every edit, so the disabled sample keeps its literal text.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewDisabledOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
