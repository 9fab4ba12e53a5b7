/*
 * Builds a SQL select of the doc forms rows made from one template, each joined with its form's
 * id, title and data type.
 */
package com.galnodex.datamobilex.data.db.sql.docForm

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SQL - Возвращает [DocForm] созданные на основе шаблона с [templateId].
 */
class SelectDocFormsByTemplateIdSql(val templateId: String) : Query {
    /**
     * The INNER JOIN drops doc forms rows whose form_id matches no form. Aliases give flat names,
     * with the form's fields prefixed form_; the result's id is the doc forms row id, not the form
     * id. template_id is filtered on but not returned, and there is no ORDER BY.
     */
    override val query: String
        get() = """
            |SELECT 
            |   df.id AS id,
            |   df.doc_id AS doc_id,
            |   df.is_required AS is_required,
            |   df.sort_number AS sort_number,
            |   df.form_type AS form_type,
            |   df.attribute_number AS attribute_number,
            |   df.is_check_by_task AS is_check_by_task,
            |   df.enter_mode AS enter_mode,
            |   df.operation_type AS operation_type,
            |   f.id AS form_id,
            |   f.title AS form_title,
            |   f.data_type AS form_data_type
            |FROM ${DbDocFormsConst.TABLE} AS df
            |INNER JOIN ${DbFormsConst.TABLE} AS f
            |   ON df.form_id = f.id
            |WHERE 
            |   df.template_id = ${templateId.toSql()}
            |""".trimMargin()
}
