/*
 * Consumer of screen actions; because it is contravariant in A, a handler of a supertype can serve
 * a subtype.
 */
package com.galnodex.datamobilex.ui.base.component.screen

interface ScreenActionHandler<in A : ScreenAction> {
    fun handle(action: A)
}
