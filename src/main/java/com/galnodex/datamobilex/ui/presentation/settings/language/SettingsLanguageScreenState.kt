/*
 * Describes the state the language settings screen renders from: a loading or usual mode plus an
 * observable list of settings items. Both change only when view-model events are passed to
 * handleEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.language

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class SettingsLanguageScreenState : BaseScreenState() {

    abstract val state: ScreenState
    abstract val settings: SnapshotStateList<SettingsItem>

    abstract suspend fun handleEvent(event: SettingsLanguageViewModel.Event, notificationBus: NotificationBus)

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

}
