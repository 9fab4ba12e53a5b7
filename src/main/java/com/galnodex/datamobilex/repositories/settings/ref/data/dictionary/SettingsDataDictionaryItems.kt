/*
 * Builds the list of settings rows for the dictionaries data section, each one backed by a field
 * of the general settings entity from SettingsManager. get() reads the current general settings
 * while it builds, so which rows appear and their shown values reflect the state at call time. The
 * image-mode row appears only for an online license. The auto-delete rows appear only for some
 * photo modes and the current toggle value. Every save callback re-reads the general entity,
 * changes one field and writes it back with saveGeneral, so a new row layout shows up only after
 * get() is called again.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.dictionary

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem, whose get() yields the rows; each dependency is used both when
 * building rows and later inside their save lambdas.
 */
class SettingsDataDictionaryItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Data.Dictionaries

    /**
     * A computed getter with no cache: each access calls settingsManager.general() again, so
     * within get() the value, title and selected index are each read separately.
     */
    val typeLoadPhoto: TypeLoadPhoto
        get() = settingsManager.general().typeLoadPhoto

    /**
     * Same uncached pattern as typeLoadPhoto, re-read from the general settings on every access.
     */
    val autoloadBooksType: AutoloadBooksType
        get() = settingsManager.general().autoloadBooksType

    /**
     * Builds a new list on every call; rows are added in a fixed order, and the conditions below
     * decide which are included, so the list has four to seven rows.
     */
    override fun get(): List<SettingsItem> {
        // Mutable only while the list is being built; it is returned as a read-only List at the
        // end.
        val settings = mutableListOf<SettingsItem>()

        // Rows inside this block exist only when the license reports the online type; otherwise
        // the image load mode cannot be changed from this screen.
        if (licenseProvider.isOnlineType()) {
            // =========================================================================== //
            // DATA_DICTIONARIES_ART_LOAD_IMAGES_MODE
            settings += SettingsItem.Detail.ListItem(
                id = "DATA_DICTIONARIES_ART_LOAD_IMAGES_MODE",
                title = resourcesProvider.getString(R.string.title_settings_dictionary_art_load_photo_mode),
                hint = resourcesProvider.getString(R.string.hint_settings_dictionary_art_load_photo_mode),
                value = typeLoadPhoto,
                valueTitle = typeLoadPhoto.stringValue(resourcesProvider),
                selectedIndex = typeLoadPhoto.id,
                data = TypeLoadPhoto.values().toList(),
                textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                save = { _, value ->
                    if (value != null) {
                        // The entity is fetched at save time rather than captured when the row was
                        // built, so the write starts from whatever general() returns at that
                        // moment.
                        val settingsEntity = settingsManager.general()
                        // Reached only for a non-null choice; a null selection leaves the stored
                        // mode unchanged. selectedIndex above uses the enum's id as a position in
                        // values(), so it picks the right entry only while each id equals its
                        // position.
                        settingsEntity.typeLoadPhoto = value
                        // The image mode also controls whether the auto-delete rows are built, but
                        // the change shows only when get() is next called.
                        settingsManager.saveGeneral(settingsEntity)
                    }
                }
            )
            // =========================================================================== //
        }

        // =========================================================================== //
        // DATA_DICTIONARIES_IS_PRICE_CHECKER_MODE
        settings += SettingsItem.Detail.BooleanItem(
            id = "DATA_DICTIONARIES_IS_PRICE_CHECKER_MODE",
            title = resourcesProvider.getString(R.string.title_settings_dictionary_is_price_checker_mode),
            hint = resourcesProvider.getString(R.string.hint_settings_dictionary_is_price_checker_mode),
            isChecked = settingsManager.general().usePriceCheckerMode,
            save = { _, checked ->
                val settingsEntity = settingsManager.general()
                settingsEntity.usePriceCheckerMode = checked ?: false
                settingsManager.saveGeneral(settingsEntity)
            }
        )
        // =========================================================================== //


        // =========================================================================== //
        // DATA_DICTIONARIES_BATCH_LOADING_MODE
        settings += SettingsItem.Detail.BooleanItem(
            id = "DATA_DICTIONARIES_BATCH_LOADING_MODE",
            title = resourcesProvider.getString(R.string.title_settings_dictionary_batch_loading),
            hint = resourcesProvider.getString(R.string.title_settings_dictionary_batch_loading_hint),
            isChecked = settingsManager.general().useBatchLoadingMode,
            save = { _, checked ->
                val settingsEntity = settingsManager.general()
                settingsEntity.useBatchLoadingMode = checked ?: false
                settingsManager.saveGeneral(settingsEntity)
            }
        )
        // =========================================================================== //


        // =========================================================================== //
        // DATA_DICTIONARIES_IS_NEED_AUTO_DELETE_ART_IMAGES
        // Auto-deletion only applies when photos are stored on the device
        if (typeLoadPhoto in arrayOf(TypeLoadPhoto.WITH_ARTS, TypeLoadPhoto.ON_OPEN)) {
            // Unlike the other boolean rows, this one sets no hint. A null checked value is saved
            // as false.
            settings += SettingsItem.Detail.BooleanItem(
                id = "DATA_DICTIONARIES_IS_NEED_AUTO_DELETE_ART_IMAGES",
                title = resourcesProvider.getString(R.string.title_settings_dictionary_use_auto_delete_images),
                isChecked = settingsManager.general().isNeedAutoDeleteArtImages,
                save = { _, checked ->
                    val settingsEntity = settingsManager.general()
                    settingsEntity.isNeedAutoDeleteArtImages = checked ?: false
                    settingsManager.saveGeneral(settingsEntity)
                }
            )
            // Checked against the stored flag at build time, so turning auto-delete on does not
            // add the days row until the list is rebuilt. For example, if the flag is false when
            // get() runs, only the toggle appears. The days row's save stores a null value as 0,
            // which falls outside the IntRule(1, null) bound it was given.
            if (settingsManager.general().isNeedAutoDeleteArtImages) {
                // DATA_DICTIONARIES_DAYS_BEFORE_AUTO_DELETE_ART_IMAGES
                settings += SettingsItem.Detail.IntItem(
                    id = "DATA_DICTIONARIES_DAYS_BEFORE_AUTO_DELETE_ART_IMAGES",
                    title = resourcesProvider.getString(R.string.title_settings_dictionary_days_before_auto_delete_images),
                    data = settingsManager.general().daysBeforeAutoDeleteArtImages,
                    valueTitle = resourcesProvider.getString(R.string.subtitle_settings_dictionary_days_before_auto_delete_images, settingsManager.general().daysBeforeAutoDeleteArtImages.toString()),
                    hint = resourcesProvider.getString(R.string.hint_settings_dictionary_days_before_auto_delete_images),
                    rule = SettingsItem.SelectableRule.IntRule(1, null),
                    save = { _, value ->
                        val settingsEntity = settingsManager.general()
                        settingsEntity.daysBeforeAutoDeleteArtImages = value ?: 0
                        settingsManager.saveGeneral(settingsEntity)
                    }
                )
            }
        }
        // =========================================================================== //

        // =========================================================================== //
        // DATA_DICTIONARIES_AUTOLOAD_BOOKS
        settings += SettingsItem.Detail.ListItem(
            id = "DATA_DICTIONARIES_AUTOLOAD_BOOKS",
            title = resourcesProvider.getString(R.string.title_settings_dictionary_autoloading_books),
            hint = resourcesProvider.getString(R.string.title_settings_dictionary_autoloading_books_hint),
            value = autoloadBooksType,
            valueTitle = autoloadBooksType.stringValue(resourcesProvider),
            selectedIndex = autoloadBooksType.id,
            data = AutoloadBooksType.values().toList(),
            textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
            save = { _, value ->
                if (value != null) {
                    // As with the image mode row, a null selection is ignored and nothing is
                    // written.
                    val settingsEntity = settingsManager.general()
                    // The selected AutoloadBooksType replaces the stored value. selectedIndex
                    // again relies on id matching the position in AutoloadBooksType.values().
                    settingsEntity.autoloadBooksType = value
                    // Persists the whole general entity, so any other field changed on that same
                    // object is written along with this one.
                    settingsManager.saveGeneral(settingsEntity)
                }
            }
        )
        // =========================================================================== //

        // =========================================================================== //
        // DATA_DICTIONARIES_SEARCH_ART_BY_BARCODE
        settings += SettingsItem.Detail.BooleanItem(
            id = "DATA_DICTIONARIES_SEARCH_ART_BY_BARCODE",
            title = resourcesProvider.getString(R.string.title_settings_dictionary_search_art_by_barcode),
            hint = resourcesProvider.getString(R.string.hint_settings_dictionary_search_art_by_barcode),
            isChecked = settingsManager.general().isSearchArtByBarcode,
            save = { _, checked ->
                val settingsEntity = settingsManager.general()
                settingsEntity.isSearchArtByBarcode = checked ?: false
                settingsManager.saveGeneral(settingsEntity)
            }
        )
        // =========================================================================== //

        return settings
    }
}
