/*
 * A do-nothing callback for places that require a no-argument action.
 */
package com.galnodex.datamobilex.ui.base.view

private object AppScaffoldEmptyActionLambda : () -> Unit {
    override fun invoke() {
    }
}
