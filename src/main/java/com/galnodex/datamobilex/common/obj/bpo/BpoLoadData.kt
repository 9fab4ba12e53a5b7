/*
 * Mutable load options: by default data is loaded without a full load or table clearing, and arts
 * starts empty.
 */
package com.galnodex.datamobilex.common.obj.bpo

import com.galnodex.datamobilex.common.obj.Art

data class BpoLoadData(
    var isFullLoad: Boolean = false,
    var isNeedClearTable: Boolean = false,
    var isNeedLoadData: Boolean = true,

    // Если передаем данные постранично.
    var isLastPacket: Boolean = false,
    var arts: List<Art> = mutableListOf(),
)
