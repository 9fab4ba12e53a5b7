/*
 * Art-name callback for the task-range preview card that discards the name.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewTaskRangeOnShowArtName : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
