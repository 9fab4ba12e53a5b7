/*
 * Builds the six settings rows that pick a print template for the ART, KIZ, PROMO_ART, DOC, PACK
 * and BARCODE_COPY template types. get() loads the printer's stored templates on the IO dispatcher
 * and blocks the caller until they arrive. For each type it then shows the matching printer
 * template name, or the name kept in the print settings if there is no match. Each row's save
 * callback writes the chosen name to the repository when a template list was loaded, and to the
 * print settings when none was. All six callbacks capture the same loaded list and settings
 * snapshot, so they act on the state as it was when get() ran.
 */
package com.galnodex.datamobilex.repositories.settings.ref.device.printing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The injected managers and repositories are used while the rows are built and again later from
 * the save callbacks, which reach them through this instance.
 */
class SettingsDevicePrintingTemplatesItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val printerTemplatesRepository: PrinterTemplatesRepository,
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Device.Printing.Templates

    /**
     * Each call re-reads both the settings and the templates, so calling get() again is how saved
     * changes appear. The value and valueTitle strings are fixed when the list is built and do not
     * follow later saves.
     */
    override fun get(): List<SettingsItem> {
        // This settings snapshot supplies the fallback names. Every save callback later passes it
        // to getPrinterId.
        val savedPrintSettings = settingsManager.print()
        // This is a var because the runBlocking lambda assigns it. Because that lambda modifies
        // it, Kotlin cannot smart-cast it to non-null later, which is why the callbacks use !!
        // right after their own null check. Null means no printer templates, and it sends both
        // display and saving to the print settings.
        var printerTemplates: List<PrinterTemplateEntity>? = null

        // runBlocking holds the thread that called get() until the use case finishes on
        // Dispatchers.IO, so the rows are built only once the template list is known.
        runBlocking(Dispatchers.IO) {
            val printerTemplatesResult = getPrinterTemplatesUseCase.run()
            // If getOrElse yields null, printerTemplates stays null and every row falls back to
            // savedPrintSettings. A non-null list, even an empty one, makes the callbacks write to
            // the repository instead.
            printerTemplates = printerTemplatesResult.getOrElse(null)
        }

        // Берём шаблоны печати принтера, иначе шаблоны из настроек.
        val printTemplateArt =
            printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.ART }?.templateName
                ?: savedPrintSettings.printTemplateArt
        // Like the ART lookup above, this takes the first KIZ template in list order. If the list
        // is null, empty or has no KIZ entry, the printTemplateKiz settings value is used.
        val printTemplateKiz =
            printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.KIZ }?.templateName
                ?: savedPrintSettings.printTemplateKiz
        // The PROMO_ART template type supplies the value shown under the discount title, and its
        // fallback is the printTemplateDiscount settings field.
        val printTemplateDiscount =
            printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.PROMO_ART }?.templateName
                ?: savedPrintSettings.printTemplateDiscount
        // DOC follows the same first-match-then-settings rule, with printTemplateDoc as the
        // fallback.
        val printTemplateDoc =
            printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.DOC }?.templateName
                ?: savedPrintSettings.printTemplateDoc
        // PACK also falls back, to printTemplatePack.
        val printTemplatePack =
            printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.PACK }?.templateName
                ?: savedPrintSettings.printTemplatePack
        // BARCODE_COPY falls back to printTemplateBarcodeCopy.
        val printTemplateBarcodeCopy =
            printerTemplates?.firstOrNull { it.templateType == PrinterTemplateType.BARCODE_COPY }?.templateName
                ?: savedPrintSettings.printTemplateBarcodeCopy

        // The rows come in a fixed order: ART, KIZ, PROMO_ART, DOC, PACK, BARCODE_COPY. Each has
        // an empty data list and CUSTOM click mode, shows the same resolved name as value and
        // valueTitle, and has a textItem that turns a null value into an empty string.
        return listOf(
            SettingsItem.Detail.ListItem(
                id = "DEVICE_PRINTING_TEMPLATES_GROUP_ART",
                title = resourcesProvider.getString(R.string.title_settings_printing_template_art),
                data = emptyList<String>(),
                value = printTemplateArt,
                valueTitle = printTemplateArt,
                hint = resourcesProvider.getString(R.string.hint_settings_printing_template_art),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                textItem = { _, value -> value.orEmpty() },
                save = { _, selectedItem ->
                    // Сохраняем выбранный шаблон у принтера, а если шаблонов принтера нет - в настройках.
                    selectedItem?.let {
                        // A null selection never gets here because of the let above. This test
                        // uses the list captured when get() ran, not a fresh read, so templates
                        // added elsewhere afterwards are not seen.
                        if (printerTemplates != null) {
                            // This uses the same first-match rule as the display code, so the
                            // template edited is the one whose name was shown.
                            val template = printerTemplates!!.firstOrNull { it.templateType == PrinterTemplateType.ART }
                            // This branch is also reached when the list is non-null but empty. In
                            // that case the row displayed the settings value, yet the choice is
                            // stored as a new printer template and the settings field stays
                            // unchanged.
                            if (template == null) {
                                // The arguments are the printer id, the chosen name and the type.
                                // The id comes from the snapshot taken in get(), so it is "file"
                                // when that snapshot's printingType was TO_FILE.
                                val newTemplate = PrinterTemplateEntity(
                                    getPrinterId(savedPrintSettings),
                                    it,
                                    PrinterTemplateType.ART
                                )
                                // newTemplate is never added to the captured list. A second save
                                // on this row before get() runs again therefore reaches this
                                // branch again and calls updateOrInsert once more.
                                printerTemplatesRepository.updateOrInsert(newTemplate)
                            } else {
                                // This changes the entity inside the captured list, so later saves
                                // from the same list see the new name.
                                template.templateName = it
                                printerTemplatesRepository.update(template)
                            }
                        } else {
                            // The settings are read again here instead of reusing
                            // savedPrintSettings, so this save starts from the currently stored
                            // values and changes only printTemplateArt.
                            settingsManager.print().apply {
                                this.printTemplateArt = it
                                // savePrint receives the whole settings object, which includes
                                // every field it currently holds, not only the template name.
                                settingsManager.savePrint(this)
                            }
                        }
                    }
                }
            ),
            SettingsItem.Detail.ListItem(
                id = "DEVICE_PRINTING_TEMPLATES_GROUP_KIZ",
                title = resourcesProvider.getString(R.string.title_settings_printing_template_kiz),
                data = emptyList<String>(),
                value = printTemplateKiz,
                valueTitle = printTemplateKiz,
                hint = resourcesProvider.getString(R.string.hint_settings_printing_template_kiz),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                textItem = { _, value -> value.orEmpty() },
                save = { _, selectedItem ->
                    // Сохраняем выбранный шаблон у принтера, а если шаблонов принтера нет - в настройках.
                    selectedItem?.let {
                        // The KIZ row repeats the ART logic, using PrinterTemplateType.KIZ and the
                        // printTemplateKiz settings field.
                        if (printerTemplates != null) {
                            val template = printerTemplates!!.firstOrNull { it.templateType == PrinterTemplateType.KIZ }
                            if (template == null) {
                                val newTemplate = PrinterTemplateEntity(
                                    getPrinterId(savedPrintSettings),
                                    it,
                                    PrinterTemplateType.KIZ
                                )
                                // As in the ART row, the captured list is not extended, so
                                // repeated saves insert through updateOrInsert again.
                                printerTemplatesRepository.updateOrInsert(newTemplate)
                            } else {
                                template.templateName = it
                                printerTemplatesRepository.update(template)
                            }
                        } else {
                            // The settings are read fresh and only printTemplateKiz is changed
                            // before saving.
                            settingsManager.print().apply {
                                this.printTemplateKiz = it
                                settingsManager.savePrint(this)
                            }
                        }
                    }
                }
            ),
            SettingsItem.Detail.ListItem(
                id = "DEVICE_PRINTING_TEMPLATES_GROUP_PROMO_ART",
                title = resourcesProvider.getString(R.string.title_settings_printing_template_discount),
                data = emptyList<String>(),
                value = printTemplateDiscount,
                valueTitle = printTemplateDiscount,
                hint = resourcesProvider.getString(R.string.hint_settings_printing_template_discount),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                textItem = { _, value -> value.orEmpty() },
                save = { _, selectedItem ->
                    // Сохраняем выбранный шаблон у принтера, а если шаблонов принтера нет - в настройках.
                    selectedItem?.let {
                        // In the PROMO_ART row the repository branch uses type PROMO_ART, while
                        // the settings branch writes printTemplateDiscount, the field this row
                        // displayed from.
                        if (printerTemplates != null) {
                            val template = printerTemplates!!.firstOrNull {
                                it.templateType == PrinterTemplateType.PROMO_ART
                            }
                            if (template == null) {
                                val newTemplate = PrinterTemplateEntity(
                                    getPrinterId(savedPrintSettings),
                                    it,
                                    PrinterTemplateType.PROMO_ART
                                )
                                // The repeated-insert behaviour of the earlier rows applies here
                                // too.
                                printerTemplatesRepository.updateOrInsert(newTemplate)
                            } else {
                                template.templateName = it
                                printerTemplatesRepository.update(template)
                            }
                        } else {
                            // The settings are read fresh and only printTemplateDiscount changes.
                            settingsManager.print().apply {
                                this.printTemplateDiscount = it
                                settingsManager.savePrint(this)
                            }
                        }
                    }
                }
            ),
            SettingsItem.Detail.ListItem(
                id = "DEVICE_PRINTING_TEMPLATES_GROUP_DOC",
                title = resourcesProvider.getString(R.string.title_settings_printing_template_doc),
                data = emptyList<String>(),
                value = printTemplateDoc,
                valueTitle = printTemplateDoc,
                hint = resourcesProvider.getString(R.string.hint_settings_printing_template_doc),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                textItem = { _, value -> value.orEmpty() },
                save = { _, selectedItem ->
                    // Сохраняем выбранный шаблон у принтера, а если шаблонов принтера нет - в настройках.
                    selectedItem?.let {
                        // The DOC row matches templates of type DOC and falls back to
                        // printTemplateDoc.
                        if (printerTemplates != null) {
                            val template = printerTemplates!!.firstOrNull { it.templateType == PrinterTemplateType.DOC }
                            if (template == null) {
                                val newTemplate = PrinterTemplateEntity(
                                    getPrinterId(savedPrintSettings),
                                    it,
                                    PrinterTemplateType.DOC
                                )
                                // A new DOC template gets the printer id from the snapshot taken
                                // in get().
                                printerTemplatesRepository.updateOrInsert(newTemplate)
                            } else {
                                template.templateName = it
                                printerTemplatesRepository.update(template)
                            }
                        } else {
                            // The settings are read fresh and only printTemplateDoc changes.
                            settingsManager.print().apply {
                                this.printTemplateDoc = it
                                settingsManager.savePrint(this)
                            }
                        }
                    }
                }
            ),
            SettingsItem.Detail.ListItem(
                id = "DEVICE_PRINTING_TEMPLATES_GROUP_DOC_PACK",
                title = resourcesProvider.getString(R.string.title_settings_printing_template_pack),
                data = emptyList<String>(),
                value = printTemplatePack,
                valueTitle = printTemplatePack,
                hint = resourcesProvider.getString(R.string.hint_settings_printing_template_pack),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                textItem = { _, value -> value.orEmpty() },
                save = { _, selectedItem ->
                    // Сохраняем выбранный шаблон у принтера, а если шаблонов принтера нет - в настройках.
                    selectedItem?.let {
                        // This row has an id ending in DOC_PACK, but it edits PACK templates and
                        // the printTemplatePack field.
                        if (printerTemplates != null) {
                            val template =
                                printerTemplates!!.firstOrNull { it.templateType == PrinterTemplateType.PACK }
                            if (template == null) {
                                val newTemplate = PrinterTemplateEntity(
                                    getPrinterId(savedPrintSettings),
                                    it,
                                    PrinterTemplateType.PACK
                                )
                                // The PACK template is inserted through updateOrInsert, as in the
                                // other rows.
                                printerTemplatesRepository.updateOrInsert(newTemplate)
                            } else {
                                template.templateName = it
                                printerTemplatesRepository.update(template)
                            }
                        } else {
                            // The settings are read fresh and only printTemplatePack changes.
                            settingsManager.print().apply {
                                this.printTemplatePack = it
                                settingsManager.savePrint(this)
                            }
                        }
                    }
                }
            ),
            SettingsItem.Detail.ListItem(
                id = "DEVICE_PRINTING_TEMPLATES_GROUP_BARCODE_COPY",
                title = resourcesProvider.getString(R.string.title_settings_printing_template_barcode_copy),
                data = emptyList<String>(),
                value = printTemplateBarcodeCopy,
                valueTitle = printTemplateBarcodeCopy,
                hint = resourcesProvider.getString(R.string.hint_settings_printing_template_barcode_copy),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                textItem = { _, value -> value.orEmpty() },
                save = { _, selectedItem ->
                    // Сохраняем выбранный шаблон у принтера, а если шаблонов принтера нет - в настройках.
                    selectedItem?.let {
                        // The BARCODE_COPY row closes the list with the same two-way save logic.
                        if (printerTemplates != null) {
                            val template =
                                printerTemplates!!.firstOrNull { it.templateType == PrinterTemplateType.BARCODE_COPY }
                            if (template == null) {
                                val newTemplate = PrinterTemplateEntity(
                                    getPrinterId(savedPrintSettings),
                                    it,
                                    PrinterTemplateType.BARCODE_COPY
                                )
                                // As in the other rows, a repeated save before get() runs again
                                // calls updateOrInsert again.
                                printerTemplatesRepository.updateOrInsert(newTemplate)
                            } else {
                                template.templateName = it
                                printerTemplatesRepository.update(template)
                            }
                        } else {
                            // The settings are read fresh and only printTemplateBarcodeCopy
                            // changes.
                            settingsManager.print().apply {
                                this.printTemplateBarcodeCopy = it
                                settingsManager.savePrint(this)
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * Возвращает идентификатор принтера.
     * Для печати в файл вместо mac принтера возвращает "file".
     */
    private fun getPrinterId(printSettings: PrintSettingsEntity): String {
        // Only the TO_FILE type gets the literal "file". For example, a snapshot with printingType
        // TO_FILE yields "file" even when btId is set.
        return if (printSettings.printingType == PrintingType.TO_FILE) {
            "file"
        } else {
            // Every printing type other than TO_FILE returns the snapshot's btId unchanged, and
            // that becomes the new template's printer id.
            printSettings.btId
        }
    }
}
