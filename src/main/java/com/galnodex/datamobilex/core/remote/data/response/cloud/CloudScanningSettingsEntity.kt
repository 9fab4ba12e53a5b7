/*
 * Holds the scanning section of the cloud settings JSON, which Gson fills by matching each
 * @SerializedName key to its property. The class has no logic of its own; values are kept exactly
 * as they arrive, and any flag interpretation happens wherever this entity is read.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves null rather than a default.
 * Most flags stay as raw Int values, not Boolean; the two GS1 identifiers are Strings.
 */
data class CloudScanningSettingsEntity(
    @SerializedName("is_use_soft_scanner_button")
    val isUseSoftScannerButton: Int?,
    @SerializedName("soft_scanner_button_mode")
    val softScannerButtonMode: Int?,
    @SerializedName("is_show_only_numbers_keyboard_on_barcode_search")
    val isShowOnlyNumbersKeyboardOnBarcodeSearch: Int?,
    @SerializedName("verify_km_by_mask")
    val verifyKmByMask: Int?,
    @SerializedName("use_sequence_scan")
    val useSequenceScan: Int?,
    @SerializedName("ignore_double_of_barcode")
    val ignoreDoubleOfBarcode: Int?,
    @SerializedName("ignore_double_of_barcode_interval")
    val ignoreDoubleOfBarcodeInterval: Int?,
    @SerializedName("unload_full_b_c")
    val unloadFullBC: Int?,
    @SerializedName("sn_is_prefix")
    val snIsPrefix: Int?,
    @SerializedName("use_gs_parse")
    val useGsParse: Int?,
    @SerializedName("gs1_ai_is_prefix")
    val gs1AiIsPrefix: Int?,
    @SerializedName("gs1_ai_sn")
    val gs1AiSn: String?,
    @SerializedName("gs1_ai_qty")
    val gs1AiQty: String?,
    @SerializedName("tag10_length")
    val tag10Length: Int?,
)
