/*
 * Art-name callback object implementing (String) -> Unit with an empty invoke body.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewSingletonsTaskRangeOnShowArtName : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
