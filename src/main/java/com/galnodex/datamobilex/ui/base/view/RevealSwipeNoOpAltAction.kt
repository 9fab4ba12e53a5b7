/*
 * A separate singleton action that also does nothing when invoked.
 */
package com.galnodex.datamobilex.ui.base.view

/** Пустое дополнительное действие */
internal object RevealSwipeNoOpAltAction : () -> Unit {
    override operator fun invoke() {}
}
