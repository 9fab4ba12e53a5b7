/*
 * Adapts a nullable cancel callback to a plain function; a null callback makes invoking a no-op.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

internal class InputCertificateCancel(
    private val onCancel: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onCancel?.invoke()
    }
}
