package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

@Stable
interface SettingsContentScreenState : ScreenState {
    var categoryId: String
    var categoryName: String
    var filter: String
}

/**
 * Стейт экрана SettingsContentScreen
 */
@Stable
class SettingsContentScreenStateImpl(
    state: ScreenState,
    categoryId: String? = null,
    categoryName: String? = null,
    filter: String? = null
) : SettingsContentScreenState, ScreenState by state {
    /**
     * Null arguments fall back to an empty string, so these properties are never null even when
     * the screen is opened without a category or filter.
     */
    override var categoryId: String = categoryId ?: ""
    override var categoryName: String = categoryName ?: ""
    override var filter: String = filter ?: ""
}

/**
 * Кастомный remember для получения ScreenState в компонуемых экранах
 */
@Composable
fun rememberSettingsContentScreenState(
    screenState: SettingsContentScreenState.ScreenState,
    categoryId: String? = null,
    categoryName: String? = null,
    filter: String? = null
) = remember { SettingsContentScreenStateImpl(screenState, categoryId, categoryName, filter) }
