/*
 * Defines the contract for the state of a settings content screen: a list of settings items, a
 * screen-wide loading flag, the category id and name, and a search value. Print templates, sounds
 * and templates each get an optional sub-state with its own loading flag and a nullable list.
 * Changes arrive as view-model events through handleEvent, and implementations apply them to these
 * fields.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsContentScreenState : BaseScreenState() {
    abstract val settings : SnapshotStateList<SettingsItem>

    /**
     * Each sub-state may be null; the implementation creates one on a Loading event, and the
     * template handlers set templatesState back to null.
     */
    abstract var printTemplateState : PrintTemplateState?
    abstract var soundsState : SoundsState?
    abstract var templatesState : TemplatesState?

    abstract val screenState: ScreenState

    abstract val categoryId: String?

    abstract val categoryName: String?

    abstract val searchValue: MutableState<String?>

    /**
     * No subclasses are declared here.
     */
    sealed class NotificationEvent

    class SoundsState(
        initialState: ScreenState
    ) {
        /**
         * Backed by Compose snapshot state, so composables reading it recompose when it changes
         * between LOADING and USUAL.
         */
        var state by mutableStateOf(initialState)
        /**
         * Stays null while loading; a Loaded event fills it.
         */
        var sounds: List<String>? by mutableStateOf(null)
    }

    class TemplatesState(
        initialState: ScreenState
    ) {
        var state by mutableStateOf(initialState)
        var templates: List<TemplateEntity>? by mutableStateOf(null)
    }

    class PrintTemplateState(
        initialState: ScreenState
    ) {
        var state by mutableStateOf(initialState)
        var templates: List<PrintTemplateItem>? by mutableStateOf(null)
    }

    /**
     * USUAL has id 0 and LOADING has id 1.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0), LOADING(1)
    }

    abstract suspend fun handleEvent(event: SettingsContentViewModel.Event)
}
