/*
 * Defines a Gson-serialized request body of operation counters: each Kotlin property is written
 * under the snake_case key in its @SerializedName annotation. Renaming a property leaves the JSON
 * unchanged, but editing an annotation string changes the key sent. Several counters come in
 * pairs, such as docs_unloaded_qty and docs_unloaded_qty_daily, each sent under its own key. Every
 * property is a nullable Int, so a caller can leave any counter unset.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

/**
 * The class has 22 constructor parameters, with thirteen numbered scan counters from kiz_type_1 to
 * kiz_type_13. Inserting or reordering parameters shifts positional calls, so named arguments keep
 * callers aligned.
 */
data class OperationStatisticsRequestEntity(
    @SerializedName("erp_type")
    val erpType: Int?,
    @SerializedName("exchange_type")
    val exchangeType: Int?,
    @SerializedName("is_kit_used")
    val isKitUsed: Int?,
    @SerializedName("kiz_checked_qty")
    val kizCheckedQty: Int?,
    @SerializedName("kiz_checked_qty_daily")
    val kizCheckedQtyDaily: Int?,
    @SerializedName("docs_unloaded_qty")
    val docsUnloadedQty: Int?,
    @SerializedName("docs_unloaded_qty_daily")
    val docsUnloadedQtyDaily: Int?,
    @SerializedName("price_tag_checked_qty")
    val priceTagCheckedQty: Int?,
    @SerializedName("price_tag_checked_qty_daily")
    val priceTagCheckedQtyDaily: Int?,

    @SerializedName("kiz_type_1_scanned_qty")
    val kizType1ScannedQty: Int?,
    @SerializedName("kiz_type_2_scanned_qty")
    val kizType2ScannedQty: Int?,
    @SerializedName("kiz_type_3_scanned_qty")
    val kizType3ScannedQty: Int?,
    @SerializedName("kiz_type_4_scanned_qty")
    val kizType4ScannedQty: Int?,
    @SerializedName("kiz_type_5_scanned_qty")
    val kizType5ScannedQty: Int?,
    @SerializedName("kiz_type_6_scanned_qty")
    val kizType6ScannedQty: Int?,
    @SerializedName("kiz_type_7_scanned_qty")
    val kizType7ScannedQty: Int?,
    @SerializedName("kiz_type_8_scanned_qty")
    val kizType8ScannedQty: Int?,
    @SerializedName("kiz_type_9_scanned_qty")
    val kizType9ScannedQty: Int?,
    @SerializedName("kiz_type_10_scanned_qty")
    val kizType10ScannedQty: Int?,
    @SerializedName("kiz_type_11_scanned_qty")
    val kizType11ScannedQty: Int?,
    @SerializedName("kiz_type_12_scanned_qty")
    val kizType12ScannedQty: Int?,
    @SerializedName("kiz_type_13_scanned_qty")
    val kizType13ScannedQty: Int?,
)
