/*
 * Lets a non-null text callback take nullable input, and passes empty strings through unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

internal class CloudAccountTextChangeHandler(
    private val onTextChanged: (String) -> Unit,
) : Function1<String?, Unit> {
    // Null input is ignored
    override fun invoke(it: String?) {
        it?.let { onTextChanged(it) }
    }
}
