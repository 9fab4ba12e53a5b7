/*
 * Builds a query that lists selective check log rows for a pack, each with its article name and,
 * when enabled, its Egais article name and an is_egais_art flag. The filters on document ids, cell
 * and tare are optional and are added to the WHERE clause after both joins.
 */
package com.galnodex.datamobilex.data.db.sql.docSelectiveCheckLogRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIfNull
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.DbSelectiveCheckLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * pack is always required. An empty docOutIdList drops the document filter, and a null cell or
 * tare drops that filter. Unlike SelectDocLogsWithSelectiveCheckPackLogsSql, this class takes no
 * operation type and does not sum or group rows.
 */
class SelectSelectiveCheckPackLogsSql(private val pack: String,
                                      private val docOutIdList: List<String>,
                                      private val cell: String?,
                                      private val tare: String?,
                                      private val isUseEgais: Boolean) : Query {
    /**
     * LEFT JOIN keeps log rows whose art_id has no article or Egais entry; those rows get NULL
     * names and is_egais_art 0, because IFNULL turns the missing name into ''. The unqualified
     * pack, doc_out_id, cell and tare in WHERE resolve to sl only because the joined subqueries
     * expose just aid, name and art_name.
     */
    override val query: String
        get() {
            val sb = StringBuilder()
            // The Egais columns and the Egais join are both controlled by isUseEgais. Emitting the
            // columns without the join would leave the ea alias unresolved.
            with(StringExtensions) {
                """|SELECT
               |    sl.id AS id,
               |    sl.doc_out_id AS doc_out_id,
               |    sl.art_id AS art_id,
               |    a.name AS art_name,""".appendTo(sb)
                """|    CASE WHEN IFNULL(ea.art_name, '') != '' THEN 1 ELSE 0 END AS is_egais_art,
               |    ea.art_name AS egais_art_name,""".appendToIf(sb, isUseEgais)
                """|    sl.barcode_full AS barcode_full,
               |    sl.pack AS pack,
               |    sl.cell AS cell,
               |    sl.tare AS tare,
               |    sl.${DbSelectiveCheckLogConst.CREATED_AT} AS ${DbSelectiveCheckLogConst.CREATED_AT},
               |    sl.${DbSelectiveCheckLogConst.UPDATED_AT} AS ${DbSelectiveCheckLogConst.UPDATED_AT}
               |FROM
               |    ${DbSelectiveCheckLogConst.TABLE} AS sl""".appendTo(sb)
                """|LEFT JOIN (
               |    SELECT
               |        id AS aid,
               |        name
               |    FROM
               |        ${DbArtConst.TABLE}
               |) AS a ON a.aid = sl.art_id""".appendTo(sb)
                """|LEFT JOIN (
               |    SELECT
               |        art_id AS aid,
               |        art_name
               |    FROM
               |        ${DbEgaisArtConst.TABLE}
               |) AS ea ON ea.aid = sl.art_id""".appendToIf(sb, isUseEgais)
                """|WHERE
               |    pack = ${toSql(pack)}""".appendTo(sb)
                """|    AND doc_out_id ${toSqlIn(docOutIdList)}""".appendToIf(
                        sb,
                        docOutIdList.isNotEmpty()
                )
                """|    AND cell ${toSqlIfNull(cell)}""".appendToIf(
                        sb,
                        cell != null
                )
                """|    AND tare ${toSqlIfNull(tare)}""".appendToIf(
                        sb,
                        tare != null
                )
                """|ORDER BY art_id""".appendTo(sb)
            }
            // ORDER BY art_id returns every log row, ordered by article, and there is no count
            // of logs.
            return sb.toString()
        }
}
