/*
 * A no-argument callback that hands the screen state's current pack and attributes to the view
 * model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

/** Применяет упаковку и её атрибуты через [DocEnterPackViewModel.applyPack]. */
internal class ApplyPackAction(
    private val viewModel: DocEnterPackViewModel,
    private val screenState: DocEnterPackScreenState,
) : () -> Unit {

    /**
     * Both values are read at call time; joinToString uses ", " as the separator, and a null
     * attribute list passes null.
     */
    override fun invoke() =
        viewModel.applyPack(screenState.pack, screenState.packAttrs?.joinToString())
}
