/*
 * Wraps findArtById for one fixed art id as a no-argument function to run later.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

internal open class FindArtByIdAction(
    private val viewModel: PrintingViewModelImpl,
    private val artId: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.findArtById(artId)
    }
}
