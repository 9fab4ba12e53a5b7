/*
 * Default screen state whose event handler does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.units

class UnitsScreenStateImpl : UnitsScreenState() {

    override fun handleEvent(event: UnitsViewModel.Event) {}
}
