/*
 * Holds nullable, mutable daily counts of kiz checks, unloaded docs and checked price tags.
 */
package com.galnodex.datamobilex.domain.entities.statistics

import com.galnodex.datamobilex.domain.entities.BaseEntity

data class StatisticDailyOperationCounts(
    var kizCheckedQtyDaily: Int? = null,
    var docsUnloadedQtyDaily: Int? = null,
    var priceTagCheckedQtyDaily: Int? = null
): BaseEntity()
