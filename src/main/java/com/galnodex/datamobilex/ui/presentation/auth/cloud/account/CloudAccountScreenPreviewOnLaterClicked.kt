/*
 * A click callback that does nothing when invoked and returns Unit.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

internal object CloudAccountScreenPreviewOnLaterClicked : Function0<Unit> {
    override fun invoke() {}
}
