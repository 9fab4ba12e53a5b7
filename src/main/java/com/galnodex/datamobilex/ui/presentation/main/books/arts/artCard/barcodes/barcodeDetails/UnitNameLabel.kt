/*
 * Labels each unit in a list with its name, whatever its position.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.domain.entities.UnitEntity

internal object UnitNameLabel : (Int, UnitEntity) -> String {
    override fun invoke(index: Int, value: UnitEntity): String = value.name
}
