/*
 * Attribute names for Record entries in unload data, using the same Record tag as the load side.
 */
package com.galnodex.datamobilex.core.remote.data.consts.bpo

object BpoUnloadArtConst {
    // Tag
    const val TAG = "Record"

    // Attrs
    const val QUANTITY = "Quantity"
    /**
     * Where load data has separate Name and Alcohol keys, unload uses AlcoholName, and
     * AlcoholSerialNumber appears only here.
     */
    const val ALCOHOL_NAME = "AlcoholName"
    const val ALCOHOL_CODE = "AlcoholCode"
    const val ALCOHOL_KIND_CODE = "AlcoholKindCode"
    const val ALCOHOL_STRENGTH = "AlcoholStrength"
    const val ALCOHOL_CONTAINER_SIZE = "AlcoholContainerSize"
    const val ALCOHOL_EXCISE_STAMP_BASE64 = "AlcoholExciseStampBase64"
    const val BARCODE_BASE64 = "BarCodeBase64"
    const val ALCOHOL_SERIAL_NUMBER = "AlcoholSerialNumber"
    const val CONTAINER_BARCODE_BASE64 = "ContainerBarcodeBase64"
    const val VENDOR_INN_CODE = "VendorINNCode"
    const val VENDOR_KPP_CODE = "VendorKPPCode"
}
