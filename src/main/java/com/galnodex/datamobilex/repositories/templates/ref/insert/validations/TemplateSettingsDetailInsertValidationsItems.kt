/*
 * Builds the three list-choice settings rows that edit a template's insert validation actions:
 * what happens when the task quantity, the limit (rest) quantity or the task place quantity is
 * exceeded. get returns the rows in a fixed order. Each row offers every constant of its enum and
 * preselects the current value by its ordinal. The same ordinal also picks the row's caption from
 * a string array. Choosing a value runs the row's save lambda, which writes straight into the
 * template's insertSettings, so the caller's Template is changed in place.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.validations

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertValidationsItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

    private val idConstInsertCommonValidations = TemplateSettingsItemConst.Insert.Validations

    /**
     * isFromDoc is not consulted, so the same three rows come back either way.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        return listOf(
            whenTaskExcededItem(template),
            whenRestExcededItem(template),
            whenPlaceQtyExceededItem(template)
        )
    }

    private fun whenTaskExcededItem(template: Template): SettingsItem {
        // The ordinal serves as both the selected index and the caption index, so the enum's
        // declaration order must match the order of doc_allow_exceed_task_variants. For example, a
        // constant with ordinal 2 shows the array's third entry. A null pick is saved as IGNORE.
        return SettingsItem.Detail.ListItem(
            id = "INSERT_VALIDATIONS_GROUPS_WHEN_TASK_EXCEDED",
            title = resourcesProvider.getString(R.string.title_doc_template_on_task_qty),
            data = TaskExceedAction.values().toList(),
            value = template.insertSettings.taskExceedAction,
            selectedIndex = template.insertSettings.taskExceedAction.ordinal,
            valueTitle = getTaskExededValueText(template.insertSettings.taskExceedAction.ordinal),
            textItem = { index, _ -> getTaskExededValueText(index) },
            save = { _, it ->
                template.insertSettings.taskExceedAction = it ?: TaskExceedAction.IGNORE
            })
    }

    /**
     * Follows the task row's pattern against limitExceedAction and doc_allow_variants, and a null
     * pick also falls back to IGNORE.
     */
    private fun whenRestExcededItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "INSERT_VALIDATIONS_GROUPS_WHEN_REST_EXCEDED",
            title = resourcesProvider.getString(R.string.title_doc_template_on_limit_qty),
            data = LimitExceedAction.values().toList(),
            value = template.insertSettings.limitExceedAction,
            selectedIndex = template.insertSettings.limitExceedAction.ordinal,
            valueTitle = getRestExededValueText(template.insertSettings.limitExceedAction.ordinal),
            textItem = { index, _ -> getRestExededValueText(index) },
            save = { _, it ->
                template.insertSettings.limitExceedAction = it ?: LimitExceedAction.IGNORE
            }
        )
    }

    /**
     * Unlike the other two rows, a null pick here falls back to ALLOW rather than IGNORE.
     */
    private fun whenPlaceQtyExceededItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "INSERT_VALIDATIONS_GROUPS_WHEN_PLACE_QTY_EXCEEDED",
            title = resourcesProvider.getString(R.string.title_doc_template_on_task_place_qty),
            data = PlaceQtyExceedAction.values().toList(),
            value = template.insertSettings.taskPlaceQtyExceedAction,
            selectedIndex = template.insertSettings.taskPlaceQtyExceedAction.ordinal,
            valueTitle = getTaskPlaceQtyExceededValueText(
                template.insertSettings.taskPlaceQtyExceedAction.ordinal
            ),
            textItem = { index, _ -> getTaskPlaceQtyExceededValueText(index) },
            save = { _, it ->
                template.insertSettings.taskPlaceQtyExceedAction = it ?: PlaceQtyExceedAction.ALLOW
            }
        )
    }

    /**
     * Fetches the whole array on each call and indexes into it. An index past the array's end
     * throws, so each resource array must hold at least one entry per enum constant.
     */
    private fun getTaskExededValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.doc_allow_exceed_task_variants)[index]

    private fun getRestExededValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.doc_allow_variants)[index]

    private fun getTaskPlaceQtyExceededValueText(index: Int): String =
        resourcesProvider.getStringArray(R.array.doc_place_qty_exceed_actions)[index]
}
