/*
 * Holds the settings screen state in Compose snapshot state so that composables recompose when it
 * changes. handleEvent is a single dispatch point that turns Loading and Loaded view-model events
 * into updates of the settings list or of one sub-state. Loading and Loaded pair up: for the three
 * sub-states, Loading builds a fresh holder and Loaded fills that holder.
 * rememberSettingsContentScreenState keeps one instance across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsContentScreenStateImpl(
    initialScreenState: SettingsContentScreenState.ScreenState,
    initialCategoryId: String? = null,
    initialCategoryName: String? = null,
    initialSearchFilter: String? = null
) : SettingsContentScreenState() {

    /**
     * Each holder is itself snapshot state, so replacing or nulling a holder triggers
     * recomposition as well as changes inside it.
     */
    override var printTemplateState: PrintTemplateState? by mutableStateOf(null)
    override var soundsState: SoundsState? by mutableStateOf(null)
    override var templatesState: TemplatesState? by mutableStateOf(null)
    /**
     * The list is mutated in place by handleEvent and never reassigned there, so observers keep
     * the same list instance.
     */
    override var settings: SnapshotStateList<SettingsItem> = mutableStateListOf()

    override var screenState: ScreenState by mutableStateOf(initialScreenState)
    override var categoryId: String? by mutableStateOf(initialCategoryId)
    override var categoryName: String? by mutableStateOf(initialCategoryName)

    /**
     * The MutableState object itself is exposed, so callers can read and write the search text
     * through .value.
     */
    override var searchValue: MutableState<String?> =
        mutableStateOf(initialSearchFilter)

    /**
     * Events are matched in order against the chain below, and any event type not listed is
     * ignored.
     */
    override suspend fun handleEvent(event: SettingsContentViewModel.Event) {
        if (event is SettingsContentViewModel.Event.Settings.Loading) {
            screenState = ScreenState.LOADING
        } else if (event is SettingsContentViewModel.Event.Settings.Loaded) {
            // Clearing before adding replaces the contents. For example, 5 old items followed by a
            // Loaded event with 3 settings leaves exactly 3.
            settings.clear()
            settings.addAll(event.settings)
            screenState = ScreenState.USUAL
        } else if (event is SettingsContentViewModel.Event.PrintTemplates.Loading) {
            // Each Loading event builds a new holder, which drops any templates loaded before.
            printTemplateState = PrintTemplateState(ScreenState.LOADING)
        } else if (event is SettingsContentViewModel.Event.PrintTemplates.Loaded) {
            // The safe call means a Loaded event with no holder from an earlier Loading event, or
            // after a handler nulled it, changes nothing.
            printTemplateState?.templates = event.templates
            printTemplateState?.state = ScreenState.USUAL
        } else if (event is SettingsContentViewModel.Event.Sounds.Loading) {
            soundsState = SoundsState(ScreenState.LOADING)
        } else if (event is SettingsContentViewModel.Event.Sounds.Loaded) {
            soundsState?.sounds = event.sounds
            soundsState?.state = ScreenState.USUAL
        } else if (event is SettingsContentViewModel.Event.Templates.Loading) {
            templatesState = TemplatesState(ScreenState.LOADING)
        } else if (event is SettingsContentViewModel.Event.Templates.Loaded) {
            templatesState?.templates = event.templates
            templatesState?.state = ScreenState.USUAL
        }

    }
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
