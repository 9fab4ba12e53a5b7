/*
 * Builds a SQL select of one forms row by id, joined with the sort number and required flag from
 * the doc forms table for that form.
 */
package com.galnodex.datamobilex.data.db.sql.docForm

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SQL - Возвращает данные формы по ее [formId]
 */
// TODO: Наименование метода не соответствует возвращаемым данным!
class SelectDocFormByFormIdSql(val formId: String) : Query {
    /**
     * The LEFT JOIN keeps a form with no doc forms row, leaving sort_number and is_required NULL;
     * if several rows use the form, LIMIT 1 keeps one with no ORDER BY to choose it. The bare id
     * resolves to f.id, as the subquery has no id column.
     */
    override val query: String
        get() = """
            |SELECT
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
            |   id = ${formId.toSql()}
            |LIMIT 1
        """.trimMargin()
}
