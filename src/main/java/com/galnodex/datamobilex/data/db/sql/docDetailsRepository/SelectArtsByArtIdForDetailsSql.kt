/*
 * Builds SQL that returns the catalogue fields of one article by id, with NULL text columns mapped
 * to '' and NULL numbers mapped to 0.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtsByArtIdForDetailsSql(private val artId: String) : Query {
    /**
     * trimMargin strips each line up to and including its '|' and drops the blank first and last
     * lines. BarcodeQuant and BarcodeName are constant empty strings, as no barcode table is
     * joined, and no task or log data is read. An id with no article gives an empty result rather
     * than a row of defaults.
     */
    override val query: String get() = """
            |SELECT 
            |   '' AS BarcodeQuant,
            |   '' AS BarcodeName,
            |   IFNULL(a.id, '') AS ArtID,
            |   IFNULL(a.name, '') AS ArtName,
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
            |   IFNULL(a.qty_input_mode, 0) AS qty_input_mode
            |FROM 
            |   ${DbArtConst.TABLE} AS a 
            |WHERE 
            |   a.id = ${artId.toSql()}
        """.trimMargin()
}
