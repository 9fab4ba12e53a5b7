/*
 * Builds a per-document summary of one article across all documents of a template, followed by one
 * extra row for the root document. The first part unions grouped task totals with grouped log
 * totals, regroups them by document and article, and joins document, template settings and client
 * data for display. The second part sums the root document's task and log rows for the same
 * article into a single row labelled 'На склад'. Both parts return the same nine columns in the
 * same order, which UNION ALL requires.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectAssignmentDocsSql(
    private val selectedArtId: String,
    private val templateId: String,
    private val rootDocId: String,
) : Query {

    override val query: String get() {
        // Short aliases for the constant holders used in the template below.
        val ddtc = DbDocTaskConst
        val ddlc = DbDocLogConst
        val ddc = DbDocConst
        val dac = DbArtConst
        val dcc = DbClientConst

        // UNION ALL matches columns by position. In the log branch the two zeros therefore fill
        // QtyTask and QtyLimit, and the SUM of log QTY lands in QtyLog despite its alias. Example:
        // two task rows for D1 with qty 5 and 3, limits 4 and 4, selected 1 and NULL, plus log
        // rows of 2, give D1 QtyTask 8, QtyLimit 8, QtyLog 3. The root row has no GROUP BY, so it
        // always appears exactly once, and its sums are NULL when neither table has matching rows.
        return """|SELECT
            |  IFNULL(docID, '') AS DocID,
            |  IFNULL(artID, '') AS ArtID,
            |  IFNULL(SUM(QtyTask), 0) AS QtyTask,
            |  IFNULL(SUM(QtyLimit), 0) AS QtyLimit,
            |  IFNULL(SUM(QtyLog), 0) AS QtyLog,
            |  IFNULL(d.number, '') AS DocNumber,
            |  IFNULL(d.template_name, '') AS TemplateName,
            |  IFNULL(ts.is_load_rows_on_open_doc, 0) AS LoadRowsOnOpen,
            |  IFNULL(c.name, '') AS ClientName
            |FROM (
            |  SELECT
            |    MAX(t.${ddtc.DOC_ID}) AS docID,
            |    MAX(t.${ddtc.ART_ID}) AS artID,
            |    SUM(t.${ddtc.QTY}) AS QtyTask,
            |    SUM(t.${ddtc.REST_LIMIT}) AS QtyLimit,
            |    SUM(IFNULL(t.${ddtc.GROUP_SELECTED_QTY}, 0)) AS QtyLog
            |  FROM ${ddtc.TABLE} AS t
            |  WHERE t.${ddtc.ART_ID} = ${selectedArtId.toSql()}
            |    AND t.${ddtc.DOC_ID} IN (
            |                   SELECT out_id
            |                   FROM ${ddc.TABLE}
            |                   WHERE template_id = ${templateId.toSql()}
            |                   )
            |  GROUP BY t.${ddtc.DOC_ID}, t.${ddtc.ART_ID}
            |  UNION ALL
            |  SELECT 
            |    MAX(t.${ddlc.DOC_ID}) AS docID,
            |    MAX(t.${ddlc.ART_ID}) AS artID,
            |    0 as Task,
            |    0 as TaskLimit,
            |    SUM(t.${ddlc.QTY}) AS TaskLimit
            |  FROM ${ddlc.TABLE} AS t
            |  WHERE t.${ddlc.ART_ID} = ${selectedArtId.toSql()}
            |    AND t.${ddlc.DOC_ID} IN (
            |                   SELECT out_id
            |                   FROM ${ddc.TABLE}
            |                   WHERE template_id = ${templateId.toSql()}
            |                   )
            |  GROUP BY t.${ddlc.DOC_ID}, t.${ddlc.ART_ID}
            |) as t
            |LEFT JOIN ${dac.TABLE} AS a ON a.id = t.artID
            |LEFT JOIN ${ddc.TABLE} AS d ON d.out_id = t.docID
            |LEFT JOIN ${DbTemplateSettingsConst.TABLE} AS ts ON doc_out_id = t.docID
            |LEFT JOIN ${dcc.TABLE} AS c ON c.id = d.client_id
            |GROUP BY docID, artID
            |UNION ALL
            |SELECT
            |    ${rootDocId.toSql()} AS DocID,
            |    '' AS ArtID,
            |    SUM(Task) AS QtyTask,
            |    SUM(QtyLimit) AS QtyLimit,
            |    SUM(QtyLog) AS QtyLog,
            |    'На склад' AS DocNumber,
            |    'На склад' AS TemplateName,
            |    0 AS is_load_rows_on_open_doc,
            |    '' AS ClientName
            |FROM (
            |	SELECT
            |       IFNULL(dst.${ddtc.QTY}, 0) AS Task,
            |       IFNULL(dst.${ddtc.REST_LIMIT}, 0) AS QtyLimit,
            |       IFNULL(dst.${ddtc.GROUP_SELECTED_QTY}, 0) AS QtyLog
            |	FROM
            |	    ${ddtc.TABLE} AS dst
            |	    WHERE
            |	        dst.${ddtc.DOC_ID} = ${rootDocId.toSql()}
            |	        AND dst.${ddtc.ART_ID} = ${selectedArtId.toSql()}
            |   UNION ALL
            |   SELECT
            |       0 AS Task,
            |       0 AS QtyLimit,
            |       IFNULL(dsl.${ddlc.QTY}, 0) AS QtyLog
            |   FROM
            |       ${ddlc.TABLE} AS dsl
            |   WHERE
            |       dsl.${ddlc.DOC_ID} = ${rootDocId.toSql()} 
            |       AND dsl.${ddlc.ART_ID} = ${selectedArtId.toSql()}
            |)
            """.trimMargin("|")
    }
}
