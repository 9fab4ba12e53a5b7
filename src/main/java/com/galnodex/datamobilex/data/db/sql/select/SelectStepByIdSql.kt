/*
 * Fetches one form by id together with sort_number and is_required from a doc-forms row that uses
 * it. The subquery exposes no id column, so the bare id in WHERE means f.id. LIMIT 1 keeps a
 * single row when several doc-forms rows match, and with no match the extra columns are null.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectStepByIdSql(
    val id: String,
) : Query {
    override val query: String
        get() {
            return """|SELECT
            |   *
            |FROM
            |   ${DbFormsConst.TABLE} AS f
            |LEFT JOIN (
            |   SELECT
            |       form_id,
            |       sort_number,
            |       is_required
            |   FROM
            |       ${DbDocFormsConst.TABLE}
            |) AS df
            |   ON df.form_id = f.id
            |WHERE
            |   id = ${id.toSql()}
            |LIMIT 1
        """.trimMargin()
        }
}
