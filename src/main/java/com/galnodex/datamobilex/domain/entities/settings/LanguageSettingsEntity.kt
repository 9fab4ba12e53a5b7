/*
 * Mutable language setting that defaults to RU, plus a sign-in button flag that defaults to true.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.Language

class LanguageSettingsEntity {
    var language: Language = Language.RU
    var isShowButtonInSignIn: Boolean = true
}
