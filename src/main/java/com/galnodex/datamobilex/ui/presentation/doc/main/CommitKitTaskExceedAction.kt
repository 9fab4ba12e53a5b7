/*
 * Wraps a commit callback in a Function0 object whose invoke simply calls it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

@Suppress("FunctionName")
internal inline fun CommitKitTaskExceedAction(
    crossinline onCommit: () -> Unit
) = object : Function0<Unit> {

    override fun invoke() {
        onCommit()
    }
}
