/*
 * A shared singleton action that does nothing when invoked.
 */
package com.galnodex.datamobilex.ui.base.view

/** Пустое действие */
internal object RevealSwipeNoOpAction : () -> Unit {
    override operator fun invoke() {}
}
