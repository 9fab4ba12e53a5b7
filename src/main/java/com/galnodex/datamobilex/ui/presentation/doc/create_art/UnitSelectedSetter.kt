/*
 * Commit callback that stores the UnitEntity picked in the unit sheet into screenState.unit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.domain.entities.UnitEntity

internal class UnitSelectedSetter(private val screenState: DocCreateArtScreenState) : (UnitEntity) -> Unit {
    override fun invoke(value: UnitEntity) {
        screenState.unit = value
    }
}
