/*
 * A singleton () -> Unit callback that does nothing when invoked.
 */
package com.galnodex.datamobilex.ui.base.view

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
