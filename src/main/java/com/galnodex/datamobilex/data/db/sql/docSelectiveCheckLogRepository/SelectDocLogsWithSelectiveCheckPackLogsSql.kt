/*
 * Builds one query that totals, per article, what was recorded for a pack against what a task
 * expected. Rows from the selective check log and the document log each count 1 toward qty, and
 * task rows add their own quantity to task_qty. The three sources are stacked with UNION ALL,
 * joined to article names and, when enabled, to Egais article names, and then grouped by art_id.
 * The same optional filters on document ids, cell and tare apply inside each branch, while
 * operation type applies only to the document log and task branches.
 */
package com.galnodex.datamobilex.data.db.sql.docSelectiveCheckLogRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIfNull
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.DbSelectiveCheckLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * pack is always matched: against the pack column in the selective log, and against the box column
 * in document logs and tasks. An empty docOutIdList drops the document filter rather than matching
 * nothing, and a null cell or tare drops that filter. A null operationType drops the operation
 * filter but is still passed to DeletedReferenceIdSubQuery. isUseEgais controls both the Egais
 * columns and their join.
 */
class SelectDocLogsWithSelectiveCheckPackLogsSql(
        private val pack: String,
        private val docOutIdList: List<String>,
        private val operationType: OperationType?,
        private val cell: String?,
        private val tare: String?,
        private val isUseEgais: Boolean
) : Query {
    /**
     * All three branches alias the same eleven columns in the same order, because UNION ALL pairs
     * columns by position. Example: for one article, two selective log rows, one document log row
     * and a task of 5 give qty 3 and task_qty 5. Under GROUP BY art_id, the columns id,
     * barcode_full, pack, cell, tare and the timestamps are bare columns, so SQLite takes their
     * values from one row of each group.
     */
    override val query: String
        get() {
            // The property has a getter, so the text is rebuilt on every read, each time with a
            // fresh builder.
            val sb = StringBuilder()
            // StringExtensions brings appendTo and appendToIf into scope, and each fragment goes
            // through one of them, with appendToIf receiving the condition that governs it. Kotlin
            // evaluates each fragment's text, including the toSqlIn and operationType?.value
            // calls, before that condition is checked. So a null operationType still produces the
            // text '= null', and toSqlIn still runs on an empty list. The Egais select columns and
            // the Egais join share the isUseEgais flag and must stay paired, because those columns
            // refer to the ea alias.
            with(StringExtensions) {
                """|SELECT
               |    id AS id,
               |    doc_out_id AS doc_out_id,
               |    art_id AS art_id,
               |    a.name AS art_name,""".appendTo(sb)
                """|    CASE WHEN IFNULL(ea.art_name, '') != '' THEN 1 ELSE 0 END AS is_egais_art,
               |    ea.art_name AS egais_art_name,""".appendToIf(sb, isUseEgais)
                """|    barcode_full AS barcode_full,
               |    pack AS pack,
               |    cell AS cell,
               |    tare AS tare,
               |    SUM(qty) AS qty,
               |    SUM(task_qty) AS task_qty,
               |    ${DbSelectiveCheckLogConst.CREATED_AT} AS ${DbSelectiveCheckLogConst.CREATED_AT},
               |    ${DbSelectiveCheckLogConst.UPDATED_AT} AS ${DbSelectiveCheckLogConst.UPDATED_AT}
               |FROM (""".appendTo(sb)
                """|    SELECT
               |        sl.id AS id,
               |        sl.doc_out_id AS doc_out_id,
               |        sl.art_id AS art_id,
               |        sl.barcode_full AS barcode_full,
               |        sl.pack AS pack,
               |        sl.cell AS cell,
               |        sl.tare AS tare,
               |        1 AS qty,
               |        0 AS task_qty,
               |        sl.${DbSelectiveCheckLogConst.CREATED_AT} AS ${DbSelectiveCheckLogConst.CREATED_AT},
               |        sl.${DbSelectiveCheckLogConst.UPDATED_AT} AS ${DbSelectiveCheckLogConst.UPDATED_AT}
               |    FROM
               |        ${DbSelectiveCheckLogConst.TABLE} AS sl
               |    WHERE
               |        pack = ${toSql(pack)}""".appendTo(sb)
                """|        AND doc_out_id ${toSqlIn(docOutIdList)}""".appendToIf(
                        sb,
                        docOutIdList.isNotEmpty()
                )
                """|        AND cell ${toSqlIfNull(cell)}""".appendToIf(
                        sb,
                        cell != null
                )
                """|        AND tare ${toSqlIfNull(tare)}""".appendToIf(
                        sb,
                        tare != null
                )
                """|    UNION ALL""".appendTo(sb)
                """|    SELECT
               |        l.${DbDocLogConst.ID} AS id,
               |        l.${DbDocLogConst.DOC_ID} AS doc_out_id,
               |        l.${DbDocLogConst.ART_ID} AS art_id,
               |        l.${DbDocLogConst.BARCODE_FULL} AS barcode_full,
               |        l.${DbDocLogConst.PACK} AS pack,
               |        l.${DbDocLogConst.CELL} AS cell,
               |        l.${DbDocLogConst.TARE} AS tare,
               |        1 AS qty,
               |        0 AS task_qty,
               |        l.${DbDocLogConst.CREATED_AT} AS ${DbSelectiveCheckLogConst.CREATED_AT},
               |        l.${DbDocLogConst.UPDATED_AT} AS ${DbSelectiveCheckLogConst.UPDATED_AT}
               |    FROM
               |        ${DbDocLogConst.TABLE} AS l
               |    WHERE
               |        ${DbDocLogConst.BOX} = ${toSql(pack)}""".appendTo(sb)
                """|        AND ${
                    DeletedReferenceIdSubQuery(
                            DbDocLogConst,
                            operationType,
                            docOutIdList,
                            false
                    ).query
                }""".appendTo(sb)
                """|        AND ${DbDocLogConst.DOC_ID} ${toSqlIn(docOutIdList)}""".appendToIf(
                        sb,
                        docOutIdList.isNotEmpty()
                )
                """|        AND ${DbDocLogConst.CELL} ${toSqlIfNull(cell)}""".appendToIf(
                        sb,
                        cell != null
                )
                """|        AND ${DbDocLogConst.TARE} ${toSqlIfNull(tare)}""".appendToIf(
                        sb,
                        tare != null
                )
                """|        AND ${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}""".appendToIf(
                        sb,
                        operationType != null
                )
                """|    UNION ALL""".appendTo(sb)
                """|    SELECT
               |        t.${DbDocTaskConst.ID} AS id,
	           |    	t.${DbDocTaskConst.DOC_ID} AS doc_out_id,
	           |    	t.${DbDocTaskConst.ART_ID} AS art_id,
	           |    	t.${DbDocTaskConst.BARCODE_FULL} AS barcode_full,
	           |    	t.${DbDocTaskConst.PACK} AS pack,
	           |    	t.${DbDocTaskConst.CELL} AS cell,
	           |    	t.${DbDocTaskConst.TARE} AS tare,
	           |    	0 AS qty,
	           |    	t.${DbDocTaskConst.QTY} AS task_qty,
	           |    	t.${DbDocTaskConst.CREATED_AT} AS ${DbSelectiveCheckLogConst.CREATED_AT},
	           |    	t.${DbDocTaskConst.UPDATED_AT} AS ${DbSelectiveCheckLogConst.UPDATED_AT}
	           |    FROM
	           |    	${DbDocTaskConst.TABLE} AS t
	           |    WHERE
	           |    	${DbDocTaskConst.BOX} = ${toSql(pack)}""".appendTo(sb)
                """|        AND ${DbDocTaskConst.DOC_ID} ${toSqlIn(docOutIdList)}""".appendToIf(
                        sb,
                        docOutIdList.isNotEmpty()
                )
                """|        AND ${DbDocTaskConst.CELL} ${toSqlIfNull(cell)}""".appendToIf(
                        sb,
                        cell != null
                )
                """|        AND ${DbDocTaskConst.TARE} ${toSqlIfNull(tare)}""".appendToIf(
                        sb,
                        tare != null
                )
                """|        AND ${DbDocTaskConst.OPERATION_TYPE} = ${operationType?.value}""".appendToIf(
                        sb,
                        operationType != null
                )
                """|) AS l""".appendTo(sb)
                """|LEFT JOIN (
               |    SELECT
               |        id AS aid,
               |        name
               |    FROM
               |        ${DbArtConst.TABLE}
               |) AS a ON a.aid = art_id""".appendTo(sb)
                """|LEFT JOIN (
               |    SELECT
               |        art_id AS aid,
               |        art_name
               |    FROM
               |        ${DbEgaisArtConst.TABLE}
               |) AS ea ON ea.aid = art_id""".appendToIf(sb, isUseEgais)
                """|    GROUP BY art_id""".appendTo(sb)
            }
            // Each result row carries the qty and task_qty sums for one art_id. Because of the
            // LEFT JOIN, art_name is NULL when the article table has no matching row.
            return sb.toString()
        }
}
