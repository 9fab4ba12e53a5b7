/*
 * Produces a boolean SQL condition for a WHERE clause that is true for a template id expression
 * when the user shares a role with the template, the template has no roles, or the user has no
 * roles.
 */
package com.galnodex.datamobilex.data.db.sql.templatesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbTemplateRolesConst
import com.galnodex.datamobilex.data.db.consts.DbUserRolesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Подзапрос для проверки доступности шаблона на основе ролей пользователя
 * Возвращает true если шаблон доступен для пользователя
 */
class TemplateByRolesSubQuery(
    private val userId: String,
    private val templateIdConst: String,
) : Query {

    /**
     * templateIdConst is pasted verbatim as an SQL expression, such as t.id, while userId passes
     * through toSql first.
     */
    override val query: String get() = with(StringExtensions) {
        // A template with roles 1 and 2 is excluded for a user holding only role 3, since both
        // counts are nonzero.
        buildString {
            """|$templateIdConst IN (
                |   SELECT tr.template_id
                |   FROM ${DbTemplateRolesConst.TABLE} AS tr
                |   INNER JOIN ${DbUserRolesConst.TABLE} AS ur
                |       ON tr.role_id = ur.role_id
                |   WHERE tr.template_id = $templateIdConst
                |       AND ur.user_id = ${userId.toSql()}
                |)
                |OR 0 = (
                |   SELECT COUNT(*)
                |   FROM ${DbTemplateRolesConst.TABLE}
                |   WHERE template_id = $templateIdConst
                |)
                |OR 0 = (
                |   SELECT COUNT(*)
                |   FROM ${DbUserRolesConst.TABLE}
                |   WHERE user_id = ${userId.toSql()}
                |)
            """.appendTo(this)
        }.toString()
    }
}
