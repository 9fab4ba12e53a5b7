/*
 * Builds the settings rows for the cells and tare part of a template's selection settings. get
 * returns two categories, each assembled from per-field row builders; every row reads its current
 * value from template.selectSettings and carries a save lambda that writes the chosen value back
 * into that same Template object, so saving a row changes the template passed in. Which rows
 * appear is decided when the list is built: the cell category shows only its mode selector while
 * useCellMode is NONE, and the tare category adds its whole-tare switch only when useTareMode is
 * USE, so the list has to be rebuilt after a mode change before the other rows show or hide.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.cells

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Settings items for Selection cells detail settings screen.
 */
class TemplateSettingsDetailSelectCellsItems(private val resourcesProvider: ResourcesProvider) :
    TemplateSettingsItem {

    /**
     * Id constants
     */
    private val idConstSelectCells = TemplateSettingsItemConst.Select.AddressStorage.Cells
    private val idConstSelectTare = TemplateSettingsItemConst.Select.AddressStorage.Tare

    /**
     * Helpers
     */
    private fun getCellUsageValueText(index: Int): String {
        // The label is found by position in a string array, so the array's order must match the
        // enum's declaration order, since callers pass an ordinal; an index at or past the array's
        // size fails at runtime.
        return resourcesProvider.getStringArray(R.array.doc_find_cell_variants)[index]
    }

    private fun getEnterCellTypeValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_cell_enter_type)[index]
    }

    private fun getUseTareValueText(index: Int): String {
        return resourcesProvider.getStringArray(R.array.doc_use_tare_variants)[index]
    }

    /**
     * Use cell item
     */
    private fun useCellItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell)
        // data lists every UseCell constant in declaration order, so the row at position i holds
        // the constant with ordinal i; that keeps selectedIndex, valueTitle and the textItem
        // labels aligned with the same array entries. For example, a mode with ordinal 2 is
        // preselected at index 2 and shows array entry 2.
        return SettingsItem.Detail.ListItem<UseCell>(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL",
            title = title,
            data = UseCell.values().toList(),
            value = template.selectSettings.useCellMode,
            selectedIndex = template.selectSettings.useCellMode.ordinal,
            valueTitle = getCellUsageValueText(template.selectSettings.useCellMode.ordinal),
            textItem = { index, _ ->
                getCellUsageValueText(index)
            }, save = { _, newItem ->
                template.selectSettings.useCellMode = (newItem ?: UseCell.NONE)
            })
    }

    /**
     * Input cell item
     */
    private fun inputCellItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_enter_cell)
        // Same position-to-ordinal pairing as the use-cell row, here over EnterCellType and the
        // cell enter-type label array.
        return SettingsItem.Detail.ListItem<EnterCellType>(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_INPUT",
            title = title,
            data = EnterCellType.values().toList(),
            value = template.selectSettings.enterCellType,
            selectedIndex = template.selectSettings.enterCellType.ordinal,
            valueTitle = getEnterCellTypeValueText(template.selectSettings.enterCellType.ordinal),
            textItem = { index, _ ->
                getEnterCellTypeValueText(index)
            }, save = { _, newItem ->
                template.selectSettings.enterCellType = (newItem ?: EnterCellType.BEFORE_ART)
            })
    }

    /**
     * Check cell by task item
     */
    private fun checkCellByTaskItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell_on_task)
        // The title string serves as both title and valueTitle, and isChecked and data both hold
        // the current flag. The cell-related switches below are built the same way.
        return SettingsItem.Detail.BooleanItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_TASK_VERIFY",
            isChecked = template.selectSettings.isCheckCellByTask,
            title = title,
            data = template.selectSettings.isCheckCellByTask,
            valueTitle = title,
            save = { _, newItem ->
                template.selectSettings.isCheckCellByTask = newItem ?: false
            })
    }

    /**
     * Handle whole cell item
     */
    private fun handleWholeCellItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_cell)
        return SettingsItem.Detail.BooleanItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_WHOLE_CELL_CAN_BE_APPLY",
            isChecked = template.selectSettings.isHandleWholeCell,
            title = title,
            data = template.selectSettings.isHandleWholeCell,
            valueTitle = title,
            save = { _, newItem ->
                template.selectSettings.isHandleWholeCell = newItem ?: false
            })
    }

    /**
     * Load cell from server item
     */
    private fun loadCellFromServerItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_get_doc_cells_from_server)
        return SettingsItem.Detail.BooleanItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_LOAD_CELLS_FROM_SERVER",
            isChecked = template.selectSettings.isGetCellsFromServer,
            title = title,
            data = template.selectSettings.isGetCellsFromServer,
            valueTitle = title,
            save = { _, newItem ->
                template.selectSettings.isGetCellsFromServer = newItem ?: false
            })
    }

    /**
     * User tare item
     */
    private fun userTareItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_tare)
        // Same position-to-ordinal pairing over UseTareMode; the title string is the one the tare
        // category also uses as its header.
        return SettingsItem.Detail.ListItem<UseTareMode>(
            id = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP_USE_TARE_MODE",
            title = title,
            data = UseTareMode.values().toList(),
            value = template.selectSettings.useTareMode,
            selectedIndex = template.selectSettings.useTareMode.ordinal,
            valueTitle = getUseTareValueText(template.selectSettings.useTareMode.ordinal),
            textItem = { index, _ ->
                getUseTareValueText(index)
            }, save = { _, newItem ->
                template.selectSettings.useTareMode = newItem ?: UseTareMode.NOT_USE
            })
    }

    /**
     * Can handle whole tare item
     */
    private fun canHandleWholeTare(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_tare)
        return SettingsItem.Detail.BooleanItem(
            id = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP_CAN_HANDLE_WHOLE_TARE",
            isChecked = template.selectSettings.isHandleWholeTare,
            title = title,
            data = template.selectSettings.isHandleWholeTare,
            valueTitle = title,
            save = { _, newItem ->
                template.selectSettings.isHandleWholeTare = newItem ?: false
            })
    }

    /**
     * Cell group item
     */
    private fun cellsGroupItem(template: Template): SettingsItem {
        // The category header reuses the use-cell title, so it reads the same as its first row.
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell)
        // The mode selector is always the first row, so the mode can be changed even when the
        // dependent rows are hidden.
        val groupItems = mutableListOf<SettingsItem>(useCellItem(template))
        // The check uses the mode stored when the list is built. With NONE the category holds one
        // row; with any other mode it holds five, in the order enter type, task check, whole cell,
        // server load.
        if (template.selectSettings.useCellMode != UseCell.NONE) {
            groupItems.add(inputCellItem(template))
            groupItems.add(checkCellByTaskItem(template))
            groupItems.add(handleWholeCellItem(template))
            groupItems.add(loadCellFromServerItem(template))
        }

        return SettingsItem.Category(
            id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP",
            title = title,
            subItems = groupItems
        )
    }

    /**
     * Tare group item
     */
    private fun tareGroupItem(template: Template): SettingsItem {
        val groupItems = mutableListOf<SettingsItem>(userTareItem(template))
        // Only USE adds the whole-tare switch. Any other mode leaves the category with its single
        // mode row.
        if (template.selectSettings.useTareMode == UseTareMode.USE) {
            groupItems.add(canHandleWholeTare(template))
        }

        return SettingsItem.Category(
            id = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP",
            title = resourcesProvider.getString(R.string.title_doc_template_tare),
            subItems = groupItems
        )
    }

    /**
     * It provides settings list items.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        // isFromDoc does not change the result here. The order is fixed: the cells category first,
        // then the tare category, each rebuilt from the template's current values on every call.
        return listOf(
            cellsGroupItem(template),
            tareGroupItem(template)
        )
    }
}
