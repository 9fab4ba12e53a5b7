/*
 * Builds the rows of the document verification settings section. The rows are one list choice of
 * scan action, two integer fields and one boolean switch. Each call to get() reads
 * settingsManager.docs() again, so every row shows the values stored at the moment the list is
 * built. Each row's save lambda reads docs() again, changes only its own field and hands the whole
 * object back to saveDocs. This keeps the other stored fields as they are at save time.
 */
package com.galnodex.datamobilex.repositories.settings.ref.data.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.BooleanItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.IntItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.ListItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.SelectableRule

/**
 * Элементы настроек для раздела "Документы - Проверка".
 *
 * Предоставляет список настроек: действие при сканировании товара для подтверждения количества,
 * длина серийного номера, количество знаков после запятой в количестве,
 * сбор нерегламентированных упаковок.
 *
 * @constructor Создаёт экземпляр
 * @param resourcesProvider Поставщик локализованных ресурсов
 * @param settingsManager Менеджер настроек
 */
class SettingsDataDocsVerifyItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) : DataSettingsItem {

    /**
     * Public property that holds the SettingsItemConst.Data.Docs.Verify constant for this section.
     * The row ids in get() are separate string literals and do not come from it.
     */
    val idConst = SettingsItemConst.Data.Docs.Verify

    /**
     * Возвращает список элементов настроек раздела "Документы - Проверка".
     *
     * @return Список настроек для отображения в UI
     */
    override fun get(): List<SettingsItem> {
        // The serial number length is read once, so its data and its valueTitle come from the same
        // snapshot. The other rows call docs() separately for each field they need.
        val snLenght = settingsManager.docs().snLength

        // The list order sets the order of the four returned rows. The serial number length row
        // uses IntRule(1) with no range given. The decimal places row is limited by range 0..5, so
        // 3 is allowed and 6 falls outside. In the boolean row, a null value is saved as false
        // rather than skipped. In both integer rows, a null value leaves the settings unsaved.
        return listOf(
            // Действие при сканировании товара для подтверждения количества
            ListItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_COMMIT_ART_QUANTITY_BY_SCAN_ACTION",
                title = resourcesProvider.getString(R.string.title_settings_docs_verify_commit_art_quantity_by_scan),
                data = CommitArtScanAction.values().toList(),
                textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                value = settingsManager.docs().commitArtScanAction,
                valueTitle = settingsManager.docs().commitArtScanAction.stringValue(resourcesProvider),
                selectedIndex = settingsManager.docs().commitArtScanAction.id,
                hint = resourcesProvider.getString(R.string.hint_settings_docs_verify_commit_art_quantity_by_scan),
                save = { _, value ->
                    value?.let {
                        // A null selection does nothing. For any other value, docs() is read
                        // again, commitArtScanAction is set to the chosen enum value through also,
                        // and the whole object is passed to saveDocs.
                        settingsManager.saveDocs(settingsManager.docs().also { it.commitArtScanAction = value })
                    }
                }
            ),

            // Длина серийного номера
            IntItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_ART_LENGTH_SN",
                title = resourcesProvider.getString(R.string.title_settings_docs_verify_art_lenght_sn),
                hint = resourcesProvider.getString(R.string.title_settings_docs_verify_art_lenght_sn),
                data = snLenght,
                valueTitle = snLenght.toString(),
                rule = SelectableRule.IntRule(1),
                save = { _,value ->
                    settingsManager.docs().also { if(value != null) { it.snLength = value; settingsManager.saveDocs(it) } }
                }
            ),

            // Количество символов после десятичной точки в количестве
            IntItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_COUNT_DECIMAL_SYMBOLS_IN_QTY",
                title = resourcesProvider.getString(R.string.title_settings_doc_symbol_count_qty),
                hint = resourcesProvider.getString(R.string.hint_settings_doc_symbol_count_qty),
                data = settingsManager.docs().countDecimalSymbolsInQty,
                valueTitle = settingsManager.docs().countDecimalSymbolsInQty.toString(),
                rule = SelectableRule.IntRule(step = 1, range = 0..5),
                save = { _,value ->
                    settingsManager.docs().also { if(value != null) { it.countDecimalSymbolsInQty = value; settingsManager.saveDocs(it) } }
                }
            ),

            // Разрешить собирать нерегламентированные упаковки
            BooleanItem(
                id = "DATA_DOCS_GROUP_VERIFY_GROUP_CAN_COLLECT_UNREGULATED_PACKS",
                title = resourcesProvider.getString(R.string.title_settings_doc_unregulated_packs),
                hint = resourcesProvider.getString(R.string.hint_settings_doc_unregulated_packs),
                isChecked = settingsManager.docs().canCollectUnregulatedPack,
                save = { _,value ->
                    settingsManager.saveDocs(settingsManager.docs().also { it.canCollectUnregulatedPack = value ?: false })
                }
            ),
        )
    }
}
