/*
 * Builds the SQLite query that loads one document's offline data by its out_id. It left-joins the
 * template settings row whose doc_out_id matches, so a document with no settings row is still
 * returned. IFNULL turns every missing column into an empty string, or 0 for priority.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectOfflineDocDataByOutIdSql(
    private val docOutId: String
) : Query {

    /**
     * The getter rebuilds the text on each read, inlining the toSql form of docOutId. Callers
     * therefore always get the query for the id given to the constructor.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(d.number, '') AS number,
            |   IFNULL(d.comment, '') AS comment,
            |   IFNULL(d.id, '') AS id,
            |   IFNULL(d.template_name, "") AS template_name,
            |   IFNULL(d.template_description, "") AS template_description,
            |   IFNULL(ts.is_egais_doc, "") AS is_egais_doc,
            |   IFNULL(d.client_id, "") AS client_id,
            |   IFNULL(d.warehouse_id, "") AS warehouse_id,
            |   IFNULL(d.inn, '') AS inn,
            |   IFNULL(d.parent_doc_out_id, '') AS parent_doc_out_id,
            |   IFNULL(d.priority, 0) AS priority,
            |   IFNULL(d.second_warehouse_id, "") AS second_warehouse_id
            |FROM ${DbDocConst.TABLE} AS d
            |LEFT JOIN ${DbTemplateSettingsConst.TABLE} AS ts
            |   ON ts.doc_out_id = d.out_id
            |WHERE
            |   out_id = ${docOutId.toSql()}
        """.trimMargin()
}
