/*
 * Builds a SQLite query that returns a row for each article of a document's pack whose counted
 * quantity is still below its task quantity after tolerance, so an empty result means nothing is
 * left. Log rows of the document, operation type and pack are summed per article in subquery l.
 * They are then joined to the unfinished task rows of the same pack, and the article table
 * supplies the tolerance. Cell and tare filters are added to both the log half and the task half,
 * so the two sides compare the same slice.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.docFilterDataRepository.BaseFilterQuerySql
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * Checks whether the pack still has task articles whose scanned quantity
 * is below the task quantity (taking the article tolerance into account)
 */
class HasDocPackTaskLeftSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val pack: String,
    private val withCell: Boolean = false,
    private val cell: String? = null,
    private val withTare: Boolean = false,
    private val tare: String? = null,

) : BaseFilterQuerySql() {

    private val logConst: IDocLogConst = DbDocLogConst
    private val taskConst: IDocTaskConst = DbDocTaskConst

    /**
     * The getter rebuilds the text on every access. In the HAVING test, l.qty sits outside any
     * aggregate, and l holds one row per article, so it is counted once even when an article has
     * several task rows; GROUP_SELECTED_QTY and task QTY are summed. Example: task QTY 10,
     * tolerance 0.1, logged 8 and selected 0 give 8 < 10*(1-0.1)=9, so the article is returned;
     * logging 9 drops it. A NULL tolerance counts as 0, so the full task QTY is needed.
     */
    override val query: String get() {
        // Pack, cell and tare go through IFNULL(…, '') on both sides, so a NULL column matches an
        // empty argument. Cell and tare are upper-cased on both sides, which makes their match
        // case-insensitive.
        val sql = buildString {
            """|SELECT 1
               |FROM (
               |    SELECT
               |        IFNULL(l.qty, 0) + IFNULL(sum(t.${taskConst.GROUP_SELECTED_QTY}), 0) AS count
               |    FROM
               |        ${taskConst.TABLE} AS t
               |    LEFT JOIN (
               |        SELECT
               |            ${logConst.ART_ID} AS artID,
               |            ll.${logConst.DOC_ID} AS docID,
               |            SUM(${logConst.QTY}) AS qty,
               |            ll.${logConst.ID} AS rowID
               |        FROM
               |            ${logConst.TABLE} AS ll
               |        WHERE
               |            ll.${logConst.DOC_ID} = ${docOutId.toSql()}
               |            AND ll.${DeletedReferenceIdSubQuery(logConst, operationType, arrayListOf(docOutId), false).query}
               |            AND IFNULL(${logConst.PACK}, '') = ${pack.toSqlNotNull()}
               |            AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(
                this
            )
            "|            AND IFNULL(UPPER(${logConst.CELL}) ,'') = ${cell.toSqlNotNull().uppercase()}".appendToIf(
                this,
                withCell,
            )
            "|            AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tare.toSqlNotNull().uppercase()}".appendToIf(
                this,
                withTare,
            )
            """|        GROUP BY ${logConst.ART_ID}
               |    ) AS l
               |    ON t.${taskConst.ART_ID} = l.artID AND t.${taskConst.DOC_ID} = l.docID
               |    LEFT JOIN (
               |        SELECT 
               |         id,
               |         tolerance AS art_tolerance 
               |        FROM ${DbArtConst.TABLE}
               |     ) AS a 
               |     ON a.id = t.${taskConst.ART_ID}
               |    WHERE
               |        t.${taskConst.DOC_ID} = ${docOutId.toSql()}
               |        AND t.${taskConst.OPERATION_TYPE} = ${operationType.value}
               |        AND IFNULL(t.${taskConst.PACK}, '') = ${pack.toSqlNotNull()}
               |        AND t.${taskConst.IS_FINISHED_ART} = 0""".appendTo(
                this
            )
            // A task row with a NULL cell counts as '', the same as in the log filter above.
            "|        AND UPPER(IFNULL(t.${taskConst.CELL}, '')) = ${cell.toSqlNotNull().uppercase()}".appendToIf(
                this,
                withCell,
            )
            "|        AND UPPER(IFNULL(t.${taskConst.TARE}, '')) = ${tare.toSqlNotNull().uppercase()}".appendToIf(
                this,
                withTare,
            )
            """|    GROUP BY t.${taskConst.ART_ID}
               |    HAVING count<SUM(IFNULL(t.${taskConst.QTY},0)*(1-IFNULL(a.art_tolerance, 0)))
               |) as t""".appendTo(
                this
            )
        }
        // trimMargin strips each line's blanks up to the leading '|', so any piece added to the
        // builder must start its lines with '|' to end up flush.
        return sql.trimMargin()
    }


}
