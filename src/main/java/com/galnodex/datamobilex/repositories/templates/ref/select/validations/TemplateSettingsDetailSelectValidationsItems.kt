/*
 * Builds the three settings rows for choosing what a template's select operation does when a task
 * quantity, a limit or a place quantity is exceeded. get builds each row from the template's
 * current selectSettings. Each row takes its option labels from a string array, indexed by enum
 * ordinal. Its save callback writes the chosen constant straight back into that same template
 * object, so the rows stay bound to the template passed in.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.validations

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailSelectValidationsItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

    private val idConstSelectValidations = TemplateSettingsItemConst.Select.Validations

    /**
     * The list order is the display order: task, then rest (limit), then place quantity. Fresh
     * rows are built on every call, so they reflect the values held at that moment.
     */
    override fun get(template: Template, isFromDoc: Boolean) = listOf(
        whenTaskExcededItem(template),
        whenRestExcededItem(template),
        whenPlaceQtyExceededItem(template)
    )

    /**
     * The ordinal drives both selectedIndex and the label. The string array
     * doc_allow_exceed_task_variants must therefore hold one entry per TaskExceedAction constant,
     * in declaration order. For example, a constant with ordinal 1 shows array entry 1, and an
     * array shorter than the enum throws when indexed. values()[ordinal] yields the current
     * constant itself. save ignores index, stores value, and falls back to IGNORE when value is
     * null.
     */
    private fun whenTaskExcededItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP_WHEN_TASK_EXCEDED",
            title = resourcesProvider.getString(R.string.title_doc_template_on_task_qty),
            data = TaskExceedAction.values().toList(),
            selectedIndex = template.selectSettings.taskExceedAction.ordinal,
            value = TaskExceedAction.values()[template.selectSettings.taskExceedAction.ordinal],
            valueTitle = getTaskExededValueText(template.selectSettings.taskExceedAction.ordinal),
            textItem = { index, _ -> getTaskExededValueText(index) },
            save = { index, value ->
                template.selectSettings.taskExceedAction = value ?: TaskExceedAction.IGNORE
            }
        )
    }

    /**
     * Follows the same pattern for LimitExceedAction, with labels from doc_allow_variants; a null
     * selection saves IGNORE.
     */
    private fun whenRestExcededItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP_WHEN_REST_EXCEDED",
            title = resourcesProvider.getString(R.string.title_doc_template_on_limit_qty),
            data = LimitExceedAction.values().toList(),
            selectedIndex = template.selectSettings.limitExceedAction.ordinal,
            value = LimitExceedAction.values()[template.selectSettings.limitExceedAction.ordinal],
            valueTitle = getRestExededValueText(template.selectSettings.limitExceedAction.ordinal),
            textItem = { index, _ -> getRestExededValueText(index) },
            save = { index, value ->
                template.selectSettings.limitExceedAction = value ?: LimitExceedAction.IGNORE
            }
        )
    }

    /**
     * Follows the same pattern for PlaceQtyExceedAction, with labels from
     * doc_place_qty_exceed_actions. Unlike the other two rows, a null selection saves ALLOW.
     */
    private fun whenPlaceQtyExceededItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP_WHEN_PLACE_QTY_EXCEEDED",
            title = resourcesProvider.getString(R.string.title_doc_template_on_task_place_qty),
            data = PlaceQtyExceedAction.values().toList(),
            selectedIndex = template.selectSettings.taskPlaceQtyExceedAction.ordinal,
            value = PlaceQtyExceedAction.values()[template.selectSettings.taskPlaceQtyExceedAction.ordinal],
            valueTitle = getTaskPlaceQtyExceededValueText(template.selectSettings.taskPlaceQtyExceedAction.ordinal),
            textItem = { index, _ -> getTaskPlaceQtyExceededValueText(index) },
            save = { index, value ->
                template.selectSettings.taskPlaceQtyExceedAction = value ?: PlaceQtyExceedAction.ALLOW
            }
        )
    }

    /**
     * Loads the whole array on every call and indexes it; an index outside the array throws, so
     * index must be a valid ordinal or list position.
     */
    private fun getTaskExededValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_allow_exceed_task_variants)[index]
    }

    private fun getRestExededValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_allow_variants)[index]
    }

    private fun getTaskPlaceQtyExceededValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_place_qty_exceed_actions)[index]
    }

}
