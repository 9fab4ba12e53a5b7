/*
 * No-argument callback that finishes the activity through the doc screen component.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal class FinishActivityAction(
    private val docScreenComponent: DocScreenComponent,
) : () -> Unit {

    override fun invoke() {
        docScreenComponent.finishActivity()
    }
}
