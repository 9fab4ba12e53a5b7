/*
 * Maps a TemplateRoleEntity to ContentValues holding only the template_id and role_id pair, copied
 * unchanged, with no id key of its own.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.TemplateRoleEntity

class TemplateRolesEntityToContentValuesMapper : BaseEntityToContentValuesMapper<TemplateRoleEntity>() {

    override fun map(from: TemplateRoleEntity): ContentValues {
        return ContentValues().apply {
            put("template_id", from.templateId)
            put("role_id", from.roleId)
        }
    }
}
