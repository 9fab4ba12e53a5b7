/*
 * Art-name callback for the full-field preview card that discards the name.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewFullOnShowArtName : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
