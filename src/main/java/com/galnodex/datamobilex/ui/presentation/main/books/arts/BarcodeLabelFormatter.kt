/*
 * Formats a barcode entity as "barcode, name [coef]"; the Int index is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.domain.entities.BarcodeEntity

internal val barcodeLabel: (Int, BarcodeEntity) -> String = { _, value ->
    "${value.barcode}, ${value.name} [${value.coef}]"
}
