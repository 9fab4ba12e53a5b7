/*
 * Builds the query that returns the stored values of a form, found through the form's parent
 * rather than through the form itself.
 */
package com.galnodex.datamobilex.data.db.sql.form

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.form.DbFormContentConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, сущность которого, исполняет запрос на получение значения формы из БД.
 * @param formId id формы.
 */
class SelectFormContentByFormIdSql(
    val formId: String
) : Query {
    /**
     * The form row with formId supplies a parent_id, and every content row with that
     * form_parent_id is returned, carrying the form's timestamps under the content column names;
     * the WHERE on f.id drops content rows with no matching form, and since the form id is the
     * primary key, each content row appears at most once.
     */
    override val query: String
        get() = """
            |SELECT
            |   fc.id AS id,
            |   fc.value AS value,
            |   f.parent_id AS form_parent_id,
            |   f.${DbFormsConst.CREATED_AT} AS ${DbFormContentConst.CREATED_AT},
            |   f.${DbFormsConst.UPDATED_AT} AS ${DbFormContentConst.UPDATED_AT}
            |FROM ${DbFormContentConst.TABLE} AS fc
            |LEFT JOIN ${DbFormsConst.TABLE} AS f 
            |   ON fc.form_parent_id = f.parent_id
            |WHERE 
            |   f.id = ${formId.toSql()}
            """.trimMargin()
}
