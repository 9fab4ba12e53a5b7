/*
 * Produces a bare condition, not a full query. It keeps rows whose id is among the article ids of
 * select-type task rows whose document has the given template id.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Condition to get articles selected in tasks of documents with the given template
 */
class SelectArtsByTemplateIdClauseSql(
    private val templateId: String
) : Query {

    /**
     * No WHERE keyword is emitted and id is unqualified, so the caller must place this after WHERE
     * or AND in a query where id resolves to the article id.
     */
    override val query: String
        get() = """
            | id IN (
            |       SELECT
            |           ${DbDocTaskConst.ART_ID}
            |       FROM
            |           ${DbDocTaskConst.TABLE}
            |       WHERE
            |           ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |           AND ${DbDocTaskConst.DOC_ID} IN (
            |           SELECT id
            |           FROM ${DbDocConst.TABLE}
            |           WHERE template_id = ${templateId.toSql()}
            |       )
            | )
        """.trimMargin()

}
