/*
 * Finds the article behind a mark's full barcode by joining the mark row whose barcode_full equals
 * pdfBarcode to the article table on art_id, returning article columns with null defaults: '' for
 * text and numbers, 2 for is_compared, 0 for other flags, 1 for box_coef.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Пустые значения колонок заменяются значениями по умолчанию.
 * */
class SelectEgaisArtFromEgaisMarksSql(private val pdfBarcode: String) : Query {

    /**
     * The barcode filter sits in the INNER JOIN condition, so an unknown barcode or a mark with no
     * matching article gives no row, and each matching mark row gives one. barcode_full takes the
     * mark's value first, which the join already fixes to pdfBarcode.
     */
    override val query: String
        get() = "SELECT COALESCE(ea.manufacturer, '') AS manufacturer, \n" +
            "COALESCE(m.barcode_full, ea.barcode_full, '') AS barcode_full, \n" +
            "COALESCE(ea.importer, '') AS importer, \n" +
            "COALESCE(ea.capacity, '') AS capacity, \n" +
            "COALESCE(ea.percent_alco, '') AS percent_alco, \n" +
            "COALESCE(ea.type_alco, '') AS type_alco, \n" +
            "COALESCE(ea.art_id, '') AS art_id, \n" +
            "COALESCE(ea.art_name, '') AS art_name, \n" +
            "COALESCE(ea.is_compared, 2) AS is_compared, \n" +
            "COALESCE(ea.is_need_blank_a, 0) AS is_need_blank_a, \n" +
            "COALESCE(ea.is_need_blank_b, 0) AS is_need_blank_b, \n" +
            "COALESCE(ea.is_need_date_bottling, 0) AS is_need_date_bottling, \n" +
            "COALESCE(ea.alcocode, '') AS alcocode, \n" +
            "COALESCE(ea.box_coef, 1) AS box_coef \n" +
            "FROM ${DbEgaisMarkConst.TABLE} AS m \n" +
            "INNER JOIN ${DbEgaisArtConst.TABLE} AS ea \n" +
            "   ON m.art_id = ea.art_id AND m.barcode_full = ${pdfBarcode.toSql()}"
}
