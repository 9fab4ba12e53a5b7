/*
 * Lists the forms a document uses for one step type, each with the is_required and sort_number
 * from its doc-forms row. The INNER JOIN drops doc-forms rows whose form_id has no form row.
 * Results follow sort_number, which the doc-forms table declares as nvarchar.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.DocStepType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectStepsByDocIdSql(
    private val docId: String,
    private val docStepType: DocStepType,
) : Query {
    override val query: String
        get() {
            return """
            |SELECT
            |   s.*,
            |   ds.is_required AS is_required,
            |   ds.sort_number AS sort_number
            |FROM ${DbDocFormsConst.TABLE} AS ds
            |    INNER JOIN ${DbFormsConst.TABLE} AS s
            |        ON ds.form_id = s.id
            |WHERE ds.doc_id = ${docId.toSql()}
            |    AND ds.form_type = ${docStepType.id.toSql()}
            |ORDER BY ds.sort_number
        """.trimMargin()
        }
}
