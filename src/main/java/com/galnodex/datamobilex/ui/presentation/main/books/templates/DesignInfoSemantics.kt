/*
 * When invoked as a semantics block, stores the given ConstraintLayout Measurer in the receiver's
 * designInfoProvider semantics property.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class DesignInfoSemantics(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
