/*
 * Forwards each chosen Language unchanged to the view model's onLanguageChanged, adapting it to a
 * plain callback.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.Language

private class LanguageChangeHandler(private val viewModel: SignInViewModel) : (Language) -> Unit {
    override fun invoke(language: Language) {
        viewModel.onLanguageChanged(language)
    }
}
