/*
 * Serves the template settings screens by looking up a category id in a fixed table of item groups
 * keyed by string. The matching group builds the SettingsItem list for a given Template and
 * isFromDoc flag, while a null id yields the main items instead. Search reuses the same path: it
 * asks every table entry for its list and filters the merged result by text. Writes go the other
 * way, with each save overload handing the new value to the save callback carried by the item
 * itself, so this class holds no settings values of its own.
 */
package com.galnodex.datamobilex.repositories.templates

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsMainItems
import com.galnodex.datamobilex.repositories.templates.ref.addition_forms.TemplateSettingsDetailAdditionFormsItems
import com.galnodex.datamobilex.repositories.templates.ref.base.TemplateSettingsCommonItems
import com.galnodex.datamobilex.repositories.templates.ref.egais.TemplateSettingsDetailEgaisItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.TemplateSettingsDetailInsertGroupsItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.address_storage.TemplateSettingsDetailInsertAddressStorageItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.address_storage.cells.TemplateSettingsDetailInsertCellsItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.address_storage.tare.TemplateSettingsDetailInsertTareItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.common.TemplateSettingsDetailInsertCommonItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.pack.TemplateSettingsDetailInsertPackItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.scanning.TemplateSettingsDetailInsertScanningItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.sn.TemplateSettingsDetailInsertSNItems
import com.galnodex.datamobilex.repositories.templates.ref.insert.validations.TemplateSettingsDetailInsertValidationsItems
import com.galnodex.datamobilex.repositories.templates.ref.marking.TemplateSettingsDetailMarkingItems
import com.galnodex.datamobilex.repositories.templates.ref.multidoc.TemplateSettingsMultiDocItems
import com.galnodex.datamobilex.repositories.templates.ref.pack.TemplateSettingsPackItems
import com.galnodex.datamobilex.repositories.templates.ref.scanning.TemplateSettingsDetailScanningItems
import com.galnodex.datamobilex.repositories.templates.ref.select.TemplateSettingsDetailSelectGroupsItems
import com.galnodex.datamobilex.repositories.templates.ref.select.address_storage.TemplateSettingsDetailSelectAddressStorageItems
import com.galnodex.datamobilex.repositories.templates.ref.select.address_storage.cells.TemplateSettingsDetailSelectCellsItems
import com.galnodex.datamobilex.repositories.templates.ref.select.address_storage.tare.TemplateSettingsDetailSelectTareItems
import com.galnodex.datamobilex.repositories.templates.ref.select.common.TemplateSettingsDetailSelectCommonItems
import com.galnodex.datamobilex.repositories.templates.ref.select.pack.TemplateSettingsDetailSelectPackItems
import com.galnodex.datamobilex.repositories.templates.ref.select.scanning.TemplateSettingsDetailSelectScanningItems
import com.galnodex.datamobilex.repositories.templates.ref.select.sn.TemplateSettingsDetailSelectSNItems
import com.galnodex.datamobilex.repositories.templates.ref.select.validations.TemplateSettingsDetailSelectValidationsItems
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * The main items come in from outside, while every other group is created here from the one
 * ResourcesProvider.
 */
class TemplateDetailsSettingsRepository(
    private val resourcesProvider: ResourcesProvider,
    private val templateDetailSettingsMainItems: TemplateSettingsMainItems
) {
    /**
     * Each group below is built once per repository and then shared by get and getByMatch through
     * routes.
     */
    private val templateDetailsCommonItems = TemplateSettingsCommonItems(resourcesProvider)
    private val templateDetailsPackItems = TemplateSettingsPackItems(resourcesProvider)
    private val templateDetailsMultiDocItems = TemplateSettingsMultiDocItems(resourcesProvider)
    private val templateDetailsMarkingItems =
        TemplateSettingsDetailMarkingItems(resourcesProvider)
    private val templateDetailsEgaisItems =
        TemplateSettingsDetailEgaisItems(resourcesProvider)
    private val templateDetailsAdditionFormsItems =
        TemplateSettingsDetailAdditionFormsItems(resourcesProvider)
    private val templateDetailsScanningItems =
        TemplateSettingsDetailScanningItems(resourcesProvider)

    /**
     * Select and insert groups mirror each other: a group entry, then common, scanning,
     * validations, address storage with cells and tare, serial numbers and pack.
     */
    private val templateDetailsSelectGroup =
        TemplateSettingsDetailSelectGroupsItems(resourcesProvider)
    private val templateDetailsSelectCommonItems =
        TemplateSettingsDetailSelectCommonItems(resourcesProvider)
    private val templateDetailsSelectScanningItems =
        TemplateSettingsDetailSelectScanningItems(resourcesProvider)
    private val templateDetailsSelectValidationsItems =
        TemplateSettingsDetailSelectValidationsItems(resourcesProvider)
    private val templateSettingsDetailSelectAddressStorageItems =
        TemplateSettingsDetailSelectAddressStorageItems(resourcesProvider)
    private val templateSettingsDetailSelectCellsItems =
        TemplateSettingsDetailSelectCellsItems(resourcesProvider)
    private val templateSettingsDetailSelectTareItems =
        TemplateSettingsDetailSelectTareItems(resourcesProvider)
    private val templateDetailsSelectSNItems =
        TemplateSettingsDetailSelectSNItems(resourcesProvider)
    private val templateDetailsSelectPackItems =
        TemplateSettingsDetailSelectPackItems(resourcesProvider)

    /**
     * Insert instances are distinct from their select counterparts even where the group kinds
     * match, and each has its own route key with the INSERT prefix.
     */
    private val templateDetailsInsertGroup =
        TemplateSettingsDetailInsertGroupsItems(resourcesProvider)
    private val templateDetailsInsertCommonItems =
        TemplateSettingsDetailInsertCommonItems(resourcesProvider)
    private val templateDetailsInsertScanningItems =
        TemplateSettingsDetailInsertScanningItems(resourcesProvider)
    private val templateDetailsInsertValidationsItems =
        TemplateSettingsDetailInsertValidationsItems(resourcesProvider)
    private val templateSettingsDetailInsertAddressStorageItems =
        TemplateSettingsDetailInsertAddressStorageItems(resourcesProvider)
    private val templateSettingsDetailInsertCellsItems =
        TemplateSettingsDetailInsertCellsItems(resourcesProvider)
    private val templateSettingsDetailInsertTareItems =
        TemplateSettingsDetailInsertTareItems(resourcesProvider)
    private val templateDetailsInsertSNItems =
        TemplateSettingsDetailInsertSNItems(resourcesProvider)
    private val templateDetailsInsertPackItems =
        TemplateSettingsDetailInsertPackItems(resourcesProvider)


    /**
     * Keys are the category ids accepted by get, and an id missing from this map gives an empty
     * list rather than an error. Because this is a HashMap, getAll visits the entries in no
     * guaranteed order.
     */
    private val routes: HashMap<String, TemplateSettingsItem> = hashMapOf(
        "TEMPLATES_BASE_COMMON" to templateDetailsCommonItems,
        "TEMPLATES_BASE_PACK" to templateDetailsPackItems,
        "TEMPLATES_BASE_MULTI_DOC" to templateDetailsMultiDocItems,
        "TEMPLATES_BASE_MARKING" to templateDetailsMarkingItems,
        "TEMPLATES_BASE_EGAIS" to templateDetailsEgaisItems,
        "TEMPLATES_BASE_DOC_SET_HEADER_FORMS" to templateDetailsAdditionFormsItems,
        "TEMPLATES_BASE_SCANNING" to templateDetailsScanningItems,

        "SELECT" to templateDetailsSelectGroup,
        "SELECT_COMMON" to templateDetailsSelectCommonItems,
        "SELECT_SCANNING" to templateDetailsSelectScanningItems,
        "SELECT_VALIDATIONS" to templateDetailsSelectValidationsItems,
        "SELECT_ADDRESS_STORAGE" to templateSettingsDetailSelectAddressStorageItems,
        "SELECT_ADDRESS_STORAGE_GROUP_CELLS" to templateSettingsDetailSelectCellsItems,
        "SELECT_ADDRESS_STORAGE_GROUP_TARE" to templateSettingsDetailSelectTareItems,
        "SELECT_SN" to templateDetailsSelectSNItems,
        "SELECT_PACK" to templateDetailsSelectPackItems,
        "INSERT" to templateDetailsInsertGroup,
        "INSERT_COMMON" to templateDetailsInsertCommonItems,
        "INSERT_SCANNING" to templateDetailsInsertScanningItems,
        "INSERT_VALIDATIONS" to templateDetailsInsertValidationsItems,
        "INSERT_ADDRESS_STORAGE" to templateSettingsDetailInsertAddressStorageItems,
        "INSERT_ADDRESS_STORAGE_GROUP_CELLS" to templateSettingsDetailInsertCellsItems,
        "INSERT_ADDRESS_STORAGE_GROUP_TARE" to templateSettingsDetailInsertTareItems,
        "INSERT_SN" to templateDetailsInsertSNItems,
        "INSERT_PACK" to templateDetailsInsertPackItems
    )

    /**
     * For a list choice, the callback gets the chosen position first and the value second, and a
     * null index is passed on unchanged.
     */
    fun <T> save(
        item: SettingsItem.Detail.ListItem<T>,
        value: T,
        index: Int?
    ) {
        // When the item has no save callback, the safe call skips the write silently, and this
        // holds for every overload here.
        item.save?.invoke(index, value)
    }

    /**
     * In the multi-select variant, positions and values travel as two lists, index before value,
     * in the same order as the single-choice overload.
     */
    fun <T : Any?> save(
        item: SettingsItem.Detail.MultiSelectListItem<T>,
        value: List<T>,
        index: List<Int>
    ) {
        item.save?.invoke(index, value)
    }

    /**
     * Unlike the list overloads, the scalar ones pass the item itself as the callback's first
     * argument, then the value, which may be null for the int, float and string items.
     */
    fun save(
        item: SettingsItem.Detail.IntItem,
        value: Int?
    ) {
        item.save?.invoke(item, value)
    }

    fun save(
        item: SettingsItem.Detail.FloatItem,
        value: Float?
    ) {
        item.save?.invoke(item, value)
    }

    fun save(
        item: SettingsItem.Detail.StringItem,
        value: String?
    ) {
        item.save?.invoke(item, value)
    }

    /**
     * Boolean is the one scalar whose value cannot be null.
     */
    fun save(
        item: SettingsItem.Detail.BooleanItem,
        value: Boolean
    ) {
        item.save?.invoke(item, value)
    }

    /**
     * Searches all routed groups at once. For value "pack", an item titled "Pack size" matches,
     * and so does an item whose subtitle holds "PACK", since both checks ignore case.
     */
    fun getByMatch(template: Template, value: String, isFromDoc: Boolean): List<SettingsItem> {
        return getAll(template, isFromDoc).filter {
            // Category entries are dropped even when their title matches, and a null subtitle
            // counts as no match rather than failing.
            it.elementType !in arrayOf(SettingsItem.Type.CATEGORY)
                    && (it.title.contains(value, ignoreCase = true)
                    || it.subtitle?.contains(value, ignoreCase = true) == true)
        }
    }

    /**
     * Builds each group's list afresh on every call and merges them in the map's key order. A null
     * category is never passed here, so the main items are left out of search results.
     */
    private fun getAll(template: Template, isFromDoc: Boolean) =
        routes.keys
            .flatMap { pCategoryId: String ->
                get(template, pCategoryId, isFromDoc)
            }.toCollection(ArrayList())

    fun get(template: Template, categoryId: String?, isFromDoc: Boolean): List<SettingsItem> {
        // A null id means the top level, served by the injected main items without consulting the
        // template or flag.
        if (categoryId == null)
            return templateDetailSettingsMainItems.get()

        // Known ids delegate with the same template and flag, while an unknown id, such as a
        // misspelled key, returns an empty list instead of throwing.
        return routes[categoryId]
            ?.get(template, isFromDoc) ?: listOf()
    }

}
