/*
 * Sets the Sn input flag in the shared PrintingScreenState to false each time it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

/**
 * Закрытие ввода серийного номера.
 */
internal class CloseSnInputAction(
    private val printingScreenState: PrintingScreenState
) : () -> Unit {
    override fun invoke() {
        printingScreenState.updateIsSnInput(false)
    }
}
