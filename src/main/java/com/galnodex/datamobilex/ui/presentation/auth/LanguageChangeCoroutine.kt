/*
 * Stores a new language by loading the language settings entity, setting its language field and
 * saving the entity back.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.Language

internal suspend fun SignInViewModelImpl.languageChangeCoroutine(
    language: Language,
) {
    val entity = settingsManager.language()
    entity.language = language
    settingsManager.saveLanguage(entity)
}
