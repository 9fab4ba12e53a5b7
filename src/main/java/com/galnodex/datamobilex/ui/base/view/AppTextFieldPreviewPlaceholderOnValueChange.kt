/*
 * Ignores every edit, so the placeholder sample's value stays empty.
 */
package com.galnodex.datamobilex.ui.base.view

internal object AppTextFieldPreviewPlaceholderOnValueChange : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
