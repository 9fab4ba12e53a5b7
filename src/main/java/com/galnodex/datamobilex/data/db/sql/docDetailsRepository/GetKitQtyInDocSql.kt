/*
 * Builds one SQL statement that reports, for one kit article across a set of outgoing documents
 * and one operation type, how many complete kits have been picked (fact), how many were ordered
 * (task) and the remaining limit (tasklimit). Picked kits come from component log lines linked to
 * kit logs. Task figures come from the document task rows, which also add their group-selected
 * quantity to fact. The two branches are combined with UNION ALL and summed, so the statement
 * yields a single row, with zeros when nothing matches.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The flags decide which optional filters are written into the SQL. checkTare and needCheckPack
 * apply to both branches. checkCell applies only to the task branch, so logged kit components are
 * counted whatever their cell. tare, cell and pack only affect the SQL when their flag is true.
 */
class GetKitQtyInDocSql(
    private val operationType: OperationType,
    private val docOutIds: List<String>,
    private val artId: String?,
    private val cell: String?,
    private val tare: String?,
    private val pack: String?,
    private val checkCell: Boolean,
    private val checkTare: Boolean,
    private val needCheckPack: Boolean
) : Query {

    /**
     * The string is rebuilt on each read. In the first branch each kit component is grouped by
     * art_id, and its logged quantity is divided by ak.qty, the units per kit. MIN across the
     * components then gives the number of complete kits. Example: a kit of 2 A and 1 B, with 6 A
     * and 2 B logged, gives 3 and 2, so fact is 2. A component with no matching log line gets 0
     * from the CASE, which makes MIN zero.
     */
    override val query: String get() {
        //region SQL Запрос возвращает:
        /** параметры (из subquery проходящей построчно по каждому КОМПЛЕКТУЮЩЕМУ)
         * fact - это сколько фактически отобрано данного комплектующего с учетом коэфициента
         * task - сколько заказали данного комплектующего
         * tasklimit - сколько осталось (rest_limit) данного комплектующего
         */
        //endregion
        val docOutIdsStr = docOutIds.toSqlIn()
        // docOutIdsStr is written straight after the document-id column in both WHERE clauses, so
        // toSqlIn has to produce the whole comparison, operator included.
        return with(StringExtensions) {
            // Fragments are appended in the order they appear in the final SQL. The kit branch's
            // tare and pack conditions come before its WHERE, so they extend the ON clause of the
            // doc-log join: they decide which log lines are counted, not which kit logs are read.
            // NULL tare, box and pack are compared as empty strings. With pack checking on, rows
            // with neither box nor pack always pass; otherwise box or pack must equal pack.
            buildString {
                """
            |SELECT
            |   IFNULL(SUM(fact), 0) AS fact,
            |   IFNULL(SUM(tasklimit), 0) AS tasklimit,
            |   IFNULL(SUM(task), 0) AS task
            |FROM (
            |       SELECT
            |           MIN(l.kit_by_item_selected) AS fact,
            |           0 AS task,
            |           0 AS tasklimit
            |       FROM (  
            |           SELECT
            |               CASE WHEN
            |                   SUM(l.${DbDocLogConst.QTY}) IS NULL THEN 0
            |                   ELSE SUM(l.${DbDocLogConst.QTY}) / ak.qty 
            |               END AS kit_by_item_selected,
            |               l.${DbDocLogConst.ART_ID} AS ${DbDocLogConst.ART_ID}
            |           FROM
            |               ${DbDocKitLogsConst.TABLE} AS kl
            |                
            |           LEFT JOIN ${DbArtKitConst.TABLE} AS ak
            |                 ON ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}
            |               
            |           LEFT JOIN ${DbDocLogConst.TABLE} AS l
            |               ON l.${DbDocLogConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}
            |                   AND l.${DbDocLogConst.ART_ID} = ak.art_id
            |                   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIds, false, "l.").query} """
                    .appendTo(this)
                ("|                   AND IFNULL(${DbDocLogConst.TARE}, '') = " +
                        tare.toSqlNotNull()).appendToIf(this, checkTare)
                """|                   AND (
            |                       (IFNULL(${DbDocLogConst.BOX}, '') = '' AND IFNULL(${DbDocLogConst.PACK}, '') = '') 
            |                       OR
            |                       (${DbDocLogConst.BOX} = ${pack.toSql()} OR ${DbDocLogConst.PACK} = ${pack.toSql()})
            |                   )""".appendToIf(this, needCheckPack)
                """|           WHERE kl.${DbDocKitLogsConst.DOC_ID} $docOutIdsStr
            |               AND kl.${DbDocKitLogsConst.ART_ID} = ${artId.toSql()}
            |               AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()}        """
                    .appendTo(this)
                """|           GROUP BY ak.${DbDocLogConst.ART_ID}
            |       ) AS l 
            |       
            |       UNION ALL
            |       
            |       SELECT
            |           ${DbDocTaskConst.GROUP_SELECTED_QTY} AS fact,
            |           ${DbDocTaskConst.QTY} AS task,
            |           ${DbDocTaskConst.REST_LIMIT} AS tasklimit
            |         
            |       FROM
            |           ${DbDocTaskConst.TABLE} AS t
            |       WHERE
            |           t.${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |           AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |           AND t.${DbDocTaskConst.DOC_ID} $docOutIdsStr """.appendTo(this)
                "|           AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()} "
                    .appendToIf(this, checkCell)
                "|           AND IFNULL(${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()} "
                    .appendToIf(this, checkTare)
                """|           AND (
            |               (IFNULL(${DbDocTaskConst.BOX}, '') = '' AND IFNULL(${DbDocTaskConst.PACK}, '') = '') 
            |               OR
            |               (${DbDocTaskConst.BOX} = ${pack.toSql()} OR ${DbDocTaskConst.PACK} = ${pack.toSql()})
            |           )""".appendToIf(this, needCheckPack)

                "|     ) AS t ".appendTo(this)
            }
        }
    }
}
