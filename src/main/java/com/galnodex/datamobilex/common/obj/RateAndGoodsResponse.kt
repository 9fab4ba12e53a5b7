/*
 * Mutable response model: a list of results, each with a title, an alcohol flag and an optional
 * units-and-count measure.
 */
package com.galnodex.datamobilex.common.obj

class RateAndGoodsResponse {
    var results: List<RGResult>? = null
    class RGMeasure {
        var units: String? = null
        var count: Float = 0f
    }
    class RGResult {
        var title: String? = null
        var alcohol: Boolean = false

        var measure: RGMeasure? = null
    }

}
