/*
 * Element and attribute names for article Record entries in load data, with TAG matching
 * BpoLoadTableConst.RECORD.
 */
package com.galnodex.datamobilex.core.remote.data.consts.bpo

object BpoLoadArtConst {
    // Tag
    const val TAG = "Record"

    // Attrs
    const val QUALITY = "Quality"
    const val QUANTITY = "Quantity"
    const val UNIT_OF_MEASUREMENT = "UnitOfMeasurement"
    const val NAME = "Name"
    const val ARTICLE = "Article"
    const val CHARACTERISTIC_OF_NOMENCLATURE = "CharacteristicOfNomenclature"
    const val SERIES_OF_NOMENCLATURE = "SeriesOfNomenclature"
    const val PRICE = "Price"

    // Маркированные товары
    const val MARKED_GOOD_TYPE_CODE = "MarkedGoodTypeCode"

    // Алкогольная продукция
    const val ALCOHOL = "Alcohol"
    /**
     * These alcohol keys share their string values with BpoUnloadArtConst, so renaming one side
     * without the other makes the two formats disagree.
     */
    const val ALCOHOL_CODE = "AlcoholCode"
    const val ALCOHOL_KIND_CODE = "AlcoholKindCode"
    const val ALCOHOL_STRENGTH = "AlcoholStrength"
    const val ALCOHOL_EXCISABLE = "AlcoholExcisable"
    const val ALCOHOL_CONTAINER_SIZE = "AlcoholContainerSize"
    const val ALCOHOL_EXCISE_STAMP_BASE64 = "AlcoholExciseStampBase64"
    const val BARCODE_BASE64 = "BarCodeBase64"

    /**
     * Sits outside the alcohol group, and unload data uses the same name.
     */
    const val CONTAINER_BARCODE_BASE64 = "ContainerBarcodeBase64"

    // ИНН и КПП поставщика
    const val VENDOR_INN_CODE = "VendorINNCode"
    const val VENDOR_KPP_CODE = "VendorKPPCode"

}
