/*
 * Commit callback that writes the entered Float into screenState.coef.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

internal class CoefSetter(private val screenState: DocCreateArtScreenState) : (Float) -> Unit {
    override fun invoke(value: Float) {
        screenState.coef = value
    }
}
