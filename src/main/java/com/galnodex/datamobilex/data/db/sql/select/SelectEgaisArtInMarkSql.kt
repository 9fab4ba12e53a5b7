/*
 * Builds a query that finds the mark with a given full barcode and returns it with its article's
 * details, replacing null article fields with defaults.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectEgaisArtInMarkSql(private val pdfBarcode: String) : Query {
    /**
     * An inner join with the barcode test in the ON clause returns no row when the barcode is
     * unknown or its art_id has no article row, so is_find_in_base is 1 in every returned row. The
     * defaults are empty text for text fields, 2 for is_compared, 0 for the need flags and 1 for
     * box_coef.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT
            |   m.barcode_full AS barcode_full, 
            |   COALESCE(ea.manufacturer, '') AS manufacturer,
            |   COALESCE(ea.importer, '') AS importer,
            |   COALESCE(ea.capacity, '') AS capacity,
            |   COALESCE(ea.percent_alco, '') AS percent_alco,
            |   COALESCE(ea.type_alco, '') AS type_alco,
            |   COALESCE(ea.art_id, '') AS art_id,
            |   COALESCE(ea.art_name, '') AS art_name,
            |   COALESCE(ea.is_compared, 2) AS is_compared,
            |   COALESCE(ea.is_need_blank_a, 0) AS is_need_blank_a,
            |   COALESCE(ea.is_need_blank_b, 0) AS is_need_blank_b,
            |   COALESCE(ea.is_need_date_bottling, 0) AS is_need_date_bottling,
            |   COALESCE(ea.alcocode, '') AS alcocode,
            |   COALESCE(ea.box_coef, 1) AS box_coef,
            |   1 AS is_find_in_base
            |FROM
            |   ${DbEgaisMarkConst.TABLE} AS m
            |INNER JOIN ${DbEgaisArtConst.TABLE} AS ea
            |   ON m.art_id = ea.art_id
            |   AND m.barcode_full = ${pdfBarcode.toSql()}
            """.trimSqlQuery()
        }
}
