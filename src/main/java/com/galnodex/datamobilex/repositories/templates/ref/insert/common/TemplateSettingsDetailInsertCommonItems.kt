/*
 * Builds the settings rows for a template's insert stage: quick insert by task, label printing
 * mode, photo fixation, row task replace mode and kit mode. Each row reads its starting value from
 * the given Template, and its save lambda writes the user's choice straight back into that same
 * Template object, so the rows and the template share mutable state. Boolean rows turn a null flag
 * into false, and list rows turn a null selection into a fixed default constant. The quick insert
 * row nests two child rows, and they are added only if the flag is already on when the rows are
 * built.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.common

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertCommonItems(
    private val resourcesProvider: ResourcesProvider
): TemplateSettingsItem {

    private val idConstInsert = TemplateSettingsItemConst.Insert
    private val idConstInsertCommon = TemplateSettingsItemConst.Insert.Common
    private val idConstInsertCommonLogic = TemplateSettingsItemConst.Insert.Common.Logic

    // Признак быстрого внесения по задаче
    private fun insertByTaskItem(template: Template): SettingsItem {
        // isChecked and data both hold the same current flag; save ignores valueAny and stores
        // only the enable flag, null becoming false.
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_COMMON_GROUP_LOGIC_GROUP_INSERT_BY_TASK",
            isChecked = template.isUseSelectLogAsInsertTask,
            title = resourcesProvider.getString(R.string.title_doc_template_task_insert_on_select),
            hint = resourcesProvider.getString(R.string.title_doc_template_task_insert_on_select),
            data = template.isUseSelectLogAsInsertTask,
            subItems = mutableListOf<SettingsItem>().apply {
                // The children are chosen once, at build time: switching the flag on later changes
                // the template but adds no child rows until get() builds the list again.
                if (template.isUseSelectLogAsInsertTask) {
                    add(scanArtRepeatItem(template))
                    add(singleItemMoveItem(template))
                }
            },
            save = { valueAny, enable ->
                template.isUseSelectLogAsInsertTask = enable ?: false
            }
        )
    }

    // Резим сканирования артикулов
    private fun scanArtRepeatItem(template: Template): SettingsItem {
        // Shown only as a child of the quick insert row, and only while that flag is on.
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_COMMON_GROUP_LOGIC_GROUP_SCAN_ART_REPEAT",
            isChecked = template.isScanArtAgain,
            title = resourcesProvider.getString(R.string.title_doc_template_use_arts),
            hint = resourcesProvider.getString(R.string.title_doc_template_use_arts),
            data = template.isScanArtAgain,
            save = { valueAny, enable ->
                template.isScanArtAgain = enable ?: false
            }
        )
    }

    // Признак обработка переместить позицию
    private fun singleItemMoveItem(template: Template): SettingsItem {
        // Also a child of the quick insert row, with the same save rule: a null flag is stored as
        // false.
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_COMMON_GROUP_LOGIC_GROUP_SINGLE_ITEM_MOVE",
            isChecked = template.isFromSelectToInsertArtByArt,
            title = resourcesProvider.getString(R.string.title_doc_template_on_art_replace_mode),
            hint = resourcesProvider.getString(R.string.title_doc_template_on_art_replace_mode),
            data = template.isFromSelectToInsertArtByArt,
            save = { valueAny, enable ->
                template.isFromSelectToInsertArtByArt = enable ?: false
            }
        )
    }

    /**
     * Index is an enum ordinal, so the string array needs one entry per PrintLabelMode constant in
     * declaration order; ordinal 1 reads the second string, and an ordinal past the array's end
     * throws.
     */
    private fun getPrintLabelValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_print_label_variants)[index]
    }

    private fun printLabelItem(template: Template): SettingsItem {
        // data is values() in declaration order, so a constant's position in the list equals its
        // ordinal; this keeps selectedIndex, valueTitle and textItem's index pointing at the same
        // entry.
        return SettingsItem.Detail.ListItem(
            id = "INSERT_PRINT_LABEL",
            title = resourcesProvider.getString(R.string.title_doc_template_print_label),
            valueTitle = getPrintLabelValueText(template.insertSettings.printLabelMode.ordinal),
            data = PrintLabelMode.values().toList(),
            value = template.insertSettings.printLabelMode,
            selectedIndex = template.insertSettings.printLabelMode.ordinal,
            textItem = { index, item -> getPrintLabelValueText(index) },
            save = { value, mode ->
                template.insertSettings.printLabelMode = mode ?: PrintLabelMode.NO_PRINT
            }
        )
    }

    private fun photoCommitItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_COMMON_GROUP_PHOTO_COMMIT",
            isChecked = template.insertSettings.isUsePhotofixation,
            title = resourcesProvider.getString(R.string.title_settings_photofixation),
            hint = resourcesProvider.getString(R.string.title_settings_photofixation),
            data = template.insertSettings.isUsePhotofixation,
            save = { valueAny, enable ->
                template.insertSettings.isUsePhotofixation = enable ?: false
            }
        )
    }

    /**
     * Same ordinal-to-array rule as the print label text: the array must match
     * RowTaskReplaceMode's constants one for one, in order.
     */
    private fun getReplaceRowTaskValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_replace_row_task_label_variants)[index]
    }

    private fun replaceRowTaskItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "INSERT_COMMON_GROUP_REPLACE_ROW_TASK",
            title = resourcesProvider.getString(R.string.title_settings_replace_row_task),
            valueTitle = getReplaceRowTaskValueText(template.insertSettings.rowTaskReplaceMode.ordinal),
            data = RowTaskReplaceMode.values().toList(),
            value = template.insertSettings.rowTaskReplaceMode,
            selectedIndex = template.insertSettings.rowTaskReplaceMode.ordinal,
            textItem = { index, item -> getReplaceRowTaskValueText(index) },
            save = { value, mode ->
                template.insertSettings.rowTaskReplaceMode = mode ?: RowTaskReplaceMode.DISABLE
            }
        )
    }

    private fun kitModeItem(template: Template): SettingsItem {
        // Texts come from each constant's own stringValue, not from a resource array, so the order
        // of the constants does not need to match any array.
        return SettingsItem.Detail.ListItem(
            id = "INSERT_COMMON_GROUP_KIT_MODE",
            title = resourcesProvider.getString(R.string.title_settings_template_kit_mode),
            valueTitle = template.insertSettings.useKitMode.stringValue(resourcesProvider),
            data = DocUseKitMode.values().toList(),
            value = template.insertSettings.useKitMode,
            selectedIndex = template.insertSettings.useKitMode.ordinal,
            textItem = { index, item -> item?.stringValue(resourcesProvider).orEmpty() },
            save = { value, mode ->
                template.insertSettings.useKitMode = mode ?: DocUseKitMode.DISABLED
            }
        )
    }


    // Получение списка элементов настроек для этапа внесения
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        // Rows are returned in this fixed order, and each call builds new rows from the template's
        // current values.
        return listOf(
            insertByTaskItem(template),
            printLabelItem(template),
            photoCommitItem(template),
            replaceRowTaskItem(template),
            kitModeItem(template)
        )
    }
}
