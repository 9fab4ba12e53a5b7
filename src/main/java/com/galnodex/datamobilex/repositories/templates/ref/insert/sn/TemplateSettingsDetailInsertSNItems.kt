/*
 * Builds the serial-number rows for the insert section of a template's detail settings. get adds
 * the rows in a fixed order, and it chooses which to include from the template's current use mode,
 * its manual quantity flag and its serial data type. Each row reads its current value from
 * template.insertSettings when it is built. Each row also holds a save lambda that writes the
 * edited value back into that same insertSettings object, so all rows share this mutable state.
 * Labels and error texts come from resourcesProvider.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.sn

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnManualQuantityMode
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.SNBlankDataMaskValidator
import com.galnodex.datamobilex.data.validator.SNRegExpDataMaskValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * resourcesProvider is read each time a row or validator is built, so labels reflect the resources
 * at that moment rather than at construction.
 */
class TemplateSettingsDetailInsertSNItems(
    private val resourcesProvider: ResourcesProvider
): TemplateSettingsItem {

    private val idConstInsertSN = TemplateSettingsItemConst.Insert.SerialNumber

    /**
     * Возвращает отображаемое значение использования серийного номера.
     */
    private fun getUseSerialNumberValueText(index: Int): String {
        val useSerialNumberArray = resourcesProvider.getStringArray(R.array.doc_use_sn_variants)
        // The index is an enum ordinal, so doc_use_sn_variants must list its labels in UseSN
        // declaration order; an index past the array's end throws ArrayIndexOutOfBoundsException.
        // Example: a mode with ordinal 1 shows the second array entry.
        return useSerialNumberArray[index]
    }

    /**
     * Возвращает список валидаторов для поля маски серийного номера.
     */
    private fun serialNumberMaskValidators(template: Template): List<Validator<String>> {
        val result = mutableListOf<Validator<String>>()
        // Validators are created only for the DATE data type; any other type gets an empty list.
        // get also adds the mask row only for DATE, so a mask row that is shown always carries
        // both the blank and the regular-expression validator.
        if (template.insertSettings.snDataType == SnDataType.DATE) {
            result.add(SNBlankDataMaskValidator(
                errorMessage = resourcesProvider.getString(R.string.error_doc_template_mask_empty)
            ))
            result.add(SNRegExpDataMaskValidator(
                errorMessage = resourcesProvider.getString(R.string.error_doc_template_mask_incorrect)
            ))
        }
        return result
    }

    // ====================================== ITEMS ======================================

    /**
     * Опция использования серийного номера.
     */
    private fun userSerialNumberItem(template: Template): SettingsItem {
        // selectedIndex and valueTitle both come from the current mode's ordinal, and textItem
        // maps any index it receives through the same array. Saving a null value resets the mode
        // to UseSN.NOT_USE.
        return SettingsItem.Detail.ListItem(
            id = "INSERT_SN_GROUP_USE_SERIAL",
            title = resourcesProvider.getString(R.string.title_doc_template_use_sn),
            data = UseSN.values().toList(),
            value = template.insertSettings.useSnMode,
            selectedIndex = template.insertSettings.useSnMode.ordinal,
            valueTitle = getUseSerialNumberValueText(
                index = template.insertSettings.useSnMode.ordinal
            ),
            textItem = { id, _ -> getUseSerialNumberValueText(id) },
            save = { _, value -> template.insertSettings.useSnMode = value ?: UseSN.NOT_USE }
        )
    }

    /**
     * Режим ручного ввода количества для серийных номеров.
     */
    private fun snManualQuantityModeItem(template: Template): SettingsItem {
        // The label lookup turns an ordinal back into a mode through getById and uses DEFAULT when
        // that returns null. It does this for the current value and for each index passed to
        // textItem. Saving null also stores DEFAULT.
        return SettingsItem.Detail.ListItem(
            id = "INSERT_SN_GROUP_SN_MANUAL_QUANTITY_MODE",
            title = resourcesProvider.getString(R.string.title_doc_template_sn_manual_quantity_mode),
            data = SnManualQuantityMode.entries.toList(),
            value = template.insertSettings.snManualQuantityMode,
            selectedIndex = template.insertSettings.snManualQuantityMode.ordinal,
            valueTitle = (SnManualQuantityMode
                .getById(template.insertSettings.snManualQuantityMode.ordinal) ?: SnManualQuantityMode.DEFAULT)
                .stringValue(resourcesProvider),
            textItem = { id, _ -> (SnManualQuantityMode
                .getById(id) ?: SnManualQuantityMode.DEFAULT)
                .stringValue(resourcesProvider) },
            save = { _, value -> template.insertSettings.snManualQuantityMode = value ?: SnManualQuantityMode.DEFAULT }
        )
    }

    /**
     * Маска шаблона серийного номера.
     */
    private fun serialNumberMaskItem(template: Template): SettingsItem {
        // The mask string is both the edited data and the shown value. Saving null stores an empty
        // string, so snMask is never set to null here.
        return SettingsItem.Detail.StringItem(
            id = "INSERT_SN_GROUP_SERIAL_MASK",
            title = resourcesProvider.getString(R.string.title_doc_template_sn_rule),
            data = template.insertSettings.snMask,
            valueTitle = template.insertSettings.snMask,
            validators = serialNumberMaskValidators(template = template),
            save = { _, value -> template.insertSettings.snMask = value ?: "" }
        )
    }

    /**
     * Проверять серийный номер по заданию.
     */
    private fun checkSerialNumberByTaskItem(template: Template): SettingsItem {
        // The same string serves as title and hint, and saving null stores false.
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_SN_GROUP_CHECK_SERIAL_BY_TASK",
            isChecked = template.insertSettings.isCheckSnByTask,
            title = resourcesProvider.getString(R.string.title_doc_template_use_sn_on_task),
            data = template.insertSettings.isCheckSnByTask,
            hint = resourcesProvider.getString(R.string.title_doc_template_use_sn_on_task),
            save = { _, value -> template.insertSettings.isCheckSnByTask = value ?: false }
        )
    }

    /**
     * Только уникальные серийные номера.
     */
    private fun uniqueSerialNumberOnlyItem(template: Template): SettingsItem {
        // Built the same way as the task check row; saving null turns the unique-only flag off.
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_SN_GROUP_UNIQUE_SERIALS_ONLY",
            isChecked = template.insertSettings.isUseUniqueSN,
            title = resourcesProvider.getString(R.string.title_doc_template_unique_sn),
            data = template.insertSettings.isUseUniqueSN,
            hint = resourcesProvider.getString(R.string.title_doc_template_unique_sn),
            save = { _, value -> template.insertSettings.isUseUniqueSN = value ?: false }
        )
    }
    /**
     * Тип группировки серийных номеров.
     */
    private fun groupSnTypeTaskItem(template: Template): SettingsItem {
        // Follows the same pattern as the use-mode row: an ordinal-based label from
        // doc_group_sn_type, with a null on save stored as NOT_GROUP.
        return SettingsItem.Detail.ListItem(
            id = "INSERT_SN_GROUP_GROUP_SN_TYPE",
            title = resourcesProvider.getString(R.string.title_doc_template_group_sn),
            data = GroupSnType.values().toList(),
            value = template.insertSettings.groupSnType,
            selectedIndex = template.insertSettings.groupSnType.ordinal,
            valueTitle = getGroupSnTypeValueText(
                template.insertSettings.groupSnType.ordinal
            ),
            textItem = { id, _ -> getGroupSnTypeValueText(id) },
            save = { _, value -> template.insertSettings.groupSnType = value ?: GroupSnType.NOT_GROUP }
        )
    }

    /**
     * Возвращает отображаемое значение типа группировки серийных номеров.
     */
    private fun getGroupSnTypeValueText(index: Int): String {
        // This lookup relies on doc_group_sn_type listing its entries in GroupSnType declaration
        // order; an array that is too short throws on lookup.
        val useSerialNumberArray = resourcesProvider.getStringArray(R.array.doc_group_sn_type)
        return useSerialNumberArray[index]
    }

    /**
     * Rows are chosen from the template's state at the time of the call. A later save that changes
     * useSnMode, isManualQuantity or snDataType does not change a list that is already built, so
     * get must be called again to show the new set of rows.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()

        /** Опция использования серийного номера. */
        items.add(userSerialNumberItem(template = template))
        // This row depends only on isManualQuantity, so it appears even when serial numbers are
        // not in use.
        if (template.insertSettings.isManualQuantity) {
            items.add(snManualQuantityModeItem(template = template))
        }

        /** Если серийный номер используется. */
        if (template.insertSettings.useSnMode != UseSN.NOT_USE) {

            /** Маска серийного номера, если тип данных — дата. */
            if (template.insertSettings.snDataType == SnDataType.DATE) {
                // The mask row is added only when the data type is DATE, which matches the only
                // case in which serialNumberMaskValidators returns validators.
                items.add(serialNumberMaskItem(template = template))
            }
            /** Проверять серийный номер по заданию. */
            items.add(checkSerialNumberByTaskItem(template = template))

            // Like the task check row, the unique-only row is added only when useSnMode is not
            // NOT_USE.
            items.add(uniqueSerialNumberOnlyItem(template))
            /** Тип группировки серийных номеров. */
            items.add(groupSnTypeTaskItem(template = template))
        }
        // Example: with SN in use, manual quantity on and the DATE type, the list has six rows
        // (use mode, quantity mode, mask, task check, unique, grouping). With NOT_USE and manual
        // quantity off, it holds only the use-mode row.
        return items
    }

}
