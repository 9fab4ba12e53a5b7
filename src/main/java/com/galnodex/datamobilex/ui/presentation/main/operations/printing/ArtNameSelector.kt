/*
 * Maps an Art to its name, ignoring the index argument it receives.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art

/**
 * Селектор наименования номенклатуры.
 */
internal object ArtNameSelector : (Int, Art) -> String {
    override fun invoke(index: Int, value: Art): String = value.name
}
