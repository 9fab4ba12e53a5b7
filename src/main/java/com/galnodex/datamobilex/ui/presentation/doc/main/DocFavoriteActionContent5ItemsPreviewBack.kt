/*
 * A close callback that does nothing; one shared instance serves every caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal object DocFavoriteActionContent5ItemsPreviewBack : () -> Unit {
    override fun invoke() {}
}
