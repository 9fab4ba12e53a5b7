/*
 * Gson request body that sends one code string under "cis".
 */
package com.galnodex.datamobilex.core.remote.data.request.crpt

import com.google.gson.annotations.SerializedName

data class CrptCheckBarcodeRequest(

    @SerializedName("cis")
    val cis: String
)
