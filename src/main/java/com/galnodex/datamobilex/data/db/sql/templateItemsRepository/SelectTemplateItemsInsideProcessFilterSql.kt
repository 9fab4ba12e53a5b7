/*
 * Builds a SQLite query that lists templates of one process type, one row per template. It
 * combines counts of top-level documents with template settings, so a template appears when it has
 * documents or when its settings allow creating documents on the device. The getter rebuilds the
 * text on each read from the constructor values. The name filter, the TemplateByRolesSubQuery
 * condition for userId and paging are added under conditions.
 */
package com.galnodex.datamobilex.data.db.sql.templateItemsRepository

import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.templatesRepository.TemplateByRolesSubQuery

/** Get template candidates sql query.
 * Filtered by limit, offset, filter(by template name). userId is the current user id.
 *
 * Формирует SQL-запрос для получения кандидатов шаблонов документов.
 * Запрос включает в себя фильтрацию по limit, offset и фильтру (по имени шаблона). userId - это
 * идентификатор текущего пользователя.
 */
internal class SelectTemplateItemsInsideProcessFilterSql(
    private val userId: String?,
    private val processType: ProcessType,
    private val limit: Int,
    private val offset: Int,
    private val filter: String?
) : Query {
    /**
     * Two UNION ALL branches feed the outer query. The first gives document counts per template,
     * with settings joined by doc_out_id. The second gives one zero-count row per template from
     * the template table, carrying its settings joined by template_id. The outer GROUP BY on
     * template_id and template_name merges both rows of a template. For example, a template with 3
     * open documents and is_allow_create_on_device = 1 gives a document row (doc_count 3,
     * can_create_new 0) and a template row (0, 1), merged to doc_qty 3 and can_create_new 1.
     */
    override val query: String get() {

        // The outer WHERE on process_type filters both branches. Rows whose settings join found
        // nothing have a NULL process_type and never match. Because this WHERE is already part of
        // the fixed text, the name filter is appended with AND rather than a second WHERE. In the
        // document branch an is_finished of NULL counts as open, a status of NULL counts as 0, and
        // only documents with is_parent 0 or 1 and an empty parent_doc_out_id are counted.
        val sb = StringBuilder()
        """| SELECT
               |     IFNULL(d.template_id, '') AS template_id,
               |     IFNULL(d.template_name, '') AS template_name,
               |     IFNULL(d.template_description, '') AS template_description,
               |     IFNULL(SUM(doc_count), 0) AS doc_qty,
               |     IFNULL(SUM(new_doc_count), 0) AS new_doc_qty,
               |     1 AS In_base,
               |     MAX(can_create_new) AS can_create_new,
               |     create_mode AS create_mode,
               |     is_warehouse_required AS is_warehouse_required,
               |     is_client_required AS is_client_required,
               |     is_reader_track_3_use AS is_reader_track_3_use,
               |     is_multi_doc AS is_multi_doc,
               |     process_type AS process_type,
               |     client_id AS client_id,
               |     warehouse_id AS warehouse_id
               | FROM
               |     (
               |         SELECT
               |             d.template_name,
               |             d.template_id,
               |             d.template_description,
               |             d.client_id AS client_id,
               |             COALESCE(d.warehouse_id, d.second_warehouse_id) AS warehouse_id,
               |             is_reader_track_3_use AS is_reader_track_3_use,
               |             IFNULL(SUM(CASE is_finished WHEN 1 THEN 0 ELSE 1 END), 0) AS doc_count,
               |             IFNULL(SUM(CASE (IFNULL(status,0) = 1 OR IFNULL(status,0) = 2) AND is_finished = 0 WHEN 1 THEN 1 ELSE 0 END), 0) AS new_doc_count,
               |             SUM(IFNULL(is_finished,0)) AS finish_doc_count,
               |             0 AS can_create_new,
               |             0 AS create_mode,
               |             0 AS is_warehouse_required,
               |             0 AS is_client_required,
               |             ts.is_multi_doc AS is_multi_doc,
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
               |             t.description AS template_description,
               |             NULL AS client_id,
               |             NULL AS warehouse_id,
               |             ts.is_reader_track_3_use AS is_reader_track_3_use,
               |             0 AS doc_count,
               |             0 AS new_doc_count,
               |             0 AS finish_doc_count, 
               |             ts.is_allow_create_on_device AS can_create_new,
               |             ts.create_mode AS create_mode,
               |             ts.is_warehouse_required AS is_warehouse_required,
               |             ts.is_client_required AS is_client_required,
               |             ts.is_multi_doc AS is_multi_doc,
               |             ts.process_type AS process_type
               |         FROM
               |             ${DbTemplateConst.TABLE} AS t
               |         LEFT JOIN ${DbTemplateSettingsConst.TABLE} AS ts
               |              ON ts.template_id = t.id
               |     ) AS d
               |WHERE
               |    process_type = ${processType.code.toSql()}""".appendTo(sb)

        "|        AND template_name LIKE ${filter.toSqlLike()}".appendToIf(sb, !filter.isNullOrEmpty())

        """|GROUP BY
               |    template_id,
               |    template_name
               |HAVING
               |    ((doc_qty > 0)
               |    OR (MAX(can_create_new) > 0)
               |    OR (SUM(finish_doc_count) > 0))""".appendTo(sb)

        """|    AND (${
            TemplateByRolesSubQuery(
                userId = userId ?: "", templateIdConst = "d.template_id"
            ).query
        })""".appendToIf(sb, !userId.isNullOrEmpty())

        "|LIMIT $limit OFFSET $offset".appendToIf(sb, limit > 0)

        // HAVING keeps a template if it has open documents, has create permission from the
        // template branch, or has finished documents. SUM(finish_doc_count) totals finished counts
        // across the merged rows, and the template branch adds 0 to that sum. The userId condition
        // is ANDed after the parenthesised alternatives, so it restricts every kept template.
        // LIMIT and OFFSET are added only when limit > 0; for example, limit 10 with offset 0
        // returns the first 10 rows.
        return sb.toString()
    }
}
