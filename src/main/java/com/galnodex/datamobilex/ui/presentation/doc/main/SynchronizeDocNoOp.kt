package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * No-op callback.
 */
internal object SynchronizeDocNoOp : () -> Unit {
    /**
     * Shared single instance. Calling it has no side effects.
     */
    override fun invoke() {
        // Ничего не делает
    }
}
