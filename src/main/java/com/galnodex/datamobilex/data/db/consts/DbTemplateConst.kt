/*
 * Names the templates table and its columns, where dest_template_id names a second template
 * reference beside the row's own id.
 */
package com.galnodex.datamobilex.data.db.consts

object DbTemplateConst: BaseDbConst() {
    override val TABLE: String = "templates"

    const val ID = "id"
    const val DEST_TEMPLATE_ID = "dest_template_id"
    const val NAME = "name"
    const val DESCRIPTION = "description"
}
