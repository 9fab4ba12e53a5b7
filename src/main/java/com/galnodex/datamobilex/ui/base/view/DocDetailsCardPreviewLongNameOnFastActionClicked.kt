/*
 * Fast-action callback for the long-name preview card, ignoring any CardFastOperation passed in.
 */
package com.galnodex.datamobilex.ui.base.view

@Suppress("ktlint:standard:function-naming")
internal object DocDetailsCardPreviewLongNameOnFastActionClicked :
    (
            DocDetailCardViewData.CardFastOperation,
    ) -> Unit {
    override operator fun invoke(it: DocDetailCardViewData.CardFastOperation) {}
}
