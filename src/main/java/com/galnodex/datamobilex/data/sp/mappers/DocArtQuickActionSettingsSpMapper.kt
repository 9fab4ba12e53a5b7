/*
 * Stores one quick action per click type as a QuickActionType id, keyed by the click type's action
 * string.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity

class DocArtQuickActionSettingsSpMapper: SharedPreferencesByIdMapper<DocArtQuickActionSettingsEntity> {

    override fun read(sp: SharedPreferences, id: String): DocArtQuickActionSettingsEntity {
        val entity = DocArtQuickActionSettingsEntity()
        // The id serves as both the preference key and the click-type lookup. An id that names no
        // click type falls back to ON_CLICK and its default action.
        entity.clickType = ClickType.getByAction(id) ?: ClickType.ON_CLICK
        entity.action = QuickActionType.getById(
                    sp.getInt(id, getDefaultActionByType(entity.clickType).id)
                ) ?: getDefaultActionByType(entity.clickType)
        return entity
    }

    override fun save(sp: SharedPreferences, id: String, entity: DocArtQuickActionSettingsEntity) {
        sp.edit {
            putInt(entity.clickType.action, entity.action.id)
        }
    }

    /**
     * Gives the default action for each click type. It is used both when the key is missing and
     * when the stored id matches no QuickActionType, so, for example, ON_LONG_CLICK falls back to
     * OPEN_CARD.
     */
    private fun getDefaultActionByType(type: ClickType): QuickActionType {
        return when(type) {
            ClickType.ON_CLICK -> QuickActionType.NO_ACTION
            ClickType.ON_DOUBLE_CLICK -> QuickActionType.ENTER_ART
            ClickType.ON_LONG_CLICK -> QuickActionType.OPEN_CARD
            ClickType.ON_ENTER_CLICK -> QuickActionType.ENTER_ART
        }
    }
}
