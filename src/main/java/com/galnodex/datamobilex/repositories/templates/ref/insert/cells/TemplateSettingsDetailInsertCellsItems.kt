/*
 * Builds the settings tree for a template's cell and tare options: one category for cells and one
 * for tare, each made of list and boolean items read from template.insertSettings. Every item's
 * save lambda writes the user's choice straight back into that same insertSettings object, so the
 * template is the only shared state. List labels come from string arrays indexed by enum ordinal,
 * so each array must follow its enum's declaration order. Dependent items are added only when the
 * current mode enables them, so a mode change shows up in the tree only when get is called again.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.cells

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertCellsItems(
    private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {
    private val idConstInsertTare: TemplateSettingsItemConst.Insert.AddressStorage.Tare = TemplateSettingsItemConst.Insert.AddressStorage.Tare
    private val idConstInsertCells: TemplateSettingsItemConst.Insert.AddressStorage.Cells = TemplateSettingsItemConst.Insert.AddressStorage.Cells

    /**
     * Looks up the label by position in the string array, so index 0 gives the first UseCell
     * constant's label. The array needs at least as many entries as UseCell has constants, or an
     * out-of-range ordinal throws.
     */
    private fun getCellUsageValueText(value: Int) = resourcesProvider.getStringArray(R.array.doc_find_cell_variants)[value]
    private fun getUseTareValueText(value: Int) = resourcesProvider.getStringArray(R.array.doc_use_tare_variants)[value]

    /**
     * Builds the selector from every UseCell constant in declaration order, so the ordinal serves
     * both as the selected index and as the label index. A null selection is saved as NONE, which
     * makes cellsGroupItem drop the dependent cell items the next time the tree is built.
     */
    private fun useCellItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell)

        val valueText = getCellUsageValueText(template.insertSettings.useCellMode.ordinal)
        val listOfValues: List<UseCell> = UseCell.values().toList()
        val selectedItem: UseCell? = template.insertSettings.useCellMode
        val selectedItemIndex: Int = template.insertSettings.useCellMode.ordinal

        val item = SettingsItem.Detail.ListItem(
            id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL",
            title = title,
            data = listOfValues,
            selectedIndex = selectedItemIndex,
            value = selectedItem,
            valueTitle = valueText,
            textItem = { position, element -> getCellUsageValueText(position) },
            save = { position, element -> template.insertSettings.useCellMode = element ?: UseCell.NONE }
        )

        return item
    }
    /**
     * Works the same way as the use-cell selector, but for EnterCellType. A null selection falls
     * back to BEFORE_ART.
     */
    private fun inputCellItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_enter_cell)

        val valueText =
            getEnterCellTypeValueText(template.insertSettings.enterCellType.ordinal)
        val listOfValues: List<EnterCellType> = EnterCellType.values().toList()
        val selectedItem: EnterCellType? = template.insertSettings.enterCellType
        val selectedItemIndex: Int = template.insertSettings.enterCellType.ordinal

        val item = SettingsItem.Detail.ListItem(
            id = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_INPUT",
            title = title,
            data = listOfValues,
            selectedIndex = selectedItemIndex,
            value = selectedItem,
            valueTitle = valueText,
            textItem = { position, element ->
                getEnterCellTypeValueText(
                    position
                )
            },
            save = { position, element ->
                template.insertSettings.enterCellType = element ?: EnterCellType.BEFORE_ART
            }

        )
        return item
    }
    /**
     * Labels for EnterCellType, indexed by ordinal; like the other lookups, it throws if the array
     * is shorter than the enum.
     */
    private fun getEnterCellTypeValueText(value: Int) =
        resourcesProvider.getStringArray(R.array.doc_cell_enter_type)[value]
    /**
     * Boolean toggle for isGetCellsFromServer. The constructor receives the flag and the title
     * twice, in positional order, and a null saved value is stored as false.
     */
    private fun loadCellsFromServerTaskItem(template: Template): SettingsItem {
        val title =
            resourcesProvider.getString(R.string.title_doc_template_get_doc_cells_from_server)

        val item = SettingsItem.Detail.BooleanItem(
            "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_LOAD_CELLS_FROM_SERVER",
            template.insertSettings.isGetCellsFromServer,
            title,
            template.insertSettings.isGetCellsFromServer,
            title,
            save = { _, value ->
                template.insertSettings.isGetCellsFromServer = value ?: false
            }
        )

        return item
    }
    /**
     * Boolean toggle for isCheckCellByTask; a null saved value is stored as false.
     */
    private fun checkCellByTaskItem(template: Template): SettingsItem {
        val title =
            resourcesProvider.getString(R.string.title_doc_template_use_cell_on_task)

        val item = SettingsItem.Detail.BooleanItem(
            "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_TASK_VERIFY",
            template.insertSettings.isCheckCellByTask,
            title,
            template.insertSettings.isCheckCellByTask,
            title,
            save = { _, value ->
                template.insertSettings.isCheckCellByTask = value ?: false
            }
        )

        return item
    }
    /**
     * Boolean toggle for isHandleWholeCell; a null saved value is stored as false.
     */
    private fun handleWholeCellItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_cell)

        val item = SettingsItem.Detail.BooleanItem(
            "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_WHOLE_CELL_CAN_BE_APPLY",
            template.insertSettings.isHandleWholeCell,
            title,
            template.insertSettings.isHandleWholeCell,
            title,
            save = { _, value -> template.insertSettings.isHandleWholeCell = value ?: false }
        )

        return item
    }
    /**
     * Tare-mode selector built from every UseTareMode constant, with the ordinal used as the
     * selected index and the label index. A null selection is saved as NOT_USE.
     */
    private fun userTareItem(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_tare)

        val valueText = getUseTareValueText(template.insertSettings.useTareMode.ordinal)
        val listOfValues: List<UseTareMode> = UseTareMode.values().toList()
        val selectedItem: UseTareMode? = template.insertSettings.useTareMode
        val selectedItemIndex: Int = template.insertSettings.useTareMode.ordinal

        val item = SettingsItem.Detail.ListItem(
            id = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP_USE_TARE_MODE",
            title = title,
            data = listOfValues,
            selectedIndex = selectedItemIndex,
            value = selectedItem,
            valueTitle = valueText,
            textItem = { position, element -> getUseTareValueText(position) },
            save = { position, element -> template.insertSettings.useTareMode = element ?: UseTareMode.NOT_USE }
        )

        return item
    }
    /**
     * Toggle for isHandleWholeTare. tareGroupItem includes it only while the tare mode is USE.
     */
    private fun canHandleWholeTare(template: Template): SettingsItem {
        val title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_tare)

        val item = SettingsItem.Detail.BooleanItem(
            "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP_CAN_HANDLE_WHOLE_TARE",
            template.insertSettings.isHandleWholeTare,
            title,
            template.insertSettings.isHandleWholeTare,
            title,
            save = { _, value -> template.insertSettings.isHandleWholeTare = value ?: false }
        )

        return item
    }
    /**
     * The use-cell selector always comes first. The four dependent items follow in a fixed order
     * only when the mode is not NONE. For example, NONE gives a category with one sub-item, and
     * any other mode gives five.
     */
    private fun cellsGroupItem(template: Template): SettingsItem {
        val idConst = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP"
        val title = resourcesProvider.getString(R.string.title_doc_template_use_cell)
        val items = mutableListOf<SettingsItem>()
        items.add(useCellItem(template))
        // Checked against the mode stored at build time, not against a selection the user has not
        // saved yet.
        if (template.insertSettings.useCellMode != UseCell.NONE) {
            items.add(inputCellItem(template))
            items.add(checkCellByTaskItem(template))
            items.add(handleWholeCellItem(template))
            items.add(loadCellsFromServerTaskItem(template))
        }

        return SettingsItem.Category(id = idConst, title = title, subItems = items)
    }
    /**
     * Holds the tare selector plus, only for USE, the whole-tare toggle, so the category has one
     * sub-item or two.
     */
    private fun tareGroupItem(template: Template): SettingsItem {
        val idConst = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP"
        val title = ""
        val items = mutableListOf<SettingsItem>()
        items.add(userTareItem(template))
        if (template.insertSettings.useTareMode == UseTareMode.USE) {
            items.add(canHandleWholeTare(template))
        }

        return SettingsItem.Category(id = idConst, title = title, subItems = items)
    }

    /**
     * Returns the cells category followed by the tare category. Each call rebuilds both from the
     * template's current settings, and toList hands back a copy, so the mutable list built here is
     * not exposed.
     */
    override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()
        items.add(cellsGroupItem(template))
        items.add(tareGroupItem(template))

        return items.toList()
    }
}
