/*
 * Builds the settings rows for the pack part of a template's select settings. Each row reads its
 * current value from template.selectSettings, and its save lambda writes back into that same
 * object. A null from save falls back to false, or to UsePack.NOT_USE for the mode row. The pack
 * mode row always comes first. The other rows depend on that mode, on the cell entry type and on
 * the cell use mode, so get returns between one and four items.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.pack

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Turns the pack fields of a template into settings rows, using resourcesProvider for their titles
 * and hints.
 */
class TemplateSettingsDetailSelectPackItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    private val idConstSelectPack = TemplateSettingsItemConst.Select.Pack

    /**
     * The conditions are checked only while the list is built. If a save changes usePackMode, a
     * list already returned keeps its rows, and only a new call to get shows rows added or
     * removed.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        // A mutable list filled with apply lets rows be added only when their conditions hold. The
        // order of the add calls sets the order of the items in the list.
        return mutableListOf<SettingsItem>().apply {
            // The mode row is added even when the mode is NOT_USE, so the returned list is never
            // empty.
            add(inputPackByTaskItem(template))

            // Если документ без проверки паков, то не показываем
            // следующие настройки:

            if (template.selectSettings.usePackMode != UsePack.NOT_USE) {
                // Проверять пак по заданию
                add(checkPackByTaskItem(template))

                // Проверка на сервере
                add(verifyPackOnServer(template))
            }

            // Если паллет и ячейка вводятся до артикула и ячейки используются,
            // то показываем требование ввода паллета для ячейки.
            if (template.selectSettings.usePackMode == UsePack.BEFORE_ART &&
                template.selectSettings.enterCellType == EnterCellType.BEFORE_ART &&
                template.selectSettings.useCellMode != UseCell.NONE
            ) {
                // Example: usePackMode BEFORE_ART, enterCellType BEFORE_ART and useCellMode not
                // NONE give four rows. The first check already added the task and server rows,
                // because BEFORE_ART differs from NOT_USE, so this row never appears without them.
                // With NOT_USE, only the mode row is returned.
                add(isRequireEnterPackForCell(template))
            }
        }
    }

    // Проверять паллету по заданию
    private fun checkPackByTaskItem(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id             = "SELECT_PACK_GROUP_CHECK_PACK_BY_TASK",
        title          = resourcesProvider.getString(R.string.title_doc_template_check_pack_by_task),
        hint    = resourcesProvider.getString(R.string.title_doc_template_check_pack_by_task),
        data   = template.selectSettings.isCheckPackByTask,
        isChecked   = template.selectSettings.isCheckPackByTask,
        save = { _, value -> template.selectSettings.isCheckPackByTask = value ?: false }
    )

    // Паллета вводится
    private fun inputPackByTaskItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem(
        id            = "SELECT_PACK_GROUP_INPUT_PACK",
        title         = resourcesProvider.getString(R.string.title_doc_template_use_pack),
        data          = UsePack.values().toList(),
        value         = template.selectSettings.usePackMode,
        valueTitle     = template.selectSettings.usePackMode.stringValue(resourcesProvider),
        textItem  = { _, item -> item?.stringValue(resourcesProvider).orEmpty() },
        save = { _, value -> template.selectSettings.usePackMode = value ?: UsePack.NOT_USE }
    )

    // Проверка на сервере
    private fun verifyPackOnServer(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id             = "SELECT_PACK_GROUP_VERIFY_PACK_ON_SERVER",
        title           = resourcesProvider.getString(R.string.title_doc_template_verify_pack_on_server),
        hint    = resourcesProvider.getString(R.string.title_doc_template_verify_pack_on_server),
        data    = template.selectSettings.isVerifyPackOnServer,
        isChecked    = template.selectSettings.isVerifyPackOnServer,
        save = { _, value -> template.selectSettings.isVerifyPackOnServer = value ?: false }
    )

    // Требовать ввода паллета для ячейки
    private fun isRequireEnterPackForCell(template: Template): SettingsItem = SettingsItem.Detail.BooleanItem(
        id             = "SELECT_PACK_GROUP_IS_REQUIRE_ENTER_PACK_FOR_CELL",
        title           = resourcesProvider.getString(R.string.title_doc_template_is_require_enter_pack_for_cell),
        hint    = resourcesProvider.getString(R.string.title_doc_template_is_require_enter_pack_for_cell),
        data    = template.selectSettings.isRequireEnterPackForCell,
        isChecked    = template.selectSettings.isRequireEnterPackForCell,
        save = { _, value -> template.selectSettings.isRequireEnterPackForCell = value ?: false }
    )
}
