/*
 * Lists a document's header attribute rows with every slot's form id, value and value name. The
 * columns are renamed to the shared form-attribute names, which are the same target names the
 * task/log attribute query in this package produces.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

class SelectDocFormHeaderAttributesSql(
    private val docId: String,
) : Query {
    override val query: String get() {
        // The prefix is left at its default and all three field groups are enabled, so every slot
        // contributes three renamed columns. The column references are unqualified because the
        // query reads a single table.
        val clause = DocFormAttributesSelectClause(
            fromFieldsConst = DbDocHeaderAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
        )
        // DISTINCT compares whole projected rows, and id is one of their columns, so rows with
        // different ids are never merged. No LIMIT is applied, so every matching header row is
        // returned.
        return """
            |SELECT DISTINCT
            |    ${DbDocHeaderAttributesConst.ID} AS id,
            |    ${DbDocHeaderAttributesConst.DOC_ID} AS doc_id,
            |    ${clause.query}
            |FROM
            |   ${DbDocHeaderAttributesConst.TABLE}
            |WHERE
            |   ${DbDocHeaderAttributesConst.DOC_ID} = ${docId.toSql()}
        """.trimMargin()
    }
}
