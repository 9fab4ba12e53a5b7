/*
 * A single shared, stateless callback whose invoke does nothing when called.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

internal object SelectArtDismissAction : Function0<Unit> {
    override fun invoke() {}
}
