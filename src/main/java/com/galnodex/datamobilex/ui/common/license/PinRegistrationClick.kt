/*
 * Forwards each click to onRegistrationClicked, holding no state of its own.
 */
package com.galnodex.datamobilex.ui.common.license

private class PinRegistrationClick(
    private val onRegistrationClicked: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onRegistrationClicked()
    }
}
