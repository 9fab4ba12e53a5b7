/*
 * Art-name callback object that accepts a String and does nothing with it.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewSingletonsFullOnShowArtName : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
