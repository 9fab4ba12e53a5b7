/*
 * Builds a query for the article row whose art_id equals the given id, replacing every null column
 * with a fixed default so callers never read nulls.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectEgaisArtByIdSql(
    private val egaisArtId: String
) : Query {
    /**
     * The primary key limits the result to zero or one row. Text and numeric columns fall back to
     * '', is_compared to 2, the other flags to 0 and box_coef to 1, so a row stored with box_coef
     * null reads back as 1; is_find_in_base is always 1.
     */
    override val query: String
        get() =
        """
            |SELECT
            |   IFNULL(art_id, '') AS art_id,
            |   IFNULL(art_name, '') AS art_name,  
            |   IFNULL(barcode_full, '') AS barcode_full,
            |   IFNULL(manufacturer, '') AS manufacturer,
            |   IFNULL(importer, '') AS importer,
            |   IFNULL(capacity, '') AS capacity,
            |   IFNULL(percent_alco, '') AS percent_alco,
            |   IFNULL(type_alco, '') AS type_alco,
            |   IFNULL(is_compared, 2) AS is_compared,
            |   IFNULL(is_need_blank_a, 0) AS is_need_blank_a,
            |   IFNULL(is_need_blank_b, 0) AS is_need_blank_b,
            |   IFNULL(is_need_date_bottling, 0) AS is_need_date_bottling,
            |   IFNULL(alcocode, '') AS alcocode,
            |   IFNULL(box_coef, 1) AS box_coef,
            |   1 AS is_find_in_base
            |FROM
            |   ${DbEgaisArtConst.TABLE} 
            |WHERE art_id = ${egaisArtId.toSql()}
        """.trimMargin()
}
