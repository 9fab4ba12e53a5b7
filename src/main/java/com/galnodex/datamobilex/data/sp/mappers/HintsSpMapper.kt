/*
 * Persists whether hints are enabled and which hint screens have already been shown, as one
 * boolean key per flag in SharedPreferences. read starts each shown flag at false and the hints
 * switch at true, so a fresh install starts with every shown flag cleared and hints on. save
 * writes all seven keys back in one edit.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.domain.entities.hints.HintsEntity

class HintsSpMapper : SharedPreferencesMapper<HintsEntity> {
    override fun read(sp: SharedPreferences): HintsEntity {
        return HintsEntity().apply {
            isHintsEnabled = sp.getBoolean("is_hints_enabled", true)

            isHintPopupWasShowed = sp.getBoolean(
                "is_hint_popup_was_showed", false
            )

            isDashboardMainWasShowed = sp.getBoolean(
                "is_dashboard_main_was_showed", false
            )

            isTemplatesMainWasShowed = sp.getBoolean(
                "is_templates_main_was_showed", false
            )

            isBooksMainWasShowed = sp.getBoolean(
                "is_books_main_was_showed", false
            )

            isOperationsMainWasShowed = sp.getBoolean(
                "is_operations_main_was_showed", false
            )

            isOtherMainWasShowed = sp.getBoolean(
                "is_other_main_was_showed", false
            )
        }
    }

    /**
     * The puts are grouped in a different order from read, which does not matter because each key
     * is independent; what matters is that every key string matches its counterpart in read.
     */
    override fun save(sp: SharedPreferences, entity: HintsEntity) {
        sp.edit {
            putBoolean("is_hints_enabled", entity.isHintsEnabled)
            putBoolean("is_hint_popup_was_showed", entity.isHintPopupWasShowed)

            putBoolean("is_dashboard_main_was_showed", entity.isDashboardMainWasShowed)
            putBoolean("is_templates_main_was_showed", entity.isTemplatesMainWasShowed)

            putBoolean("is_operations_main_was_showed", entity.isOperationsMainWasShowed)
            putBoolean("is_books_main_was_showed", entity.isBooksMainWasShowed)

            putBoolean("is_other_main_was_showed", entity.isOtherMainWasShowed)
        }
    }
}
