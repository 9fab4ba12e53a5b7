/*
 * Builds the serial-number settings rows for a template's selection section. Each row reads its
 * current value from template.selectSettings, and its change callback writes the user's choice
 * back into that same object, using a default when the value is null. The get method decides which
 * rows appear and in what order. Display texts for list rows come from string arrays indexed by
 * enum ordinal, so each array's order must match its enum's declaration order.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.sn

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

/** Группировки настроек *  */
class TemplateSettingsDetailSelectSNItems(
    private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {

    private val idConstSelectSN = TemplateSettingsItemConst.Select.SerialNumber

    /**
     * Looks up the label for a UseSN variant by position in doc_use_sn_variants. Callers pass an
     * ordinal, so the array needs one entry per UseSN constant, in declaration order. A missing
     * entry makes the indexing throw ArrayIndexOutOfBoundsException; for example, ordinal 2 with a
     * two-element array fails.
     */
    private fun getUseSerialNumberValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_use_sn_variants)[index]
    }

    /**
     * Builds the checks for the mask entered in the mask row.
     */
    private fun serialNumberMaskValidators(template: Template): List<Validator<String>> {
        val validators = mutableListOf<Validator<String>>()
        // Only the DATE data type gets mask checks; for any other type the list stays empty. This
        // matches get, which adds the mask row only for DATE.
        if (template.selectSettings.snDataType == SnDataType.DATE) {
            // The blank-mask check goes in before the regular-expression check, and each carries
            // its own localized error message.
            validators.add(
                SNBlankDataMaskValidator(
                    resourcesProvider.getString(R.string.error_doc_template_mask_empty)
                )
            )
            validators.add(
                SNRegExpDataMaskValidator(
                    resourcesProvider.getString(R.string.error_doc_template_mask_incorrect)
                )
            )
        }
        // Returns a new list on each call, so every mask row built gets its own validator
        // instances.
        return validators
    }

    /** Настройка ТМЦ - Использование серийных номеров */
    private fun useSerialNumberItem(template: Template) =
        SettingsItem.Detail.ListItem(
            id = "SELECT_SN_GROUP_USE_SERIAL",
            title = resourcesProvider.getString(R.string.title_doc_template_use_sn),
            data = UseSN.values().toList(),
            selectedIndex = template.selectSettings.useSnMode.ordinal,
            value = template.selectSettings.useSnMode,
            valueTitle = getUseSerialNumberValueText(template.selectSettings.useSnMode.ordinal),
            textItem = { index, _ -> getUseSerialNumberValueText(index) },
        ) { _, useSnMode ->
            //on item change callback
            template.selectSettings.useSnMode = useSnMode ?: UseSN.NOT_USE
        }

    /** Режим ручного введения количества серийных номеров */
    private fun snManualQuantityModeItem(template: Template): SettingsItem {
        // Both selectedIndex and the shown title come from the current mode's ordinal. The title
        // maps that ordinal back through getById and uses DEFAULT's text if the lookup returns
        // null. The callback stores DEFAULT when no mode is passed.
        return SettingsItem.Detail.ListItem(
            id = "SELECT_SN_GROUP_SN_MANUAL_QUANTITY_MODE",
            title = resourcesProvider.getString(R.string.title_doc_template_sn_manual_quantity_mode),
            data = SnManualQuantityMode.entries.toList(),
            selectedIndex = template.selectSettings.snManualQuantityMode.ordinal,
            value = template.selectSettings.snManualQuantityMode,
            valueTitle = (SnManualQuantityMode.getById(template.selectSettings.snManualQuantityMode.ordinal)
                ?: SnManualQuantityMode.DEFAULT).stringValue(resourcesProvider),
            textItem = { index, _ ->
                (SnManualQuantityMode.getById(index) ?: SnManualQuantityMode.DEFAULT)
                    .stringValue(resourcesProvider)
            }
        ) { _, mode ->
            template.selectSettings.snManualQuantityMode = mode ?: SnManualQuantityMode.DEFAULT
        }
    }


    /** Шаблон серийного номера */
    private fun serialNumberMaskItem(template: Template) =
        SettingsItem.Detail.StringItem(
            id = "SELECT_SN_GROUP_SERIAL_MASK",
            title = resourcesProvider.getString(R.string.title_doc_template_sn_rule),
            valueTitle = template.selectSettings.snMask,
            data = template.selectSettings.snMask,
            validators = serialNumberMaskValidators(template),
            save = { _, mask ->
                //on item change callback
                template.selectSettings.snMask = mask ?: ""
            },
        )

    /** Проверка серийного номера по заданию */
    private fun checkSerialNumberByTaskItem(template: Template) =
        SettingsItem.Detail.BooleanItem(
            id = "SELECT_SN_GROUP_CHECK_SERIAL_BY_TASK",
            title = resourcesProvider.getString(R.string.title_doc_template_use_sn_on_task),
            hint = resourcesProvider.getString(R.string.title_doc_template_use_sn_on_task),
            isChecked = template.selectSettings.isCheckSnByTask,
            data = template.selectSettings.isCheckSnByTask,
        ) { _, isChecked ->
            //on item change callback
            template.selectSettings.isCheckSnByTask = isChecked ?: false
        }

    /** Уникальность серийных номеров при строгом учете */
    private fun uniqueSerialNumberOnlyItem(template: Template) =
        SettingsItem.Detail.BooleanItem(
            id = "SELECT_SN_GROUP_UNIQUE_SERIALS_ONLY",
            title = resourcesProvider.getString(R.string.title_doc_template_unique_sn),
            hint = resourcesProvider.getString(R.string.title_doc_template_unique_sn),
            isChecked = template.selectSettings.isUseUniqueSN,
            data = template.selectSettings.isUseUniqueSN,
        ) { _, isChecked ->
            //on item change callback
            template.selectSettings.isUseUniqueSN = isChecked ?: false
        }

    /** Использование групп для серийных номеров */
    private fun groupSnTypeTaskItem(template: Template) =
        SettingsItem.Detail.ListItem(
            id = "SELECT_SN_GROUP_GROUP_SN_TYPE",
            title = resourcesProvider.getString(R.string.title_doc_template_group_sn),
            data = GroupSnType.values().toList(),
            selectedIndex = template.selectSettings.groupSnType.ordinal,
            value = template.selectSettings.groupSnType,
            valueTitle = getGroupSnTypeValueText(template.selectSettings.groupSnType.ordinal),
            textItem = { index, _ -> getGroupSnTypeValueText(index) },
        ) { _, groupSnType ->
            //on item change callback
            template.selectSettings.groupSnType = groupSnType ?: GroupSnType.NOT_GROUP
        }

    /**
     * Same position-based lookup as for UseSN, but in doc_group_sn_type. The array must list one
     * label per GroupSnType constant in declaration order, or the indexing throws.
     */
    private fun getGroupSnTypeValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_group_sn_type)[index]
    }

    /**
     * Rows are added in a fixed order, and the conditions are read once, when the list is built. A
     * change made through a callback, such as turning useSnMode off, only shows up in the rows the
     * next time get is called. Example: with useSnMode set to NOT_USE and isManualQuantity false,
     * the result is just the use-mode row. With serial numbers in use, a DATE data type and
     * isManualQuantity true, it has six rows: use mode, manual quantity mode, mask, check by task,
     * unique serials and grouping.
     */
    override fun get(
        template: Template,
        isFromDoc: Boolean
    ): List<SettingsItem> = buildList {
        //Использование серийных номеров
        add(useSerialNumberItem(template))
        //Режим ручного введения количества серийных номеров
        if (template.selectSettings.isManualQuantity) {
            // This row depends only on isManualQuantity, so it is shown even when useSnMode is
            // NOT_USE.
            add(snManualQuantityModeItem(template))
        }
        //Если серийные номера не используются, дальше настройки не нужны
        if (template.selectSettings.useSnMode != UseSN.NOT_USE) {
            //Шаблон серийного номера
            if (template.selectSettings.snDataType == SnDataType.DATE) add(
                serialNumberMaskItem(
                    template
                )
            )
            //Проверка серийного номера по заданию
            add(checkSerialNumberByTaskItem(template))
            //Уникальность серийных номеров при строгом учете
            add(uniqueSerialNumberOnlyItem(template))
            //Использование групп для серийных номеров
            add(groupSnTypeTaskItem(template))
        }
    }
}
