/*
 * Describes one serial-number block of a barcode template: start and end bounds, an AI code, a
 * value type and an optional date mask.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType

data class BarcodeTemplateSerialEntity(
    var id: Long? = null,
    var blockNumber: Int = UNDEFINED_VALUE,
    var snStart: Int = UNDEFINED_VALUE,
    var snEnd: Int = UNDEFINED_VALUE,
    var aiCode: String = "",
    var snType: BarcodeTemplateSnType = BarcodeTemplateSnType.STRING,
    var snDateMask: String? = null,
) : BaseEntity() {

    companion object {
        /**
         * Sentinel that blockNumber, snStart and snEnd hold until they are assigned.
         */
        const val UNDEFINED_VALUE = -1
    }
}
