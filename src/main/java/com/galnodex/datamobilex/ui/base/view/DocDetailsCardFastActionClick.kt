/*
 * Click callback that forwards its fixed fast operation to an optional handler.
 */
package com.galnodex.datamobilex.ui.base.view

internal class DocDetailsCardFastActionClick(
    private val onFastActionClicked: ((DocDetailCardViewData.CardFastOperation) -> Unit)?,
    private val fastAction: DocDetailCardViewData.CardFastOperation
) : Function0<Unit> {

    override operator fun invoke() {
        // With no handler, the click does nothing.
        onFastActionClicked?.also { it.invoke(fastAction) }
    }
}
