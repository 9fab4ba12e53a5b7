/*
 * Art-name callback for the long-name preview card that discards the string.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewLongNameOnShowArtName : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
