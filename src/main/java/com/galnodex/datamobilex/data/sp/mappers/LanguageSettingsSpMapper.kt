/*
 * Reads and writes the language setting as its code string plus one boolean flag, with defaults of
 * Language.RU and true.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.domain.entities.settings.LanguageSettingsEntity

class LanguageSettingsSpMapper :
    SharedPreferencesMapper<LanguageSettingsEntity> {
    override fun read(sp: SharedPreferences): LanguageSettingsEntity {
        return LanguageSettingsEntity().apply {
            // The language is kept as its code rather than as an enum id; Language.RU.code covers
            // a missing key, and Language.RU is also passed to fromCode along with the stored
            // code.
            val languageCode = sp.getString("language", Language.RU.code)
            language = Language.fromCode(languageCode, Language.RU)
            isShowButtonInSignIn = sp.getBoolean("is_show_button_in_signin", true)
        }
    }

    override fun save(sp: SharedPreferences, entity: LanguageSettingsEntity) {
        sp.edit {
            putString("language", entity.language.code)
            putBoolean("is_show_button_in_signin", entity.isShowButtonInSignIn)
        }
    }
}
