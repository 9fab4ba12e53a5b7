/*
 * Builds a paged SQLite query that lists templates with counts of their documents. An inner UNION
 * ALL merges two row sources: one row per template found in documents, carrying open, new and
 * finished counts, and one row per template in the template table, carrying zero counts and its
 * create-on-device flag. The outer query groups both sources by template id and name, sums the
 * counters and takes the highest create flag. It keeps only templates that have documents or may
 * be created. The text is appended to a StringBuilder and returned.
 */
package com.galnodex.datamobilex.data.db.sql.templateItemsRepository

import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос SQLite выборки всех шаблонов с указанием количества связанных с документов.
 */
class SelectTemplateItemsSql(
    private val limit: Int,
    private val offset: Int
) : Query {

    override val query: String
        get() {
            // In the document branch, a NULL is_finished falls to ELSE 1 and is counted as open.
            // newDocCount counts open documents with status 1 or 2. Only documents with an empty
            // or NULL parent_doc_out_id and is_parent equal to 0 or 1 are read, so rows with a
            // NULL is_parent are left out. Example: a template with two open documents (one with
            // status 1) and one finished document, and whose template row allows creation, yields
            // DocQty 2, NewDocQty 1 and CanCreateNew 1. A template with no documents and a create
            // flag of 0 or NULL is dropped by HAVING. A limit of 0 or less adds no LIMIT clause,
            // so all rows come back and offset is ignored.
            return with(StringBuilder()) {
                """| SELECT
            |     IFNULL(d.template_id, '') AS ID,
            |     IFNULL(d.template_name, '') AS NAME,
            |     IFNULL(SUM(docCount), 0) AS DocQty,
            |     IFNULL(SUM(newDocCount), 0) AS NewDocQty,
            |     1 AS InBase,
            |     MAX(CanCreateNew) AS CanCreateNew,
            |     is_reader_track_3_use AS is_reader_track_3_use,
            |     isMultiDoc AS isMultiDoc,
            |     process_type AS process_type
            | FROM
            |     (
            |         SELECT
            |             d.template_name,
            |             d.template_id,
            |             is_reader_track_3_use AS is_reader_track_3_use,
            |             IFNULL(SUM(CASE is_finished WHEN 1 THEN 0 ELSE 1 END), 0) AS docCount,
            |             IFNULL(SUM(CASE (IFNULL(status,0) = 1 OR IFNULL(status,0) = 2) AND is_finished = 0 WHEN 1 THEN 1 ELSE 0 END), 0) AS newDocCount,
            |             SUM(IFNULL(is_finished,0)) AS finishDocCount,
            |             0 AS CanCreateNew,
            |             ts.is_multi_doc AS isMultiDoc,
            |             ts.process_type AS process_type
            |         FROM
            |             ${DbDocConst.TABLE} AS d
            |         LEFT JOIN ${DbTemplateSettingsConst.TABLE} AS ts
            |             ON ts.doc_out_id = d.out_id
            |         WHERE
            |             (is_parent = 1 AND IFNULL(parent_doc_out_id, '') = '')
            |             OR
            |             (is_parent = 0 AND IFNULL(parent_doc_out_id, '') = '')
            |         GROUP BY
            |             d.template_id, d.template_name
            |
            |         UNION ALL
            |
            |         SELECT
            |             t.name AS template_name,
            |             t.id AS template_id,
            |             ts.is_reader_track_3_use AS is_reader_track_3_use,
            |             0 AS docCount,
            |             0 AS newDocCount,
            |             0 AS finishDocCount, 
            |             ts.is_allow_create_on_device AS CanCreateNew,
            |             ts.is_multi_doc AS isMultiDoc,
            |             ts.process_type AS process_type
            |         FROM
            |             ${DbTemplateConst.TABLE} AS t
            |         LEFT JOIN ${DbTemplateSettingsConst.TABLE} AS ts
            |              ON ts.template_id = t.id
            |     ) AS d
            | GROUP BY
            |     d.template_id, d.template_name
            | HAVING (SUM(docCount) > 0) OR (MAX(CanCreateNew) > 0) OR (SUM(finishDocCount) > 0)
            | ${if (limit > 0) "LIMIT $limit OFFSET $offset" else ""}
            """.appendTo(this)
                toString()
            }
        }
}
