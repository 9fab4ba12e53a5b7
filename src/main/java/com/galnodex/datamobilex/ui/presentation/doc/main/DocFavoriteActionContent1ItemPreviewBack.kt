/*
 * A close callback that does nothing; one shared instance serves every caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal object DocFavoriteActionContent1ItemPreviewBack : () -> Unit {
    override fun invoke() {}
}
