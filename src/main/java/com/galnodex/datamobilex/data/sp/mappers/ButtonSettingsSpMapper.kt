/*
 * Maps the button key-code settings between a ButtonsSettingsEntity and SharedPreferences, with
 * one Int entry per key. read builds a new entity and fills each field from its key, using a
 * default when the key is absent. save writes all twelve fields back in one edit block, so the key
 * strings in both methods must stay identical.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.common.enums.ButtonType
import com.galnodex.datamobilex.domain.entities.settings.ButtonsSettingsEntity

class ButtonSettingsSpMapper: SharedPreferencesMapper<ButtonsSettingsEntity> {
    override fun read(sp: SharedPreferences): ButtonsSettingsEntity {
        val entity = ButtonsSettingsEntity()
        // Scan, RFID and neutral-action keys default to 0 when unset, while every other key
        // defaults to a ButtonType code.
        entity.scanKey = sp.getInt("scan_key", 0)
        entity.rfidKey = sp.getInt("rfid_key", 0)
        entity.enterKey = sp.getInt("enter_key", ButtonType.ENTER.defaultCode)
        entity.escapeKey = sp.getInt("escape_key", ButtonType.ESCAPE.defaultCode)
        // Positive and negative actions reuse the Enter and Escape defaults, so until they are
        // changed they match enterKey and escapeKey.
        entity.positiveActionKey = sp.getInt("positive_action_key", ButtonType.ENTER.defaultCode)
        entity.neutralActionKey = sp.getInt("neutral_action_key", 0)
        entity.negativeActionKey = sp.getInt("negative_action_key", ButtonType.ESCAPE.defaultCode)
        entity.tabKey = sp.getInt("tab_key", ButtonType.TAB.defaultCode)
        entity.upArrowKey = sp.getInt("up_arrow_key", ButtonType.UP.defaultCode)
        entity.downArrowKey = sp.getInt("down_arrow_key", ButtonType.DOWN.defaultCode)
        entity.leftArrowKey = sp.getInt("left_arrow_key", ButtonType.LEFT.defaultCode)
        entity.rightArrowKey = sp.getInt("right_arrow_key", ButtonType.RIGHT.defaultCode)
        return entity
    }

    override fun save(sp: SharedPreferences, entity: ButtonsSettingsEntity) {
        // The edit extension stores all twelve puts as one batch when the block ends.
        sp.edit {
            putInt("scan_key", entity.scanKey)
            putInt("rfid_key", entity.rfidKey)
            putInt("enter_key", entity.enterKey)
            putInt("escape_key", entity.escapeKey)
            putInt("positive_action_key", entity.positiveActionKey)
            putInt("neutral_action_key", entity.neutralActionKey)
            putInt("negative_action_key", entity.negativeActionKey)
            putInt("tab_key", entity.tabKey)
            putInt("up_arrow_key", entity.upArrowKey)
            putInt("down_arrow_key", entity.downArrowKey)
            putInt("left_arrow_key", entity.leftArrowKey)
            putInt("right_arrow_key", entity.rightArrowKey)
        }
    }
}
