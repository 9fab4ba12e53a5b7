/*
 * Gson reply model: a nullable list of goods, each titled from good_name.
 */
package com.galnodex.datamobilex.common.obj

import com.google.gson.annotations.SerializedName

class NationalCatalogResponse {
    val result: List<Good>? = null

    class Good {
        @SerializedName("good_name")
        val title: String? = null
    }
}
