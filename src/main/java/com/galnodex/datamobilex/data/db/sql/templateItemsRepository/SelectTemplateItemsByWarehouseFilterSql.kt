/*
 * Builds a SQLite query that returns one row per warehouse holding open top-level documents, with
 * open and new document counts, optionally narrowed to warehouse names that match a text filter
 * and to the TemplateByRolesSubQuery condition for userId, and paged. The query getter rebuilds
 * the text on every read. It starts from a fixed core and then adds pieces chosen by filter,
 * userId and limit, so the class keeps no state beyond its constructor values.
 */
package com.galnodex.datamobilex.data.db.sql.templateItemsRepository

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.templatesRepository.TemplateByRolesSubQuery

/** Get template candidates groupped by warehouse sql query.
 * Filtered by limit, offset, filter(by warehouse name). userId is the current user id.
 *
 * Формирует SQL-запрос для получения сгруппированных по складу кандидатов шаблонов документов.
 * Запрос включает в себя фильтрацию по limit, offset и фильтру (по имени склада). userId - это
 * идентификатор текущего пользователя.
 */
internal class SelectTemplateItemsByWarehouseFilterSql(
    private val userId: String?,
    private val limit: Int,
    private val offset: Int,
    private val filter: String?
) : Query {
    /**
     * The inner UNION ALL merges two sources. The first gives per-warehouse, per-template counts
     * of top-level documents; COALESCE uses second_warehouse_id when warehouse_id is null. The
     * second gives one zero-count row per template with a NULL warehouse. The outer query joins
     * warehouse names and groups by w.id, so each warehouse yields one row. Template rows, and
     * documents whose warehouse id matches no warehouse row, all fall into the w.id NULL group.
     * That group survives HAVING doc_qty > 0 only if such documents are open.
     */
    override val query: String get() {

        // Counting rules: an is_finished of NULL counts as open, and a status of NULL is read as
        // 0. Take three documents of one template and warehouse with (is_finished, status) = (1,
        // 1), (0, 2) and (NULL, 1). doc_count is 2 and finish_doc_count is 1. new_doc_count is 1,
        // because for the NULL row the AND yields NULL, which the CASE sends to 0. Only documents
        // with is_parent 1 or 0 and an empty parent_doc_out_id are counted.
        val sb = StringBuilder()
        """| SELECT
               |     IFNULL(d.template_id, '') AS template_id,
               |     IFNULL(d.template_name, '') AS template_name,
               |     w.name AS group_name,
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
               |             COALESCE(d.warehouse_id, d.second_warehouse_id), d.template_id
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
               |LEFT JOIN ${DbWarehouseConst.TABLE} AS w
               |    ON w.id = d.warehouse_id""".appendTo(sb)

        "|WHERE group_name LIKE ${filter.toSqlLike()}".appendToIf(sb, !filter.isNullOrEmpty())

        """|GROUP BY w.id
               |HAVING
               |    (doc_qty > 0)""".appendTo(sb)

        """|    AND (${
            TemplateByRolesSubQuery(
                userId = userId ?: "", templateIdConst = "d.template_id"
            ).query
        })""".appendToIf(sb, !userId.isNullOrEmpty())

        "|LIMIT $limit OFFSET $offset".appendToIf(sb, limit > 0)

        // The pieces follow a fixed order. First comes a WHERE on group_name with the toSqlLike
        // pattern when filter is non-empty; it must precede GROUP BY for the SQL to parse. Next
        // come GROUP BY and HAVING, then the TemplateByRolesSubQuery condition on d.template_id
        // ANDed into HAVING when userId is non-empty, then paging. With limit 20 and offset 40 the
        // text ends in LIMIT 20 OFFSET 40, the third page of 20. A limit of 0 or below omits both
        // LIMIT and OFFSET.
        return sb.toString()
    }
}
