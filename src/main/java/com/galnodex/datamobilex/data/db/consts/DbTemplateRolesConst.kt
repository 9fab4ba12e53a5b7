/*
 * Names the template_to_roles table, whose template_id and role_id columns link templates to
 * roles.
 */
package com.galnodex.datamobilex.data.db.consts

object DbTemplateRolesConst: BaseDbConst() {
    override val TABLE: String = "template_to_roles"

    const val TEMPLATE_ID = "template_id"
    const val ROLE_ID = "role_id"
}
