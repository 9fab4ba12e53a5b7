/*
 * Singleton callback that does nothing, for slots requiring a non-null action.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

private object CertificateInputNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
