/*
 * Maps an SnTypeEntity to ContentValues, copying its fields unchanged except dataType, which is
 * stored through its value. The three check flags are put as given, with no 1/0 conversion.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.SnTypeEntity

class SnTypeEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<SnTypeEntity>() {

    override fun map(from: SnTypeEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("name", from.name)
            put("ai", from.ai)
            put("data_type", from.dataType.value)
            put("mask", from.mask)
            put("is_need_check_task", from.isNeedCheckTask)
            put("is_need_check_unique", from.isNeedCheckUnique)
            put("is_check_unique_by_pack", from.isCheckUniqueByPack)
        }
    }
}
