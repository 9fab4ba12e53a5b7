/*
 * Describes a mark by barcode, article and packaging strings; coef defaults to 1, not 0.
 */
package com.galnodex.datamobilex.domain.entities

data class EgaisMarkEntity(
    var barcodeFull: String = "",
    var artId: String = "",
    var pack: String = "",
    var boxPack: String = "",
    var coef: Float = 1f,
) : BaseEntity()
