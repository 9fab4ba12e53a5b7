/*
 * Builds the scanning section of a template's settings screen as a list of nine rows. Each row
 * reads its current state from a Template and carries a save lambda that writes the user's choice
 * back into that same Template object. get calls one private builder per row, in display order.
 * Boolean rows turn a flag or an enum comparison into a checkbox, and list rows turn an enum's
 * ordinal into a label from a string array. Two rows share the uniqueBarcodeMode field, so saving
 * one changes what the other shows the next time the list is built.
 */
package com.galnodex.datamobilex.repositories.templates.ref.scanning

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.UniqueBarcode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Besides the resources provider it holds only two constant references, so one instance can build
 * rows for any number of templates.
 */
class TemplateSettingsDetailScanningItems(
	val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {
	private val idConstSearch = TemplateSettingsItemConst.Base.Scanning.Search
	private val idConstInput = TemplateSettingsItemConst.Base.Scanning.Input

	/**
	 * Builds fresh rows on every call, so each row's checked state and value reflect the template
	 * as it is now; a row built earlier does not update when another row saves.
	 */
	override fun get(template: Template, isFromDoc: Boolean): List<SettingsItem> {
		return listOf(
			useOnlineCatalogItem(template),
			userAllBarcodeTemplatesItem(template),
			searchBarcodePriorityItem(template),
			useAllBarcodesItem(template),
			uniqueBarcodeItem(template),
			onlyWeightBarcodesItem(template),
			newArtItem(template),
			inputCellWithOutScanItem(template),
			inputArtWithOutScanItem(template),
		)
	}

	/**
	 * A null isChecked from the save callback is stored as false, as in every boolean row here.
	 */
	private fun useAllBarcodesItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_USE_ALL_BARCODES",
			isChecked = template.isUseAllBarcodes,
			title = resourcesProvider.getString(R.string.title_doc_template_use_all_barcodes),
			data = template.isUseAllBarcodes,
			valueTitle = resourcesProvider.getString(R.string.title_doc_template_use_all_barcodes),
			save = { _, isChecked -> template.isUseAllBarcodes = isChecked ?: false },
		)
	}

	private fun userAllBarcodeTemplatesItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_USE_BARCODE_TEMPLATES",
			isChecked = template.isUseBarcodeTemplates,
			title = resourcesProvider.getString(R.string.title_doc_template_use_bc_templates),
			data = template.isUseBarcodeTemplates,
			valueTitle = resourcesProvider.getString(R.string.title_doc_template_use_bc_templates),
			save = { _, isChecked -> template.isUseBarcodeTemplates = isChecked ?: false },
		)
	}

	/**
	 * The checkbox stands for TASK only, so any other priority shows as unchecked. Saving
	 * unchecked or null always writes ARTS.
	 */
	private fun searchBarcodePriorityItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_SEARCH_IN_TASK_FIRST",
			isChecked = template.searchBarcodePriority == SearchBarcodePriority.TASK,
			title = resourcesProvider.getString(R.string.title_doc_template_search_in_task_first),
			data = template.searchBarcodePriority == SearchBarcodePriority.TASK,
			valueTitle = resourcesProvider.getString(R.string.title_doc_template_search_in_task_first),
			save = { _, isChecked ->
				template.searchBarcodePriority = when(isChecked ?: false) {
					true -> SearchBarcodePriority.TASK
					else -> SearchBarcodePriority.ARTS
				}
			},
		)
	}

	/**
	 * Checked only for FOR_ALL_BC. Saving false writes DISABLE whatever the previous mode was, so
	 * from FOR_ONLY_WEIGHT_BC a false save also drops the weight-only setting.
	 */
	private fun uniqueBarcodeItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_UNIQUE_BARCODES",
			isChecked = template.uniqueBarcodeMode == UniqueBarcode.FOR_ALL_BC,
			title = resourcesProvider.getString(R.string.title_doc_template_unique_bc),
			data = template.uniqueBarcodeMode == UniqueBarcode.FOR_ALL_BC,
			valueTitle = resourcesProvider.getString(R.string.title_doc_template_unique_bc),
			save = { _, isChecked ->
				template.uniqueBarcodeMode = when(isChecked ?: false) {
					true -> UniqueBarcode.FOR_ALL_BC
					false -> UniqueBarcode.DISABLE
				}
			},
		)
	}

	/**
	 * Shares uniqueBarcodeMode with the unique-barcode row. Unchecking writes FOR_ALL_BC, not the
	 * prior value: starting from DISABLE, checking and then unchecking this row ends at
	 * FOR_ALL_BC, so the unique-barcode row builds checked afterwards. If both rows save in one
	 * pass, the later save decides the mode.
	 */
	private fun onlyWeightBarcodesItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_WEIGHT_BARCODES_ONLY",
			isChecked = template.uniqueBarcodeMode == UniqueBarcode.FOR_ONLY_WEIGHT_BC,
			title = resourcesProvider.getString(R.string.title_doc_template_only_weight_bc),
			data = template.uniqueBarcodeMode == UniqueBarcode.FOR_ONLY_WEIGHT_BC,
			valueTitle = resourcesProvider.getString(R.string.title_doc_template_only_weight_bc),
			save = { _, isChecked ->
				template.uniqueBarcodeMode = when(isChecked ?: false) {
					true -> UniqueBarcode.FOR_ONLY_WEIGHT_BC
					false -> UniqueBarcode.FOR_ALL_BC
				}
			},
		)
	}

	/**
	 * selectedIndex and valueTitle both come from newArtAction.ordinal, and textItem maps an index
	 * directly into the doc_allow_variants array, so that array's entries must follow OnNewArt's
	 * declaration order. A null save value falls back to ALLOW.
	 */
	private fun newArtItem(template: Template): SettingsItem {
		return SettingsItem.Detail.ListItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP_NEW_ART",
			selectedIndex = template.newArtAction.ordinal,
			title = resourcesProvider.getString(R.string.title_doc_template_on_new_art),
			data = OnNewArt.entries,
			value = template.newArtAction,
			valueTitle = getNewArtValueText(template.newArtAction.ordinal),
			textItem = { index, _ -> getNewArtValueText(index)} ,
			save = {_, value -> template.newArtAction = value ?: OnNewArt.ALLOW},
		)
	}

	private fun inputCellWithOutScanItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP_INPUT_CELL_WITHOUT_SCAN",
			isChecked = template.isManualApplyCell,
			title = resourcesProvider.getString(R.string.title_settings_doc_cell_without_scan),
			data = template.isManualApplyCell,
			valueTitle = resourcesProvider.getString(R.string.title_settings_doc_cell_without_scan),
			save = { _, isChecked -> template.isManualApplyCell = isChecked ?: false }
		)
	}

	private fun inputArtWithOutScanItem(template: Template): SettingsItem {
		return SettingsItem.Detail.BooleanItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP_INPUT_ART_WITHOUT_SCAN",
			isChecked = template.isManualApplyArt,
			title = resourcesProvider.getString(R.string.title_doc_template_disable_manual_change_client_art_without_scan),
			data = template.isManualApplyArt,
			valueTitle = resourcesProvider.getString(R.string.title_doc_template_disable_manual_change_client_art_without_scan),
			save = { _, isChecked -> template.isManualApplyArt = isChecked ?: false }
		)
	}

	/**
	 * Loads the whole string array on each call and indexes it. The index must be below the
	 * array's size, or the lookup throws.
	 */
	private fun getNewArtValueText(index: Int): String {
		return resourcesProvider.getStringArray(R.array.doc_allow_variants)[index]
	}

	private fun getOnlineArtsCatalogValueText(index: Int): String {
		return resourcesProvider.getStringArray(R.array.doc_online_arts_catalog)[index]
	}
	/**
	 * Listed first by get although declared last. It uses the same ordinal-to-label scheme as
	 * newArtItem, with the doc_online_arts_catalog array. A null save value stores NOT_USE.
	 */
	private fun useOnlineCatalogItem(template: Template): SettingsItem {
		return SettingsItem.Detail.ListItem(
			id = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_USE_ONLINE_CATALOG",
			title = resourcesProvider.getString(R.string.title_doc_template_use_online_arts_catalog),
			data = OnlineArtsCatalog.entries,
			value = template.onlineArtsCatalog,
			selectedIndex = template.onlineArtsCatalog.ordinal,
			valueTitle = getOnlineArtsCatalogValueText(template.onlineArtsCatalog.ordinal),
			textItem = { index, _ -> getOnlineArtsCatalogValueText(index) },
			save = { _, value -> template.onlineArtsCatalog = value ?: OnlineArtsCatalog.NOT_USE },
		)
	}
}
