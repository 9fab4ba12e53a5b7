/*
 * Singleton no-argument function object whose invoke does nothing and returns Unit.
 */
package com.galnodex.datamobilex.ui.base.view

internal object CategoryButtonAction1 : Function0<Unit> {
    override fun invoke() {}
}
