/*
 * Turns attribute numbers into GROUP BY columns, two per attribute: its form-id column and its
 * value column, each prefixed.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class DocFormAttributesGroupByClause(
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val prefix: String = ""
) : Query {
    override val query: String get() {
        // A null or empty list yields an empty string, while two attributes give four
        // comma-separated columns.
        return attributesToGroupBy?.joinToString(separator = ",\n    ") { attributeNumber ->
            val fields = DbDocFormAttributesConst.getAttributeFields(attributeNumber)
            """|${prefix}${fields.formId},
               |    ${prefix}${fields.value}""".trimMargin()
        }.orEmpty()
    }
}
