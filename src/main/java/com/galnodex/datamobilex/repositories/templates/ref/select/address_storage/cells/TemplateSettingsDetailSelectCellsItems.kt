/*
 * Builds the settings rows for the cells part of a template's select settings. Each row reads its
 * current value from template.selectSettings and holds a save lambda that writes the chosen value
 * back into that same captured object. get decides which rows appear, based on the current
 * useCellMode and enterCellType. List rows get their text by indexing a string array with the enum
 * ordinal, so each enum's constant order must match its array's element order. The isFromDoc
 * argument is not read here.
 */
package com.galnodex.datamobilex.repositories.templates.ref.select.address_storage.cells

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

/**
 * Настройки для шаблона select раздела ячейки адресного хранения
 */
class TemplateSettingsDetailSelectCellsItems(
	private val resourcesProvider: ResourcesProvider
) : TemplateSettingsItem {

	// region Variables --------------------------------------------------------------------------
	private val idConstSelectCells = TemplateSettingsItemConst.Select.AddressStorage.Cells
	// endregion Variables -----------------------------------------------------------------------

	/**
	 * Возвращает список всех настроек ячеек для конкретного шаблона.
	 */
	override fun get(
		template: Template,
		isFromDoc: Boolean,
	): List<SettingsItem> = buildList {
		// The use-cell row is always added and comes first, so cells can be switched back on after
		// NONE was chosen.
		add(useCellItem(template))
		// Visibility uses the values at the moment get runs. A save that changes useCellMode or
		// enterCellType only changes the row set when get is called again.
		if (template.selectSettings.useCellMode != UseCell.NONE) {
			add(inputCellItem(template))
			add(checkCellByTaskItem(template))
			add(handleWholeCellItem(template))
			add(loadCellFromServerItem(template))
			add(groupCellTypeTaskItem(template))
			// Row counts: NONE gives one row, any other mode with BEFORE_ART gives six, and
			// AFTER_ART gives seven.
			if (template.selectSettings.enterCellType == EnterCellType.AFTER_ART) {
				add(enterCellPositionItem(template))
			}
		}
	}

	/**
	 * Offers every UseCell constant, and selectedIndex and both text fields all come from the
	 * ordinal. For example, the constant with ordinal 2 is shown as element 2 of
	 * doc_find_cell_variants. A null selection is saved as NONE, which leaves only this row the
	 * next time get builds the list.
	 */
	private fun useCellItem(
		template: Template,
	) = SettingsItem.Detail.ListItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL",
		title = resourcesProvider.getString(R.string.title_doc_template_use_cell),
		data = UseCell.values().toList(),
		value = template.selectSettings.useCellMode,
		selectedIndex = template.selectSettings.useCellMode.ordinal,
		valueTitle = getCellUsageValueText(template.selectSettings.useCellMode.ordinal),
		textItem = { idx, _ -> getCellUsageValueText(idx) },
		save = { _, item ->
			template.selectSettings.useCellMode = item ?: UseCell.NONE
		}
	)

	/**
	 * Метод отвечает за настройку типа ручного ввода ячеек.
	 */
	private fun inputCellItem(
		template: Template,
	) = SettingsItem.Detail.ListItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_INPUT",
		title = resourcesProvider.getString(R.string.title_doc_template_enter_cell),
		data = EnterCellType.values().toList(),
		value = template.selectSettings.enterCellType,
		selectedIndex = template.selectSettings.enterCellType.ordinal,
		valueTitle = getEnterCellTypeValueText(template.selectSettings.enterCellType.ordinal),
		textItem = { idx, _ -> getEnterCellTypeValueText(idx) },
		save = { _, type ->
			template.selectSettings.enterCellType = type ?: EnterCellType.BEFORE_ART
		}
	)

	/**
	 * Title and hint use the same string. The row reads and writes isCheckCellByTask, and a null
	 * flag from the row is stored as false.
	 */
	private fun checkCellByTaskItem(
		template: Template,
	) = SettingsItem.Detail.BooleanItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_TASK_VERIFY",
		title = resourcesProvider.getString(R.string.title_doc_template_use_cell_on_task),
		hint = resourcesProvider.getString(R.string.title_doc_template_use_cell_on_task),
		isChecked = template.selectSettings.isCheckCellByTask,
		data = template.selectSettings.isCheckCellByTask,
		save = { _, flag ->
			template.selectSettings.isCheckCellByTask = flag ?: false
		}
	)

	/**
	 * Mirrors checkCellByTaskItem but for isHandleWholeCell. A null flag is also stored as false.
	 */
	private fun handleWholeCellItem(
		template: Template,
	) = SettingsItem.Detail.BooleanItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_WHOLE_CELL_CAN_BE_APPLY",
		title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_cell),
		hint = resourcesProvider.getString(R.string.title_doc_template_handle_whole_cell),
		isChecked = template.selectSettings.isHandleWholeCell,
		data = template.selectSettings.isHandleWholeCell,
		save = { _, flag ->
			template.selectSettings.isHandleWholeCell = flag ?: false
		}
	)

	/**
	 * Same boolean-row pattern for isGetCellsFromServer, with null stored as false.
	 */
	private fun loadCellFromServerItem(
		template: Template,
	) = SettingsItem.Detail.BooleanItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_LOAD_CELLS_FROM_SERVER",
		title = resourcesProvider.getString(R.string.title_doc_template_get_doc_cells_from_server),
		hint = resourcesProvider.getString(R.string.title_doc_template_get_doc_cells_from_server),
		isChecked = template.selectSettings.isGetCellsFromServer,
		data = template.selectSettings.isGetCellsFromServer,
		save = { _, flag ->
			template.selectSettings.isGetCellsFromServer = flag ?: false
		}
	)

	/**
	 * Метод отвечает за настройку типа группировки ячеек.
	 */
	private fun groupCellTypeTaskItem(
		template: Template,
	) = SettingsItem.Detail.ListItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_GROUP_CELL_TYPE",
		title = resourcesProvider.getString(R.string.title_doc_template_group_cell),
		data = GroupCellType.values().toList(),
		value = template.selectSettings.groupCellType,
		selectedIndex = template.selectSettings.groupCellType.ordinal,
		valueTitle = getGroupCellTypeValueText(template.selectSettings.groupCellType.ordinal),
		textItem = { idx, _ -> getGroupCellTypeValueText(idx) },
		save = { _, type ->
			template.selectSettings.groupCellType = type ?: GroupCellType.GROUP
		}
	)

	/**
	 * Метод отвечает за настройку положения ручного ввода ячеек.
	 */
	private fun enterCellPositionItem(
		template: Template,
	) = SettingsItem.Detail.ListItem(
		id = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_ENTER_CELL_POSITION",
		title = resourcesProvider.getString(R.string.title_doc_template_enter_cell_position),
		data = EnterCellPosition.values().toList(),
		value = template.selectSettings.enterCellPosition,
		selectedIndex = template.selectSettings.enterCellPosition.ordinal,
		valueTitle = template.selectSettings.enterCellPosition.stringValue(resourcesProvider),
		textItem = { _, pos -> pos?.stringValue(resourcesProvider).orEmpty() },
		save = { _, position ->
			template.selectSettings.enterCellPosition = position ?: EnterCellPosition.DEFAULT
		}
	)

	/**
	 * Хелперы
	 */
	// region Helpers ----------------------------------------------------------------------------
	/**
	 * Текст для значений опции использования ячеек
	 */
	private fun getCellUsageValueText(
		useType: Int,
	): String {
		// useType is a UseCell ordinal, both from the selected value and from the row's index.
		// doc_find_cell_variants must have at least as many entries as UseCell has constants, or
		// indexing throws ArrayIndexOutOfBoundsException.
		return resourcesProvider.getStringArray(R.array.doc_find_cell_variants)[useType]
	}

	/**
	 * Текст для типа ручного ввода ячеек
	 */
	private fun getEnterCellTypeValueText(
		inputType: Int,
	): String {
		// inputType is an EnterCellType ordinal, so doc_cell_enter_type must list its texts in the
		// enum's declaration order. For example, element 0 labels the first constant.
		return resourcesProvider.getStringArray(R.array.doc_cell_enter_type)[inputType]
	}

	/**
	 * Текст для типа группировки ячеек
	 */
	private fun getGroupCellTypeValueText(
		type: Int,
	): String {
		// type is a GroupCellType ordinal, and doc_group_cell_type must be ordered like the enum.
		// A null choice saved by groupCellTypeTaskItem becomes GROUP, whose text is then read here
		// by its ordinal.
		return resourcesProvider.getStringArray(R.array.doc_group_cell_type)[type]
	}
	// endregion Helpers -------------------------------------------------------------------------
}
