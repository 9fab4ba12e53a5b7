/*
 * Fills an Art from the attributes of one Record element; no child tags of Record are read. Id and
 * name are each built from several attributes that either prepend or append, so the result does
 * not depend on attribute order.
 */
package com.galnodex.datamobilex.core.remote.mapper.bpo

import android.util.Base64
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.extensions.round2
import com.galnodex.datamobilex.common.extensions.round3
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import org.xmlpull.v1.XmlPullParser

open class XmlToArtEntityMapper : XmlToEntityMapper<Art>() {

    override fun getNew(): Art = Art()

    override fun getTagName(): String? = "Record"

    override fun parseTag(from: XmlPullParser, to: Art, tag: String) {}

    override fun parseAttribute(from: XmlPullParser, to: Art, attribute: String) {
        // Unknown attributes are ignored, and numeric attributes that fail to parse become 0
        // rather than throwing.
        when (attribute) {
            "Article" -> { // Артикул
                // With Article 7 and a barcode that decodes to B, the id becomes B, then the prior
                // id, then -7, whichever attribute comes first.
                to.id += "-" + getAttributeValue(from, attribute)
            }
            "Quantity" -> { // Остаток на основной ед.
                to.rest = getAttributeValue(from, attribute).toFloatOrNull()?.round3() ?: 0f
            }
            "UnitOfMeasurement" -> { // Единица измерения
                to.measureType = MeasureType.getByCode(getAttributeValue(from, attribute).toIntOrNull() ?: 0)
            }
            "Name" -> { // Имя
                // Name is prepended and the characteristic is appended, so the result is always
                // Name, a space, then the characteristic, in either order.
                to.name = getAttributeValue(from, attribute) + to.name // Name первый на уровень выше
            }
            "CharacteristicOfNomenclature" -> { // Расширенное имя
                to.name += " " + getAttributeValue(from, attribute) // CharacteristicOfNomenclature второй на уровень ниже
            }
            "Price" -> { // Цена
                to.price = getAttributeValue(from, attribute).toFloatOrNull()?.round2() ?: 0f
            }
            "MarkedGoodTypeCode" -> { // Код типа маркированного товара
                // Codes 3–5 and 8–10 all map to SHOES, and unparseable or unlisted codes fall back
                // to USUAL.
                to.markType = when (getAttributeValue(from, attribute).toIntOrNull() ?: 0) {
                    1 -> MarkType.USUAL
                    2 -> MarkType.CIGARETTE
                    3,4,5 -> MarkType.SHOES
                    6 -> MarkType.MILK
                    7 -> MarkType.PHOTO
                    8,9,10 -> MarkType.SHOES
                    else -> MarkType.USUAL
                }
            }
            "BarCodeBase64" -> {
                val barcode = getAttributeValue(from, attribute)
                // An empty value leaves both id and barcodes unchanged.
                if (barcode.isNotEmpty()) {
                    // Base64.decode throws IllegalArgumentException on malformed input, and that
                    // exception escapes this mapper.
                    val barcodeCleaned = String(Base64.decode(barcode, Base64.DEFAULT), Charsets.UTF_8)

                    to.id = barcodeCleaned + to.id
                    to.barcodes += Barcode().apply {
                        this.barcode = barcodeCleaned
                    }
                }
            }
        }
    }
}
