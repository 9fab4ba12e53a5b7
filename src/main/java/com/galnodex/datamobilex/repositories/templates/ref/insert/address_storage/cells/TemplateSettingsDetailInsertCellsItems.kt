/*
 * Builds the cell-handling rows of the insert address-storage template settings from
 * template.insertSettings. Each row carries a save lambda that writes the user's choice back into
 * that same insertSettings object. List rows pair an enum's entries with a label, usually taken
 * from a string array by ordinal. The rows shown depend on useCellMode and enterCellType as read
 * at call time, and a save only assigns a field, so the row set changes only when get is called
 * again.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.address_storage.cells

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellPosition
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertCellsItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

    private val idConstInsertCells = TemplateSettingsItemConst.Insert.AddressStorage.Cells

    /**
     * The use-cell row is always first. With UseCell.NONE the result has one item. Otherwise five
     * more follow, and the position row is added only for AFTER_ART. For example, a non-NONE mode
     * with BEFORE_ART gives 6 items, and with AFTER_ART gives 7.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val settingsItems = mutableListOf<SettingsItem>()
        // Режим работы с ячейками
        settingsItems.add(useCellItem(template))
        // The remaining cell options only matter when cells are in use, so they are hidden
        // entirely for NONE.
        if (template.insertSettings.useCellMode != UseCell.NONE) {
            // Тип ввода ячейки
            settingsItems.add(inputCellItem(template))
            // Проверка ячеек из задания
            settingsItems.add(checkCellByTaskItem(template))
            // Ячейка считается полностью собранной
            settingsItems.add(handleWholeCellItem(template))
            // Загрузить из заявки
            settingsItems.add(loadCellsFromServerTaskItem(template))
            // Тип ячейки группы
            settingsItems.add(groupCellTypeTaskItem(template))
            // Положение при вводе ячейки
            if(template.insertSettings.enterCellType == EnterCellType.AFTER_ART)
                {
                    // Position of cell entry is offered only when the cell is entered after the
                    // article; for other entry types the stored enterCellPosition is left
                    // untouched.
                    settingsItems.add(enterCellPositionItem(template))
                }
        }
        // Order of additions is the display order.
        return settingsItems
    }



    /**
     * Shows the current mode label and preselects it by ordinal. For example, ordinal 2 shows the
     * third string of doc_find_cell_variants. The array order must match the UseCell declaration
     * order, or labels shift or indexing fails. A null selection saves NONE.
     */
    private fun useCellItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL"
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell)
        val valueText = getCellUsageValueText(template.insertSettings.useCellMode.ordinal)
        return SettingsItem.Detail.ListItem(
            id = id,
            title = title,
            data = UseCell.entries.toList(),
            value = template.insertSettings.useCellMode,
            selectedIndex = template.insertSettings.useCellMode.ordinal,
            valueTitle = valueText,
            textItem = { selectedId, _ ->
                getCellUsageValueText(selectedId)
            },
            save = { _, selectedObj ->
                template.insertSettings.useCellMode = selectedObj ?: UseCell.NONE
            },
        )
    }

    /**
     * Same ordinal-to-array labelling as the use-cell row, using doc_cell_enter_type. A null
     * selection falls back to BEFORE_ART, which also hides the position row on the next rebuild.
     */
    private fun inputCellItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_INPUT"
        val title = resourcesProvider.getString(R.string.title_doc_template_enter_cell)
        val valueText = getEnterCellTypeValueText(template.insertSettings.enterCellType.ordinal)
        return SettingsItem.Detail.ListItem(
            id = id,
            title = title,
            data = EnterCellType.entries.toList(),
            value = template.insertSettings.enterCellType,
            selectedIndex = template.insertSettings.enterCellType.ordinal,
            valueTitle = valueText,
            textItem = { selectedId, _ ->
                getEnterCellTypeValueText(selectedId)
            },
            save = { _, selectedObj ->
                template.insertSettings.enterCellType = selectedObj ?: EnterCellType.BEFORE_ART
            },
        )
    }

    /**
     * Checkbox row with both title and valueTitle from the same string resource; a null selection
     * is stored as false.
     */
    private fun checkCellByTaskItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_TASK_VERIFY"
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell_on_task)
        val secondTitle = resourcesProvider.getString(R.string.title_doc_template_use_cell_on_task)
        return SettingsItem.Detail.BooleanItem(
            id = id,
            title = title,
            isChecked = template.insertSettings.isCheckCellByTask,
            data = template.insertSettings.isCheckCellByTask,
            valueTitle = secondTitle,
            save = { _, selectedObj ->
                template.insertSettings.isCheckCellByTask = selectedObj ?: false
            }
        )
    }

    /**
     * Checkbox row for treating a cell as fully collected; the same resource supplies both texts
     * and null is stored as false.
     */
    private fun handleWholeCellItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_WHOLE_CELL_CAN_BE_APPLY"
        val title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_cell)
        val secondTitle = resourcesProvider.getString(R.string.title_doc_template_handle_whole_cell)
        return SettingsItem.Detail.BooleanItem(
            id = id,
            title = title,
            isChecked = template.insertSettings.isHandleWholeCell,
            data = template.insertSettings.isHandleWholeCell,
            valueTitle = secondTitle,
            save = { _, selectedObj ->
                template.insertSettings.isHandleWholeCell = selectedObj ?: false
            }
        )
    }

    /**
     * Checkbox row for taking cells from the server task; null is stored as false.
     */
    private fun loadCellsFromServerTaskItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_LOAD_CELLS_FROM_SERVER"
        val title = resourcesProvider.getString(R.string.title_doc_template_get_doc_cells_from_server)
        val secondTitle = resourcesProvider.getString(R.string.title_doc_template_get_doc_cells_from_server)
        return SettingsItem.Detail.BooleanItem(
            id = id,
            title = title,
            isChecked = template.insertSettings.isGetCellsFromServer,
            data = template.insertSettings.isGetCellsFromServer,
            valueTitle = secondTitle,
            save = { _, selectedObj ->
                template.insertSettings.isGetCellsFromServer = selectedObj ?: false
            }
        )
    }

    /**
     * Labels come from doc_group_cell_type by ordinal, so that array must follow the GroupCellType
     * order. A null selection saves GROUP.
     */
    private fun groupCellTypeTaskItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_GROUP_CELL_TYPE"
        val title = resourcesProvider.getString(R.string.title_doc_template_group_cell)
        val valueText = getGroupCellTypeValueText(template.insertSettings.groupCellType.ordinal)
        return SettingsItem.Detail.ListItem(
            id = id,
            title = title,
            data = GroupCellType.entries.toList(),
            value = template.insertSettings.groupCellType,
            selectedIndex = template.insertSettings.groupCellType.ordinal,
            valueTitle = valueText,
            textItem = { selectedId, _ ->
                getGroupCellTypeValueText(selectedId)
            },
            save = { _, selectedObj ->
                template.insertSettings.groupCellType = selectedObj ?: GroupCellType.GROUP
            },
        )
    }

    /**
     * Labels come from the enum's own stringValue rather than a string array, so they do not
     * depend on ordinal alignment. textItem yields an empty string when the object passed is null,
     * and a null selection saves DEFAULT.
     */
    private fun enterCellPositionItem(template: Template): SettingsItem {
        val id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_ENTER_CELL_POSITION"
        val title = resourcesProvider.getString(R.string.title_doc_template_enter_cell_position)
        val valueText = template.insertSettings.enterCellPosition.stringValue(resourcesProvider)
        return SettingsItem.Detail.ListItem(
            id = id,
            title = title,
            data = EnterCellPosition.entries.toList(),
            value = template.insertSettings.enterCellPosition,
            selectedIndex = template.insertSettings.enterCellPosition.ordinal,
            valueTitle = valueText,
            textItem = { _, selectedObj ->
                selectedObj?.stringValue(resourcesProvider).orEmpty()
            },
            save = { _, selectedObj ->
                template.insertSettings.enterCellPosition = selectedObj ?: EnterCellPosition.DEFAULT
            },
        )
    }

    /**
     * The resource array is read again on every call and indexed directly; an index past its end
     * throws instead of returning a default label.
     */
    private fun getCellUsageValueText(index: Int) = resourcesProvider.getStringArray(R.array.doc_find_cell_variants)[index]

    /**
     * Index is an EnterCellType ordinal, or the selected position passed by the list row.
     */
    private fun getEnterCellTypeValueText(index: Int) = resourcesProvider.getStringArray(R.array.doc_cell_enter_type)[index]

    /**
     * Index is a GroupCellType ordinal, or the selected position passed by the list row.
     */
    private fun getGroupCellTypeValueText(index: Int) = resourcesProvider.getStringArray(R.array.doc_group_cell_type)[index]
}
