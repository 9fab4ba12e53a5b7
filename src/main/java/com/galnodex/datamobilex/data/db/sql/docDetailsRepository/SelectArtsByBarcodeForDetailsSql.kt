/*
 * Builds a SQL lookup that, for one scanned barcode, joins each matching barcode row to its art
 * row. It returns the art's name, prices, ten attributes, marking, serial-number flag, rest and
 * quantity input mode, with IFNULL defaults so that most columns never come back NULL.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

@Suppress("MaxLineLength", "PropertyName")
class SelectArtsByBarcodeForDetailsSql(private val barcode: String) : Query {
    /**
     * The text is rebuilt on every read. The INNER JOIN drops barcodes whose art_id has no art
     * row, and with no GROUP BY one row comes back for each matching barcode row. price_1 to
     * price_3 and type are left nullable, while a missing art name becomes a fixed placeholder
     * text.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT 
            |   IFNULL(b.art_id, '') AS ArtID,
            |   IFNULL(b.coef, '') AS BarcodeQuant,
            |   IFNULL(b.name, '') AS BarcodeName,
            |   IFNULL(a.name, 'Товар без названия') AS ArtName,
            |   IFNULL(a.price, 0) AS Price,
            |   a.price_1 AS price_1,
            |   a.price_2 AS price_2,
            |   a.price_3 AS price_3,
            |   IFNULL(a.price_discount, 0) AS PriceDiscount,
            |   IFNULL(a.attr_1, '') AS Attr1,
            |   IFNULL(a.attr_2, '') AS Attr2,
            |   IFNULL(a.attr_3, '') AS Attr3,
            |   IFNULL(a.attr_4, '') AS Attr4,
            |   IFNULL(a.attr_5, '') AS Attr5,
            |   IFNULL(a.attr_6, '') AS Attr6,
            |   IFNULL(a.attr_7, '') AS Attr7,
            |   IFNULL(a.attr_8, '') AS Attr8,
            |   IFNULL(a.attr_9, '') AS Attr9,
            |   IFNULL(a.attr_10, '') AS Attr10,
            |   IFNULL(a.mark_type, 0) AS MarkType,
            |   a.type AS type,
            |   IFNULL(a.is_use_sn, 0) AS ArtUseSN,
            |   IFNULL(a.rest, 0) AS Rest,
            |   IFNULL(a.qty_input_mode, 0) AS qty_input_mode
            |FROM 
            |   ${DbBarcodeConst.TABLE} AS b
            |INNER JOIN ${DbArtConst.TABLE} AS a 
            |   ON b.art_id = a.id
            |WHERE 
            |   barcode = ${barcode.toSql()}
        """.trimSqlQuery()
        }
}
