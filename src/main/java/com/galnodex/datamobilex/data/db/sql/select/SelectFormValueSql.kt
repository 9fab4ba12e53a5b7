/*
 * Assembles the SQL in a StringBuilder with the appendTo and appendToIf helpers. The fixed SELECT
 * with its doc_id filter goes in first and each AND condition after it, so the append order must
 * hold. COALESCE returns the content value when the referenced content row exists, and otherwise
 * the raw form_content_id.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocFormContentConst
import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос выборки содержимого для каждого шага формы по документу
 */
class SelectFormValueSql(
    val docId: String,
    val stepId: String? = null,
    val artId: String? = null,
    val rowId: Int? = null,
) : Query {
    override val query: String
        get() {
            val sql = StringBuilder()
            // The step filter is appended only for a non-null stepId, while the row filter is
            // always appended. A null rowId compares against 0, and IFNULL maps a null row_id to
            // 0, so rowId = null matches rows whose row_id is null or 0.
            with(StringExtensions) {
                """|SELECT
               |    dsv.doc_id AS doc_id,
               |    dsv.row_id AS row_id,
               |    dsv.art_id AS art_id,
               |    dsv.form_id AS form_id,
               |    COALESCE(ub.value, dsv.form_content_id) AS form_content_id,
               |    dsv.${DbDocFormContentConst.CREATED_AT} AS ${DbDocFormContentConst.CREATED_AT},
               |    dsv.${DbDocFormContentConst.UPDATED_AT} AS ${DbDocFormContentConst.UPDATED_AT}
               |FROM
               |    ${DbDocFormContentConst.TABLE} AS dsv
               |    LEFT JOIN ${DbFormContentConst.TABLE} AS ub
               |        ON ub.id = form_content_id
               |WHERE
               |    doc_id = ${docId.toSql()}""".appendTo(sql)
                "|    AND IFNULL(dsv.form_id, '') = ${stepId.toSql()}".appendToIf(
                    sql,
                    stepId != null,
                )
                "|    AND IFNULL(row_id, 0) = ${rowId?.toSql() ?: 0}".appendTo(sql)
            }
            return sql.toString()
        }
}
