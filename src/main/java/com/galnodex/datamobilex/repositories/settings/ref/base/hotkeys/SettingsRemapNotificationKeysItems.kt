/*
 * Builds the editable list of key codes used for notification actions: positive, neutral and
 * negative. Current values come from SettingsManager.buttons() for display. Each item's save
 * callback writes its one field back through saveButtons. Unlike the base key list, all three rows
 * are always added, in that order.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.R

/**
 * Takes SettingsManager before ResourcesProvider, the reverse of the other classes in this
 * package.
 */
class SettingsRemapNotificationKeysItems(
    private val settingsManager: SettingsManager,
    private val resourcesProvider: ResourcesProvider,
) : DataSettingsItem {

    /**
     * Public constant group for this screen; the ids in get() are literals and do not use it.
     */
    val idConst: SettingsItemConst.Base.Keys.Remap.Notification = SettingsItemConst.Base.Keys.Remap.Notification

    override fun get(): List<SettingsItem> {
        // Snapshot of the three codes for display only; buttons() is called once per read here and
        // once more inside each save.
        val positiveKey = settingsManager.buttons().positiveActionKey
        val neutralKey = settingsManager.buttons().neutralActionKey
        val negativeKey = settingsManager.buttons().negativeActionKey
        // No conditions apply, so the result always has exactly three items.
        return mutableListOf<SettingsItem>().apply {
            // valueTitle is the stored integer as decimal text, for example 66 becomes "66".
            SettingsItem.Detail.IntItem(
                id = "BASE_KEYS_GROUP_REMAP_GROUP_NOTIFICATION_GROUP_POSITIVE_ACTION",
                title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_positive_action),
                data = positiveKey,
                valueTitle = positiveKey.toString(),
                hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_positive),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                save = { _, value ->
                    val buttons = settingsManager.buttons()
                    value?.let {
                        // The save works on a fresh buttons() result, not the snapshot above. A
                        // null value skips the save entirely.
                        buttons.positiveActionKey = value
                        settingsManager.saveButtons(buttons)
                    }
                }
            ).run { add(this) }
            // The neutral row sits between positive and negative in the list.
            SettingsItem.Detail.IntItem(
                id = "BASE_KEYS_GROUP_REMAP_GROUP_NOTIFICATION_GROUP_NEUTRAL_ACTION",
                title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_neutral_action),
                data = neutralKey,
                valueTitle = neutralKey.toString(),
                hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_neutral),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                save = { _, value ->
                    val buttons = settingsManager.buttons()
                    value?.let {
                        // Only neutralActionKey changes before the save; a null value writes
                        // nothing.
                        buttons.neutralActionKey = value
                        settingsManager.saveButtons(buttons)
                    }
                }
            ).run { add(this) }
            // The negative row is always last.
            SettingsItem.Detail.IntItem(
                id = "BASE_KEYS_GROUP_REMAP_GROUP_NOTIFICATION_GROUP_NEGATIVE_ACTION",
                title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_negative_action),
                data = negativeKey,
                valueTitle = negativeKey.toString(),
                hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_negative),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                save = { _, value ->
                    val buttons = settingsManager.buttons()
                    value?.let {
                        // Same pattern as the other rows: read buttons(), set one field, save;
                        // null is ignored.
                        buttons.negativeActionKey = value
                        settingsManager.saveButtons(buttons)
                    }
                }
            ).run { add(this) }
        }
    }
}
