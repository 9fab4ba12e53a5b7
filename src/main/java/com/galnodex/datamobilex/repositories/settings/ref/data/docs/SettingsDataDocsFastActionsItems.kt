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
 * Builds the settings rows that assign a quick action to each of four gestures: click, double
 * click, long click and enter click.
 */
class SettingsDataDocsFastActionsItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {

    val idConst = SettingsItemConst.Data.Docs.FastActions

    override fun get(): List<SettingsItem> {
        // Sorting by id fixes the option order regardless of enum declaration order. The selected
        // indexes below are positions in this sorted list, so all four rows must share it.
        val option1 = QuickActionType.values()
            .sortedBy { it.id }

        // The index argument is ignored, so an option's label depends only on the action itself.
        val optionView1: (Int, QuickActionType?) -> String = { _, entity ->
            entity?.stringValue(resourcesProvider).orEmpty()
        }

        // Index of the saved action in the sorted options, -1 if none is saved
        val entitySelected1 =
            settingsManager.docArtQuickAction(ClickType.ON_CLICK.action)
        // Matching is by id rather than by object identity.
        val optionIdx1Selected = option1.indexOfFirst {
            it.id == entitySelected1?.action?.id
        }
        val entitySelected2 =
            settingsManager.docArtQuickAction(ClickType.ON_DOUBLE_CLICK.action)
        val optionIdx2Selected = option1.indexOfFirst {
            it.id == entitySelected2?.action?.id
        }
        val entitySelected3 =
            settingsManager.docArtQuickAction(ClickType.ON_LONG_CLICK.action)
        val optionIdx3Selected = option1.indexOfFirst {
            it.id == entitySelected3?.action?.id
        }
        val entitySelected4 =
            settingsManager.docArtQuickAction(ClickType.ON_ENTER_CLICK.action)
        val optionIdx4Selected = option1.indexOfFirst {
            it.id == entitySelected4?.action?.id
        }

        // All four rows share the same options and label function. Each row reads and writes only
        // its own ClickType key, and shows empty text when that key has no saved action.
        return listOf(
            SettingsItem.Detail.ListItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_CLICK",
                title = resourcesProvider.getString(R.string.title_settings_docs_fast_actions_click),
                data = option1,
                textItem = optionView1,
                value = entitySelected1?.action,
                selectedIndex = optionIdx1Selected,
                valueTitle = entitySelected1?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_click),
                save = { _, entity ->
                    entity?.let {
                        // A null selection saves nothing, so the action already stored for this
                        // click type stays in place. This row cannot clear it.
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                // The click type inside the entity must match the key passed to
                                // the save call. Otherwise the saved record would name a different
                                // gesture than the slot it is stored under.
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
                data = option1,
                textItem = optionView1,
                value = entitySelected2?.action,
                selectedIndex = optionIdx2Selected,
                valueTitle = entitySelected2?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_double_click),
                save = { _, entity ->
                    entity?.let {
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_DOUBLE_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                // Kept equal to the save key, as for the single click.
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
                data = option1,
                textItem = optionView1,
                value = entitySelected3?.action,
                selectedIndex = optionIdx3Selected,
                valueTitle = entitySelected3?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_long_click),
                save = { _, entity ->
                    entity?.let {
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_LONG_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                // Kept equal to the save key, as for the single click.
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
                data = option1,
                textItem = optionView1,
                value = entitySelected4?.action,
                selectedIndex = optionIdx4Selected,
                valueTitle = entitySelected4?.action?.stringValue(resourcesProvider) ?: "",
                hint = resourcesProvider.getString(R.string.hint_settings_docs_fast_actions_enter_click),
                save = { _, entity ->
                    entity?.let {
                        settingsManager.saveDocArtQuickActions(
                            ClickType.ON_ENTER_CLICK.action, DocArtQuickActionSettingsEntity().apply {
                                // Kept equal to the save key, as for the single click.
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
