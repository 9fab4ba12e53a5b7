/*
 * A string callback that ignores its argument and does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

internal object CloudAccountScreenPreviewOnEmailChanged : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
