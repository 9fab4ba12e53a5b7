/*
 * Pairs an article and a barcode with a quantity and location strings; qty defaults to 1, not 0.
 */
package com.galnodex.datamobilex.domain.entities

data class CellArtEntity(
    var art: ArtEntity? = null,
    var barcode: BarcodeEntity? = null,
    var qty: Float = 1f,
    var sn: String = "",
    var cell: String = "",
    var pack: String = "",
    var pallet: String = "",
    var box: String = "",
) : BaseEntity()
