/*
 * Holds statistic counters as nullable Ints that all default to null, so a count that was never
 * set stays distinct from a recorded zero.
 */
package com.galnodex.datamobilex.domain.entities.statistics

import com.galnodex.datamobilex.domain.entities.BaseEntity

/**
 * Generated equals, hashCode, copy and componentN cover only these constructor properties, in
 * declared order, so Type4 comes before Type3.
 */
data class StatisticOperationCounts(
    var kizCheckedQty: Int? = null,
    var docsUnloadedQty: Int? = null,
    var priceTagCheckedQty: Int? = null,
    var docScanMarkingArtType1Count: Int? = null,
    var docScanMarkingArtType2Count: Int? = null,
    var docScanMarkingArtType4Count: Int? = null,
    var docScanMarkingArtType3Count: Int? = null,
    var docScanMarkingArtType5Count: Int? = null,
    var docScanMarkingArtType6Count: Int? = null,
    var docScanMarkingArtType7Count: Int? = null,
    var docScanMarkingArtType8Count: Int? = null,
    var docScanMarkingArtType9Count: Int? = null,
    var docScanMarkingArtType10Count: Int? = null,
    var docScanMarkingArtType11Count: Int? = null,
    var docScanMarkingArtType12Count: Int? = null,
    var docScanMarkingArtType13Count: Int? = null
) : BaseEntity()
