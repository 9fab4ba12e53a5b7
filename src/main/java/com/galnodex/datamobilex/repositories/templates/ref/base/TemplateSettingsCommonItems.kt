/*
 * Builds the rows of a document template's general settings group from a Template and writes user
 * choices back into it. Each row reads its current value from the template, and its save lambda
 * writes the new value back into that same instance. get assembles the rows in a fixed order and
 * drops the creation rows when isFromDoc is set. Whether the create-mode row and the nested
 * sub-rows appear is decided only when get runs, so a saved change alters which rows exist only
 * after get is called again.
 */
package com.galnodex.datamobilex.repositories.templates.ref.base

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Keeps only the resources provider, which supplies titles, hints and value text. No template is
 * stored: each builder captures the Template passed to get, so every save lambda mutates the
 * caller's object directly.
 */
class TemplateSettingsCommonItems(
    val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

    private val idConstGeneral = TemplateSettingsItemConst.Base.Common.General


    /**
     * Returns a new list on each call, with rows in the order added here. The load-rows row is
     * added before the load-arts row, although the builders are declared the other way round.
     * Counts: isFromDoc true gives 14 rows; false with creation off gives 15; false with creation
     * on gives 16.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items: MutableList<SettingsItem> = mutableListOf()
        if (!isFromDoc) {
            items.add(allowCreateOnTSDItem(template))
            // The flag is read once, while the list is built. Switching allow-create on through
            // its save lambda does not insert this row into an already returned list.
            if (template.isAllowCreateOnDevice) items.add(docCreateMode(template))
        }
        items.add(loadRowsOnOpenDocItem(template))
        items.add(loadArtsWithDocItem(template))
        items.add(unloadIncorrectDocItem(template))
        items.add(unloadIncorrectPlaceDocItem(template))
        items.add(disallowManualClientChangeItem(template))
        items.add(disallowManualWarehouseChangeItem(template))
        items.add(notifyNewDocItem(template))
        items.add(unloadChildDocWhenTaskCompletesItem(template))
        items.add(unloadDocWhenTaskCompletesItem(template))
        items.add(deleteLeftTaskQtyItem(template))
        items.add(useSecondWarehouseItem(template))
        items.add(getSnListFromServerItem(template))
        items.add(checkUnitTaskItem(template))
        items.add(loadDocLogsItem(template))

        return items
    }

    /**
     * Looks up the option text by enum ordinal, so the string array must list the
     * UnloadIncorrectDocOption values in declaration order. An index past the end of the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private fun getIncorrectDocOptionValueText(idx: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_allow_variants_option)[idx]
    }

    /**
     * Same index lookup for UnloadIncorrectDoc, using a different array. With ordinal 1 it returns
     * the second string of doc_allow_variants.
     */
    private fun getUnloadIncorrectValueText(idx: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_allow_variants)[idx]
    }

    /**
     * isChecked and data both carry the current flag, and title and hint share one string. A null
     * value from the UI is stored as false, so the setting is never left unset.
     */
    private fun allowCreateOnTSDItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_ALLOW_CREATE",
            isChecked = template.isAllowCreateOnDevice,
            title = resourcesProvider.getString(R.string.title_doc_template_enable_new),
            data = template.isAllowCreateOnDevice,
            hint = resourcesProvider.getString(R.string.title_doc_template_enable_new),
            save = { _, value -> template.isAllowCreateOnDevice = value ?: false }
        )
    }

    /**
     * Shows the warehouse-required and client-required sub-rows only when the current mode is
     * SHOW_FORM. Any other mode yields a list row with an empty sub-item list.
     */
    private fun docCreateMode(template: Template): SettingsItem {
        val subItems: MutableList<SettingsItem> = mutableListOf()
        if (template.docCreateMode == DocCreateMode.SHOW_FORM) {
            subItems.add(requiredWarehouseOnCreateDoc(template))
            subItems.add(requiredClientOnCreateDoc(template))
        }

        // selectedIndex uses the mode's ordinal, which matches its position in data because
        // values() returns the constants in declaration order. The row text comes from the passed
        // value rather than the index, and a null value gives an empty string. A null save resets
        // the mode to DocCreateMode.DEFAULT.
        return SettingsItem.Detail.ListItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_DOC_CREATE_MODE",
            title = resourcesProvider.getString(R.string.title_doc_template_create_new_mode),
            data = DocCreateMode.values().toList(),
            valueTitle = template.docCreateMode.stringValue(resourcesProvider),
            selectedIndex = template.docCreateMode.ordinal,
            value = template.docCreateMode,
            subItems = subItems,
            textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
            save = { _, value -> template.docCreateMode = value ?: DocCreateMode.DEFAULT }
        )
    }

    /**
     * Nested under the create-mode row, not added by get itself. Unlike most rows it has no hint,
     * and a null save stores false.
     */
    private fun requiredWarehouseOnCreateDoc(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_WAREHOUSE_REQUIRED_ON_DOC_CREATE",
            isChecked = template.isWarehouseRequired,
            title = resourcesProvider.getString(R.string.title_doc_template_warehouse_required_on_create_doc),
            data = template.isWarehouseRequired,
            save = { _, value -> template.isWarehouseRequired = value ?: false },
        )
    }

    /**
     * Counterpart of the warehouse sub-row for the client flag. It is likewise shown only in
     * SHOW_FORM mode and stores false on a null save.
     */
    private fun requiredClientOnCreateDoc(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_CLIENT_REQUIRED_ON_DOC_CREATE",
            isChecked = template.isClientRequired,
            title = resourcesProvider.getString(R.string.title_doc_template_client_required_on_create_doc),
            data = template.isClientRequired,
            save = { _, value -> template.isClientRequired = value ?: false },
        )
    }

    /**
     * A boolean row without a hint. It reads and writes isLoadArtsWithDoc, and a null save stores
     * false.
     */
    private fun loadArtsWithDocItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_LOAD_ARTS_WITH_DOC",
            title = resourcesProvider.getString(R.string.title_doc_template_load_arts_with_rows),
            isChecked = template.isLoadArtsWithDoc,
            data = template.isLoadArtsWithDoc,
            save = { _, value -> template.isLoadArtsWithDoc = value ?: false },
        )
    }

    /**
     * Reuses the title string as the hint. A null save clears isLoadRowsOnOpenDoc.
     */
    private fun loadRowsOnOpenDocItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_LOAD_ROWS_ON_OPEN_DOCS",
            title = resourcesProvider.getString(R.string.title_doc_template__load_rows_on_open),
            isChecked = template.isLoadRowsOnOpenDoc,
            data = template.isLoadRowsOnOpenDoc,
            hint = resourcesProvider.getString(R.string.title_doc_template__load_rows_on_open),
            save = { _, value -> template.isLoadRowsOnOpenDoc = value ?: false },
        )
    }

    /**
     * The range check uses enum ordering, so it covers IGNORE, WITH_QUESTION and any constant
     * declared between them. Constants outside that span produce a row with no sub-items.
     */
    private fun unloadIncorrectDocItem(template: Template): SettingsItem {
        val items: MutableList<SettingsItem> = mutableListOf()
        // The extra option sub-item is shown only for actions from IGNORE to WITH_QUESTION
        if (
            template.unloadIncorrectDocAction >= UnloadIncorrectDoc.IGNORE
            && template.unloadIncorrectDocAction <= UnloadIncorrectDoc.WITH_QUESTION
        ) {
            // The option sub-row is built from the template's current option, independently of the
            // action value that is about to be saved.
            items.add(unloadIncorrectDocValuesItem(template))
        }

        // Both valueTitle and textItem take their text from doc_allow_variants by index; textItem
        // ignores the value argument. Example: if WITH_QUESTION has ordinal 2, both show the third
        // array entry. A null save falls back to IGNORE.
        return SettingsItem.Detail.ListItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_INCORRECT_DOC",
            title = resourcesProvider.getString(R.string.title_doc_template_on_unload_incorrect_doc),
            valueTitle = getUnloadIncorrectValueText(template.unloadIncorrectDocAction.ordinal),
            selectedIndex = template.unloadIncorrectDocAction.ordinal,
            data = UnloadIncorrectDoc.values().toList(),
            value = template.unloadIncorrectDocAction,
            subItems = items,
            textItem = { idx, _ -> getUnloadIncorrectValueText(idx) },
            save = { _, value ->
                template.unloadIncorrectDocAction =
                    value ?: UnloadIncorrectDoc.IGNORE
            },
        )
    }

    /**
     * This nested list row has an empty title and only a value text, taken by ordinal from
     * doc_allow_variants_option. A null save stores ALWAYS.
     */
    private fun unloadIncorrectDocValuesItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_INCORRECT_DOC_ACTION",
            title = "",
            valueTitle = getIncorrectDocOptionValueText(template.unloadIncorrectDocOption.ordinal),
            selectedIndex = template.unloadIncorrectDocOption.ordinal,
            data = UnloadIncorrectDocOption.values().toList(),
            value = template.unloadIncorrectDocOption,
            textItem = { idx, _ -> getIncorrectDocOptionValueText(idx) },
            save = { _, value ->
                template.unloadIncorrectDocOption =
                    value ?: UnloadIncorrectDocOption.ALWAYS
            },
        )
    }

    /**
     * Unlike the incorrect-doc row, its text comes from the enum's own stringValue rather than
     * from a string array, and it never has sub-items. A null save stores ALLOW.
     */
    private fun unloadIncorrectPlaceDocItem(template: Template): SettingsItem {
        return SettingsItem.Detail.ListItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_INCORRECT_PLACE_DOC",
            title = resourcesProvider.getString(R.string.title_doc_template_on_unload_incorrect_place_doc),
            valueTitle = template.unloadIncorrectPlaceDocAction.stringValue(resourcesProvider),
            selectedIndex = template.unloadIncorrectPlaceDocAction.ordinal,
            data = UnloadIncorrectPlaceDoc.values().toList(),
            value = template.unloadIncorrectPlaceDocAction,
            textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
            save = { _, value ->
                template.unloadIncorrectPlaceDocAction =
                    value ?: UnloadIncorrectPlaceDoc.ALLOW
            },
        )
    }

    /**
     * Title and hint share one string here, as in the boolean rows that follow. A null save stores
     * false into isDisableManualChangeClient.
     */
    private fun disallowManualClientChangeItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_MANUAL_CHANGE_CLIENT_DISALLOW",
            title = resourcesProvider.getString(R.string.title_doc_template_disable_manual_change_client),
            isChecked = template.isDisableManualChangeClient,
            data = template.isDisableManualChangeClient,
            hint = resourcesProvider.getString(R.string.title_doc_template_disable_manual_change_client),
            save = { _, value -> template.isDisableManualChangeClient = value ?: false }
        )
    }

    /**
     * Same pattern as the client row, applied to isDisableManualChangeWarehouse.
     */
    private fun disallowManualWarehouseChangeItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_MANUAL_CHANGE_WAREHOUSE_DISALLOW",
            title = resourcesProvider.getString(R.string.title_doc_template_disable_manual_change_warehouse),
            isChecked = template.isDisableManualChangeWarehouse,
            data = template.isDisableManualChangeWarehouse,
            hint = resourcesProvider.getString(R.string.title_doc_template_disable_manual_change_warehouse),
            save = { _, value -> template.isDisableManualChangeWarehouse = value ?: false }
        )
    }

    /**
     * Its title comes from a settings-screen string resource, not a template one, but it reads and
     * writes the template's isNotifyGettingDoc flag.
     */
    private fun notifyNewDocItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_NEW_DOC_NOTIFY",
            title = resourcesProvider.getString(R.string.title_settings_important_doc),
            isChecked = template.isNotifyGettingDoc,
            data = template.isNotifyGettingDoc,
            hint = resourcesProvider.getString(R.string.title_settings_important_doc),
            save = { _, value -> template.isNotifyGettingDoc = value ?: false }
        )
    }

    /**
     * Controls isUnloadCompletedChildDoc, a flag separate from isUnloadCompletedDoc in the next
     * row. Each row saves only its own field.
     */
    private fun unloadChildDocWhenTaskCompletesItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_CHILD_DOC_WHEN_TASK_COMPLETES",
            title = resourcesProvider.getString(R.string.title_doc_template_is_unload_completed_child_doc),
            isChecked = template.isUnloadCompletedChildDoc,
            data = template.isUnloadCompletedChildDoc,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_unload_completed_child_doc),
            save = { _, value -> template.isUnloadCompletedChildDoc = value ?: false }
        )
    }

    /**
     * Writes isUnloadCompletedDoc only, leaving the child-document flag untouched. A null save
     * stores false.
     */
    private fun unloadDocWhenTaskCompletesItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_DOC_WHEN_TASK_COMPLETES",
            title = resourcesProvider.getString(R.string.title_doc_template_is_unload_completed_doc),
            isChecked = template.isUnloadCompletedDoc,
            data = template.isUnloadCompletedDoc,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_unload_completed_doc),
            save = { _, value -> template.isUnloadCompletedDoc = value ?: false }
        )
    }

    /**
     * Maps to isDeleteLeftTaskQty, with a null save becoming false. Like its neighbours, the row
     * is always present whatever isFromDoc is.
     */
    private fun deleteLeftTaskQtyItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_DELETE_LEFT_TASK_QTY",
            title = resourcesProvider.getString(R.string.title_doc_template_is_delete_left_task_qty),
            isChecked = template.isDeleteLeftTaskQty,
            data = template.isDeleteLeftTaskQty,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_delete_left_task_qty),
            save = { _, value -> template.isDeleteLeftTaskQty = value ?: false }
        )
    }

    /**
     * Reads and writes isUseSecondWarehouse. It is built independently of the manual
     * warehouse-change row, so the two flags can be set in any combination.
     */
    private fun useSecondWarehouseItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_USE_SECOND_WAREHOUSE",
            title = resourcesProvider.getString(R.string.title_doc_template_is_use_second_warehouse),
            isChecked = template.isUseSecondWarehouse,
            data = template.isUseSecondWarehouse,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_use_second_warehouse),
            save = { _, value -> template.isUseSecondWarehouse = value ?: false }
        )
    }

    /**
     * Backed by isGetSnListFromServer, and a null save stores false.
     */
    private fun getSnListFromServerItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_GET_SN_LIST_FROM_SERVER",
            title = resourcesProvider.getString(R.string.title_doc_template_is_get_sn_list_from_server),
            isChecked = template.isGetSnListFromServer,
            data = template.isGetSnListFromServer,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_get_sn_list_from_server),
            save = { _, value -> template.isGetSnListFromServer = value ?: false }
        )
    }

    /**
     * Backed by isCheckUnitTask, and a null save stores false.
     */
    private fun checkUnitTaskItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_CHECK_UNIT_TASK",
            title = resourcesProvider.getString(R.string.title_doc_template_is_check_unit_task),
            isChecked = template.isCheckUnitTask,
            data = template.isCheckUnitTask,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_check_unit_task),
            save = { _, value -> template.isCheckUnitTask = value ?: false }
        )
    }

    /**
     * Last row added by get. It reads and writes isLoadDocLogs, and a null save stores false.
     */
    private fun loadDocLogsItem(template: Template): SettingsItem {
        return SettingsItem.Detail.BooleanItem(
            id = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_LOAD_DOC_LOGS",
            title = resourcesProvider.getString(R.string.title_doc_template_is_load_doc_logs),
            isChecked = template.isLoadDocLogs,
            data = template.isLoadDocLogs,
            hint = resourcesProvider.getString(R.string.title_doc_template_is_load_doc_logs),
            save = { _, value -> template.isLoadDocLogs = value ?: false }
        )
    }
}
