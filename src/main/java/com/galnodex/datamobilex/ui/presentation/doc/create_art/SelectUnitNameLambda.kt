package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.domain.entities.UnitEntity

/**
 * Lambda for the unit selection bottom sheet item name.
 */
internal object SelectUnitNameLambda : (Int, UnitEntity) -> String {

    /**
     * The index is ignored, and each row shows the unit's name.
     */
    override fun invoke(index: Int, item: UnitEntity): String {
        return item.name
    }
}
