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

class TemplateSettingsDetailInsertSNItems(
    private val resourcesProvider: ResourcesProvider
): TemplateSettingsItem {

    private val idConstInsertSN = TemplateSettingsItemConst.Insert.SerialNumber

    /**
     * Возвращает отображаемое значение использования серийного номера.
     */
    private fun getUseSerialNumberValueText(index: Int): String {
        // The index is an enum ordinal, so this array's order must match the declaration order of
        // UseSN; an index past the array's end throws.
        val useSerialNumberArray = resourcesProvider.getStringArray(R.array.doc_use_sn_variants)
        return useSerialNumberArray[index]
    }

    /**
     * Возвращает список валидаторов для поля маски серийного номера.
     */
    private fun serialNumberMaskValidators(template: Template): List<Validator<String>> {
        val result = mutableListOf<Validator<String>>()
        // Any other data type yields an empty list, so the mask field accepts any input. The blank
        // check is added before the regexp check.
        if (template.insertSettings.snDataType == SnDataType.DATE) {
            result.add(SNBlankDataMaskValidator(
                text = resourcesProvider.getString(R.string.error_doc_template_mask_empty)
            ))
            result.add(SNRegExpDataMaskValidator(
                text = resourcesProvider.getString(R.string.error_doc_template_mask_incorrect)
            ))
        }
        return result
    }

    // ====================================== ITEMS ======================================

    /**
     * Опция использования серийного номера.
     */
    private fun userSerialNumberItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "INSERT_SN_GROUP_USE_SERIAL",
            label = resourcesProvider.getString(R.string.title_doc_template_use_sn),
            valuesList = UseSN.values().toList(),
            value = template.insertSettings.useSnMode,
            selectedId = template.insertSettings.useSnMode.ordinal,
            selectedValueText = getUseSerialNumberValueText(
                index = template.insertSettings.useSnMode.ordinal
            ),
            getSelectedValueText = { id, _ -> getUseSerialNumberValueText(id) },
            onSelectedValueChanged = { _, value -> template.insertSettings.useSnMode = value ?: UseSN.NOT_USE }
        )
    }

    /**
     * Режим ручного ввода количества для серийных номеров.
     */
    private fun snManualQuantityModeItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "INSERT_SN_GROUP_SN_MANUAL_QUANTITY_MODE",
            label = resourcesProvider.getString(R.string.title_doc_template_sn_manual_quantity_mode),
            valuesList = SnManualQuantityMode.entries.toList(),
            value = template.insertSettings.snManualQuantityMode,
            selectedId = template.insertSettings.snManualQuantityMode.ordinal,
            selectedValueText = (SnManualQuantityMode
                .getById(template.insertSettings.snManualQuantityMode.ordinal) ?: SnManualQuantityMode.DEFAULT)
                .stringValue(resourcesProvider),
            getSelectedValueText = { id, _ -> (SnManualQuantityMode
                .getById(id) ?: SnManualQuantityMode.DEFAULT)
                .stringValue(resourcesProvider) },
            onSelectedValueChanged = { _, value -> template.insertSettings.snManualQuantityMode = value ?: SnManualQuantityMode.DEFAULT }
        )
    }

    /**
     * Маска шаблона серийного номера.
     */
    private fun serialNumberMaskItem(template: Template): SettingsItem {
        return SettingsItem.Detail.StringItem(
            id = "INSERT_SN_GROUP_SERIAL_MASK",
            label = resourcesProvider.getString(R.string.title_doc_template_sn_rule),
            value = template.insertSettings.snMask,
            initValue = template.insertSettings.snMask,
            validators = serialNumberMaskValidators(template = template),
            onValueChanged = { _, value -> template.insertSettings.snMask = value ?: "" }
        )
    }

    /**
     * Проверять серийный номер по заданию.
     */
    private fun checkSerialNumberByTaskItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_SN_GROUP_CHECK_SERIAL_BY_TASK",
            value = template.insertSettings.isCheckSnByTask,
            valueLabel = resourcesProvider.getString(R.string.title_doc_template_use_sn_on_task),
            initValue = template.insertSettings.isCheckSnByTask,
            hint = resourcesProvider.getString(R.string.title_doc_template_use_sn_on_task),
            onValueChanged = { _, value -> template.insertSettings.isCheckSnByTask = value }
        )
    }

    /**
     * Только уникальные серийные номера.
     */
    private fun uniqueSerialNumberOnlyItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "INSERT_SN_GROUP_UNIQUE_SERIALS_ONLY",
            value = template.insertSettings.isUseUniqueSN,
            valueLabel = resourcesProvider.getString(R.string.title_doc_template_unique_sn),
            initValue = template.insertSettings.isUseUniqueSN,
            hint = resourcesProvider.getString(R.string.title_doc_template_unique_sn),
            onValueChanged = { _, value -> template.insertSettings.isUseUniqueSN = value }
        )
    }
    /**
     * Тип группировки серийных номеров.
     */
    private fun groupSnTypeTaskItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "INSERT_SN_GROUP_GROUP_SN_TYPE",
            label = resourcesProvider.getString(R.string.title_doc_template_group_sn),
            valuesList = GroupSnType.values().toList(),
            value = template.insertSettings.groupSnType,
            selectedId = template.insertSettings.groupSnType.ordinal,
            selectedValueText = getGroupSnTypeValueText(
                template.insertSettings.groupSnType.ordinal
            ),
            getSelectedValueText = { id, _ -> getGroupSnTypeValueText(id) },
            onSelectedValueChanged = { _, value -> template.insertSettings.groupSnType = value ?: GroupSnType.NOT_GROUP }
        )
    }

    /**
     * Возвращает отображаемое значение типа группировки серийных номеров.
     */
    private fun getGroupSnTypeValueText(index: Int): String {
        // The index is a GroupSnType ordinal, so entries of doc_group_sn_type must follow that
        // enum's declaration order, one per constant.
        val useSerialNumberArray = resourcesProvider.getStringArray(R.array.doc_group_sn_type)
        return useSerialNumberArray[index]
    }

    /**
     * Builds the rows in display order from the template's current settings. Rows that depend on
     * other settings appear only when those settings allow them, so the list must be rebuilt after
     * a dependent value changes.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()

        /** Опция использования серийного номера. */
        items.add(userSerialNumberItem(template = template))
        // The manual quantity mode row depends only on isManualQuantity, so it is shown even when
        // serial numbers are not used.
        if (template.insertSettings.isManualQuantity) {
            items.add(snManualQuantityModeItem(template = template))
        }

        /** Если серийный номер используется. */
        if (template.insertSettings.useSnMode != UseSN.NOT_USE) {

            /** Маска серийного номера, если тип данных — дата. */
            if (template.insertSettings.snDataType == SnDataType.DATE) {
                // The mask is only shown for date-typed serial numbers, the same condition under
                // which its validators are built.
                items.add(serialNumberMaskItem(template = template))
            }
            /** Проверять серийный номер по заданию. */
            items.add(checkSerialNumberByTaskItem(template = template))

            // Offered only while serial numbers are in use, like the rows around it.
            items.add(uniqueSerialNumberOnlyItem(template))
            /** Тип группировки серийных номеров. */
            items.add(groupSnTypeTaskItem(template = template))
        }
        return items
    }

}
