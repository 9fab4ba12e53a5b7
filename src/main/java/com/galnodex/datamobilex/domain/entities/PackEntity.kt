package com.galnodex.datamobilex.domain.entities

/**
 * A pack (box, pallet) entered in a document log row: its barcode and its attributes.
 */
data class PackEntity(
    var barcode: String = "",
    var packAttrs: String? = null,
) : BaseEntity()
