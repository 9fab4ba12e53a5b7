/*
 * Builds the rows that let a user edit the pack settings of a template's insert settings. Each row
 * reads its current value from template.insertSettings and writes changes straight back to that
 * same object through its save lambda. get decides which rows appear from the values stored when
 * it runs, so a change made through one row does not add or remove other rows until get is called
 * again.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.pack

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
 * Produces the pack rows for the insert section, using resourcesProvider for every title and every
 * label of an enum value.
 */
class TemplateSettingsDetailInsertPackItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {

    private val idConstInsertPack = TemplateSettingsItemConst.Insert.Pack

    /**
     * The list starts with the pack-mode row, then adds rows only when the stored settings allow
     * them. With usePackMode NOT_USE it holds one row. With everything set to BEFORE_ART and a
     * cell mode other than NONE it holds four rows.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        // The order of the add calls below is the order in which the rows are shown.
        return mutableListOf<SettingsItem>().apply {
            add(inputPackByTaskItem(template))
            // The pack-check row and the server-verify row only make sense when pack input is on
            // in some mode, so both are skipped for NOT_USE.
            if (template.insertSettings.usePackMode != UsePack.NOT_USE) {
                add(checkPackByTaskItem(template))
                add(verifyPackOnServer(template))
            }
            // All three conditions must hold. For example, with usePackMode BEFORE_ART,
            // enterCellType BEFORE_ART and useCellMode NONE, the list stops at three rows.
            if (template.insertSettings.usePackMode == UsePack.BEFORE_ART &&
                template.insertSettings.enterCellType == EnterCellType.BEFORE_ART &&
                template.insertSettings.useCellMode != UseCell.NONE
            ) {
                add(isRequireEnterPackForCell(template))
            }
        }
    }

    /**
     * Offers every UsePack constant in declaration order. A null item is labelled with an empty
     * string, and a null save falls back to NOT_USE, which hides the dependent rows on the next
     * build.
     */
    private fun inputPackByTaskItem(template: Template): SettingsItem =
        SettingsItem.Detail.ListItem<UsePack>(
            id = "INSERT_PACK_GROUP_INPUT_PACK",
            title = resourcesProvider.getString(R.string.title_doc_template_use_pack),
            valueTitle = template.insertSettings.usePackMode.stringValue(resourcesProvider),
            data = UsePack.values().toList(),
            value = template.insertSettings.usePackMode,
            textItem = { index, item -> item?.stringValue(resourcesProvider).orEmpty() },
            save = { index, pack ->
                template.insertSettings.usePackMode = pack ?: UsePack.NOT_USE
            }
        )

    /**
     * Title and valueTitle use the same string, and a null value is stored as false. The other
     * boolean rows in this file follow the same pattern.
     */
    private fun checkPackByTaskItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "INSERT_PACK_GROUP_CHECK_PACK_BY_TASK",
            title = resourcesProvider.getString(R.string.title_doc_template_check_pack_by_task),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_check_pack_by_task),
            isChecked = template.insertSettings.isCheckPackByTask,
            data = template.insertSettings.isCheckPackByTask,
            save = { _, value ->
                template.insertSettings.isCheckPackByTask = value ?: false
            }
        )

    private fun verifyPackOnServer(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "INSERT_PACK_GROUP_VERIFY_PACK_ON_SERVER",
            title = resourcesProvider.getString(R.string.title_doc_template_verify_pack_on_server),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_verify_pack_on_server),
            isChecked = template.insertSettings.isVerifyPackOnServer,
            data = template.insertSettings.isVerifyPackOnServer,
            save = { _, value ->
                template.insertSettings.isVerifyPackOnServer = value ?: false
            }
        )

    /**
     * The stored flag is not reset when the conditions in get stop holding. It only stops being
     * shown.
     */
    private fun isRequireEnterPackForCell(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "INSERT_PACK_GROUP_IS_REQUIRE_ENTER_PACK_FOR_CELL",
            title = resourcesProvider.getString(R.string.title_doc_template_is_require_enter_pack_for_cell),
            valueTitle = resourcesProvider.getString(R.string.title_doc_template_is_require_enter_pack_for_cell),
            isChecked = template.insertSettings.isRequireEnterPackForCell,
            data = template.insertSettings.isRequireEnterPackForCell,
            save = { _, value ->
                template.insertSettings.isRequireEnterPackForCell = value ?: false
            }
        )

}
