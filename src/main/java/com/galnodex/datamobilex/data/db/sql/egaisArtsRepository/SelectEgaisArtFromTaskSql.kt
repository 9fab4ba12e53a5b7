/*
 * Finds the article for a barcode in a document's task: task rows with the given document id and
 * full barcode under the SELECT operation type are joined to the article table on art_id. Article
 * columns come back with nulls replaced: '' for text and numbers, 2 for is_compared, 0 for the
 * other flags, 1 for box_coef. The text is finished with trimSqlQuery, not trimMargin.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectEgaisArtFromTaskSql(private val docOutID: String, private val pdfBarcode: String) : Query {

    /**
     * Document and barcode tests sit in the join and the operation type in WHERE; for an inner
     * join both filter alike. barcode_full thus always equals pdfBarcode, and each matching task
     * row yields one row.
     */
    override val query: String
        get() = """
            |SELECT
            |   COALESCE(ea.manufacturer, '') AS manufacturer,
            |   COALESCE(dt.${DbDocTaskConst.BARCODE_FULL}, ea.barcode_full, '') AS barcode_full,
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
            |   COALESCE(ea.box_coef, 1) AS box_coef
            |FROM
            |   ${DbDocTaskConst.TABLE} AS dt
            |INNER JOIN ${DbEgaisArtConst.TABLE} AS ea
            |   ON
            |       dt.${DbDocTaskConst.ART_ID} = ea.art_id
            |       AND dt.${DbDocTaskConst.DOC_ID} = ${docOutID.toSql()}
            |       AND dt.${DbDocTaskConst.BARCODE_FULL} = ${pdfBarcode.toSql()}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
        """.trimSqlQuery()
}
