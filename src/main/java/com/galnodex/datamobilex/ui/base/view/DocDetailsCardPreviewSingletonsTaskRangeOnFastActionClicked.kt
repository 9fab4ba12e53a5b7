/*
 * Fast-action callback object whose invoke accepts a CardFastOperation and returns without any
 * effect.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewSingletonsTaskRangeOnFastActionClicked :
    (
            DocDetailCardViewData.CardFastOperation,
    ) -> Unit {
    override operator fun invoke(it: DocDetailCardViewData.CardFastOperation) {}
}
