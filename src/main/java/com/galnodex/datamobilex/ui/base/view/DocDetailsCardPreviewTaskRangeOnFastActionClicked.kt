/*
 * Fast-action callback for the single-value task-range preview card that ignores the operation.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewTaskRangeOnFastActionClicked :
    (
            DocDetailCardViewData.CardFastOperation,
    ) -> Unit {
    override operator fun invoke(it: DocDetailCardViewData.CardFastOperation) {}
}
