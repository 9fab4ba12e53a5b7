/*
 * Maps a FormContentEntity to ContentValues, copying id, value and formParentId unchanged.
 * formParentId is written under the form_parent_id key.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

class FormContentEntityToContentValuesMapper : BaseEntityToContentValuesMapper<FormContentEntity>() {

    override fun map(from: FormContentEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("value", from.value)
            put("form_parent_id", from.formParentId)
        }
    }
}
