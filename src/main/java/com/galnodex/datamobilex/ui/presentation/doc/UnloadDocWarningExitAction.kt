/*
 * A function object that, when called, asks the given DocScreenComponent to exit to the sign-in
 * screen.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenComponent

// Выход на экран входа
internal class UnloadDocWarningExitAction(
    private val docScreenComponent: DocScreenComponent
) : () -> Unit {
    override fun invoke() {
        docScreenComponent.exitToSignInScreen()
    }
}
