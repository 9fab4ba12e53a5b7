/*
 * Builds the four settings list entries where the user picks which quick action runs on click,
 * double click, long click and enter for document items. get() reads each gesture's saved action
 * from SettingsManager, finds its position in the options sorted by id, and returns ListItem
 * entries that share one options list and one label lambda. Each entry's save callback writes a
 * new DocArtQuickActionSettingsEntity under the same ClickType key that get() reads, so reading
 * and writing stay paired per gesture. Nothing is cached, so every call to get() reads the
 * settings again.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Holds no state besides the two injected collaborators, so each get() call reflects whatever was
 * last saved through SettingsManager.
 */
class SettingsDataDocsFastActionsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    val idConst = SettingsItemConst.Data.Docs.FastActions

    override fun get(): List<SettingsItem> {
        // Sorting by id fixes the order in which options are listed, and selectedIndex refers to
        // this order. All four items share this one list, so an index means the same option in
        // every item.
        val options = QuickActionType.values()
            .sortedBy { it.id }

        // Label for one option in the list. The index argument is ignored, and a null entry gives
        // an empty string through orEmpty().
        val optionTitle: (Int, QuickActionType?) -> String = { _, entity ->
            entity?.stringValue(resourcesProvider).orEmpty()
        }

        // Index of the saved action in the sorted options, -1 if none is saved
        val savedClickAction =
            settingsManager.docArtQuickAction(ClickType.ON_CLICK.action)
        val savedClickActionIndex = options.indexOfFirst {
            it.id == savedClickAction?.action?.id
        }
        // Same lookup as for a single click, using the double-click key. Each gesture is read
        // under its own ClickType.action key, so changing one gesture's key here also requires
        // changing the key used in its save callback.
        val savedDoubleClickAction =
            settingsManager.docArtQuickAction(ClickType.ON_DOUBLE_CLICK.action)
        val savedDoubleClickActionIndex = options.indexOfFirst {
            it.id == savedDoubleClickAction?.action?.id
        }
        val savedLongClickAction =
            settingsManager.docArtQuickAction(ClickType.ON_LONG_CLICK.action)
        val savedLongClickActionIndex = options.indexOfFirst {
            it.id == savedLongClickAction?.action?.id
        }
        val savedEnterClickAction =
            settingsManager.docArtQuickAction(ClickType.ON_ENTER_CLICK.action)
        val savedEnterClickActionIndex = options.indexOfFirst {
            it.id == savedEnterClickAction?.action?.id
        }

        // Item ids are fixed strings. value carries the saved action, and valueTitle carries that
        // action's text, falling back to "" when nothing is saved. selectedIndex marks the saved
        // action's position in data.
        return listOf(
            SettingsItem.Detail.ListItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_CLICK",
                title = resourcesProvider.getString(R.string.title_settings_docs_fast_actions_click),
                data = options,
                textItem = optionTitle,
                value = savedClickAction?.action,
                selectedIndex = savedClickActionIndex,
                valueTitle = savedClickAction?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_click),
                save = { _, entity ->
                    entity?.let {
                        // The first save argument is ignored, and a null entity writes nothing, so
                        // a null selection leaves the stored action unchanged. The key passed here
                        // and the clickType set on the entity are both ON_CLICK, matching the key
                        // that get() reads.
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                clickType = ClickType.ON_CLICK
                                action = entity
                            }
                        )
                    }
                },
            ),

            SettingsItem.Detail.ListItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_DOUBLE_CLICK",
                title = resourcesProvider.getString(R.string.title_settings_docs_fast_actions_double_click),
                data = options,
                textItem = optionTitle,
                value = savedDoubleClickAction?.action,
                selectedIndex = savedDoubleClickActionIndex,
                valueTitle = savedDoubleClickAction?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_double_click),
                save = { _, entity ->
                    entity?.let {
                        // Writes under the double-click key with clickType ON_DOUBLE_CLICK,
                        // mirroring the read of savedDoubleClickAction.
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_DOUBLE_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                clickType = ClickType.ON_DOUBLE_CLICK
                                action = entity
                            }
                        )
                    }
                },
            ),

            SettingsItem.Detail.ListItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_LONG_CLICK",
                title = resourcesProvider.getString(R.string.title_settings_docs_fast_actions_long_click),
                data = options,
                textItem = optionTitle,
                value = savedLongClickAction?.action,
                selectedIndex = savedLongClickActionIndex,
                valueTitle = savedLongClickAction?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_long_click),
                save = { _, entity ->
                    entity?.let {
                        // Writes under the long-click key with clickType ON_LONG_CLICK. If the key
                        // and clickType disagree, the stored entity would not match the key it is
                        // read back from.
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_LONG_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                clickType = ClickType.ON_LONG_CLICK
                                action = entity
                            }
                        )
                    }
                },
            ),

            SettingsItem.Detail.ListItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_ENTER",
                title = resourcesProvider.getString(R.string.title_settings_docs_fast_actions_enter_click),
                data = options,
                textItem = optionTitle,
                value = savedEnterClickAction?.action,
                selectedIndex = savedEnterClickActionIndex,
                valueTitle = savedEnterClickAction?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_enter_click),
                save = { _, entity ->
                    entity?.let {
                        // Writes under the enter key with clickType ON_ENTER_CLICK. As in the
                        // other items, a null entity skips the write entirely.
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_ENTER_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                clickType = ClickType.ON_ENTER_CLICK
                                action = entity
                            }
                        )
                    }
                },
            ),
        )
    }
}
