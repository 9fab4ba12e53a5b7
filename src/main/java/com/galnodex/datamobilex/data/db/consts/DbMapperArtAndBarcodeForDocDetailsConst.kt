/*
 * Holds the result column names for a mapper rather than for a table: the object does not extend
 * BaseDbConst and has no TABLE. The values mix spellings such as BarcodeName, qty_input_mode and
 * price_1, and they are kept as they stand, so changing the case or form of a value changes the
 * name that is looked up.
 */
package com.galnodex.datamobilex.data.db.consts

object DbMapperArtAndBarcodeForDocDetailsConst {
    const val BARCODE_NAME = "BarcodeName"
    const val QTY_INPUT_MODE = "qty_input_mode"
    const val MARK_TYPE = "MarkType"
    const val ART_USE_SN = "ArtUseSN"
    const val TYPE = "type"
    const val BARCODE_QUANT = "BarcodeQuant"
    const val ART_ID = "ArtID"
    const val ART_NAME = "ArtName"
    /**
     * Attr1 to Attr10 have no underscore before the number, unlike price_1 to price_3 below.
     */
    const val ATTR1 = "Attr1"
    const val ATTR2 = "Attr2"
    const val ATTR3 = "Attr3"
    const val ATTR4 = "Attr4"
    const val ATTR5 = "Attr5"
    const val ATTR6 = "Attr6"
    const val ATTR7 = "Attr7"
    const val ATTR8 = "Attr8"
    const val ATTR9 = "Attr9"
    const val ATTR10 = "Attr10"
    const val PRICE_1 = "price_1"
    const val PRICE_2 = "price_2"
    const val PRICE_3 = "price_3"
    const val REST = "Rest"
    const val PRICE = "Price"
    const val PRICE_DISCOUNT = "PriceDiscount"
}
