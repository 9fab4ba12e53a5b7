/*
 * Turns a TemplateEntity into the ContentValues for one template row, holding only its id, name,
 * description and update time.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.domain.entities.TemplateEntity

class TemplateToContentValuesMapper : BaseEntityToContentValuesMapper<TemplateEntity>() {
    override fun map(from: TemplateEntity): ContentValues {
        return ContentValues().apply {
            put("name", from.name)
            put("id", from.id)
            // The update-time key comes from DbTemplateConst, while the other keys here are string
            // literals.
            put(DbTemplateConst.UPDATED_AT, from.updatedAt)
            put("description", from.description)
        }
    }
}
