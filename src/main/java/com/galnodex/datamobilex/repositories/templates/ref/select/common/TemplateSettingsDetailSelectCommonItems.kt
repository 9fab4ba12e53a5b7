/*
 * Builds the common select-setting rows of a template: print label mode, photofixation, row task
 * replace mode and kit mode. Each row reads its current value from template.selectSettings. Its
 * save lambda writes the user's choice back into that same object, and a null choice becomes a
 * fixed default. Print label and replace row task labels are looked up in string arrays by enum
 * ordinal, so each array must follow its enum's declaration order. Kit mode labels instead come
 * from each DocUseKitMode's own stringValue.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.common

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailSelectCommonItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    private val idConstSelectCommon = TemplateSettingsItemConst.Select.Common

    /**
     * Reloads the print label array on each call. An ordinal with no matching array entry throws
     * rather than falling back.
     */
    private fun getPrintLabelValueText(index: Int): String {
        val values = resourcesProvider.getStringArray(R.array.doc_print_label_variants)
        return values[index]
    }

    /**
     * The list offers every PrintLabelMode in declaration order, so a row index and an ordinal
     * match. A null selection is stored as NO_PRINT.
     */
    private fun printLabelItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem(
        id = "SELECT_COMMON_GROUP_PRINT_LABEL",
        title = resourcesProvider.getString(R.string.title_doc_template_print_label),
        data = PrintLabelMode.values().toList(),
        value = template.selectSettings.printLabelMode,
        selectedIndex = template.selectSettings.printLabelMode.ordinal,
        valueTitle = getPrintLabelValueText(template.selectSettings.printLabelMode.ordinal),
        textItem = { i, tm ->
            getPrintLabelValueText(i)
        },
        save = { _: Int?, sur: PrintLabelMode? ->
            template.selectSettings.printLabelMode = sur ?: PrintLabelMode.NO_PRINT
        }
    )

    /**
     * The same photofixation string is used as both the title and the value text. A null checked
     * value is saved as false.
     */
    private fun photoCommitItem(template: Template): SettingsItem =
        SettingsItem.Detail.BooleanItem(
            id = "SELECT_COMMON_GROUP_PHOTO_COMMIT",
            title = resourcesProvider.getString(R.string.title_settings_photofixation),
            isChecked = template.selectSettings.isUsePhotofixation,
            data = template.selectSettings.isUsePhotofixation,
            valueTitle = resourcesProvider.getString(R.string.title_settings_photofixation),
            save = { item, newChecked ->
                template.selectSettings.isUsePhotofixation = newChecked ?: false
            }
        )

    /**
     * Works like getPrintLabelValueText, but uses the replace row task array and has the same
     * ordinal-to-index rule.
     */
    private fun getReplaceRowTaskValueText(index: Int): String {
        val values = resourcesProvider.getStringArray(R.array.doc_replace_row_task_label_variants)
        return values[index]
    }

    /**
     * Offers every RowTaskReplaceMode in declaration order. A null selection is stored as DISABLE.
     */
    private fun replaceRowTaskItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem(
        id = "SELECT_COMMON_GROUP_REPLACE_ROW_TASK",
        title = resourcesProvider.getString(R.string.title_settings_replace_row_task),
        data = RowTaskReplaceMode.values().toList(),
        value = template.selectSettings.rowTaskReplaceMode,
        selectedIndex = template.selectSettings.rowTaskReplaceMode.ordinal,
        valueTitle = getReplaceRowTaskValueText(template.selectSettings.rowTaskReplaceMode.ordinal),
        textItem = { i, tm ->
            getReplaceRowTaskValueText(i)
        },
        save = { _: Int?, sur: RowTaskReplaceMode? ->
            template.selectSettings.rowTaskReplaceMode = sur ?: RowTaskReplaceMode.DISABLE
        }
    )

    /**
     * No string array is used here. Each mode supplies its own label through stringValue, and a
     * null entry shows as empty text. A null selection is stored as DISABLED.
     */
    private fun kitModeItem(template: Template): SettingsItem = SettingsItem.Detail.ListItem(
        id = "SELECT_COMMON_GROUP_KIT_MODE",
        title = resourcesProvider.getString(R.string.title_settings_template_kit_mode),
        data = DocUseKitMode.values().toList(),
        value = template.selectSettings.useKitMode,
        selectedIndex = template.selectSettings.useKitMode.ordinal,
        valueTitle = template.selectSettings.useKitMode.stringValue(resourcesProvider),
        textItem = { i, kitMode -> kitMode?.stringValue(resourcesProvider).orEmpty() },
        save = { _: Int?, dkm: DocUseKitMode? ->
            template.selectSettings.useKitMode = dkm ?: DocUseKitMode.DISABLED
        }
    )


    /**
     * The order in listOf is the order the rows are returned in. Every call builds new items from
     * the template's current values.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        return listOf(
            printLabelItem(template),
            photoCommitItem(template),
            replaceRowTaskItem(template),
            kitModeItem(template)
        )
    }
}
