/*
 * Fast-action callback for the full-field preview card that ignores the CardFastOperation it
 * receives.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewFullOnFastActionClicked :
    (
            DocDetailCardViewData.CardFastOperation,
    ) -> Unit {
    override operator fun invoke(it: DocDetailCardViewData.CardFastOperation) {}
}
