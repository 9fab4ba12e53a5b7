package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран справочника ячеек
 * @param mode Режим работы справочника
 */
class CellsBookDestination(mode: CellsBookMode) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.CellsBook.path)

    /**
     * The mode is the only argument and sets how the reference screen behaves.
     */
    override var bundle: Bundle? = Bundle().apply {
        putSerializable("mode", mode)
    }
}
