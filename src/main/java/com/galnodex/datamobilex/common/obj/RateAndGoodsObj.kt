/*
 * Models a nullable list of results, each pairing a title and an alcohol flag with an optional
 * measure of units and a float count.
 */
package com.galnodex.datamobilex.common.obj

class RateAndGoodsObj {
    /**
     * Class Parent: results
     */
    var results: MutableList<RGResult>? = null

    /**
     * Class RGResult
     */
    class RGResult {
        var title: String? = null
        var alcohol: Boolean = false
        var measure: RGMeasure? = null
    }

    /**
     * Class RGMeasure
     */
    class RGMeasure {
        var units: String? = null
        var count: Float = 0f
    }
}
