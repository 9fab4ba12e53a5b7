/*
 * Implements SettingsManager with values held nowhere and written nowhere: each getter builds a
 * fresh entity or returns a fixed null or empty list, and each save or restore method has an empty
 * body. Because nothing is stored, readAll need not run first, calls may come in any order, and a
 * read after a save still returns the canned values. Most getters return default-constructed
 * entities. A few fill in sample data (currency, button positions, attribute labels, dashboard
 * flag, exchange defaults, check source) so code that reads them sees non-empty content. Nullable
 * getters return null, and list getters return empty lists.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.SystemSettingsEntity
import com.galnodex.datamobilex.domain.entities.hints.HintsEntity
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.BarcodeScannerSettingEntity
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ButtonsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.CheckKiSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.CloudConfigSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DashboardSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DbSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DeveloperModeSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DeviceSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.entities.settings.EgaisSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.Gs1SettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.domain.entities.settings.LanguageSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.OnlineCatalogSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PackSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintDocSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.SessionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.TemplateSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings

class PreviewSettingsManager : SettingsManager {
    /**
     * Has nothing to load, since every getter below builds its result on each call rather than
     * reading cached state.
     */
    override fun readAll() {}
    /**
     * Returns a new object on each call, so a caller that mutates it changes only its own copy;
     * the next call again gives currency "руб" and 300 for both soft scanner button coordinates in
     * portrait and landscape.
     */
    override fun general(): GeneralSettingsEntity {
        return GeneralSettingsEntity().apply {
            currency = "руб"
            softScannerButtonPosXPortrait = 300
            softScannerButtonPosYPortrait = 300
            softScannerButtonPosXLandscape = 300
            softScannerButtonPosYLandscape = 300
        }
    }

    /**
     * Like most getters here, builds an entity with its own constructor defaults, so callers see
     * whatever those defaults are.
     */
    override fun app(): AppSettingsEntity {
        return AppSettingsEntity()
    }

    override fun docs(): DocSettingsEntity {
        return DocSettingsEntity()
    }

    /**
     * Labels all ten attributes and the three generate parameters, names the three additional
     * prices, and sets every show flag to true, so any code that reads these gets every attribute,
     * price and rest enabled with a non-empty label.
     */
    override fun artAttrs(): ArtAttrsSettingsEntity {
        return ArtAttrsSettingsEntity(
            attr1 = "Атрибут 1",
            attr2 = "Атрибут 2",
            attr3 = "Атрибут 3",
            attr4 = "Атрибут 4",
            attr5 = "Атрибут 5",
            attr6 = "Атрибут 6",
            attr7 = "Атрибут 7",
            attr8 = "Атрибут 8",
            attr9 = "Атрибут 9",
            attr10 = "Атрибут 10",
            generateParam1 = "Атрибут",
            generateParam2 = "Атрибут",
            generateParam3 = "Атрибут",
            showPrice = true,
            showRest = true,
            showAttr1 = true,
            showAttr2 = true,
            showAttr3 = true,
            showAttr4 = true,
            showAttr5 = true,
            showAttr6 = true,
            showAttr7 = true,
            showAttr8 = true,
            showAttr9 = true,
            showAttr10 = true,
            showAdditionalPrice1 = true,
            showAdditionalPrice2 = true,
            showAdditionalPrice3 = true,
            additionalPrice1 = "Доп. цена №1",
            additionalPrice2 = "Доп. цена №2",
            additionalPrice3 = "Доп. цена №3",
        )
    }

    override fun buttons(): ButtonsSettingsEntity {
        return ButtonsSettingsEntity()
    }

    /**
     * Returns null for any sound type, so callers must handle the absent case on their own.
     */
    override fun sound(type: SoundType): SoundSettingsEntity? {
        return null
    }

    /**
     * Returns null for any id, matching the empty list from sounds().
     */
    override fun sound(id: String): SoundSettingsEntity? {
        return null
    }

    /**
     * Returns an empty list rather than null, so callers can iterate it without a check.
     */
    override fun sounds(): List<SoundSettingsEntity> {
        return emptyList()
    }

    override fun db(): DbSettingsEntity {
        return DbSettingsEntity()
    }

    /**
     * Returns null for any id, consistent with docArtQuickActions() being empty.
     */
    override fun docArtQuickAction(id: String): DocArtQuickActionSettingsEntity? {
        return null
    }

    override fun docArtQuickActions(): List<DocArtQuickActionSettingsEntity> {
        return emptyList()
    }

    /**
     * Returns null rather than an empty list, so callers take the no-views branch instead of
     * iterating.
     */
    override fun docViews(): List<DocViewEntity>? {
        return null
    }

    override fun gs1(): Gs1SettingsEntity {
        return Gs1SettingsEntity()
    }

    override fun onlineCatalog(): OnlineCatalogSettingsEntity {
        return OnlineCatalogSettingsEntity()
    }

    override fun egais(): EgaisSettingsEntity {
        return EgaisSettingsEntity()
    }

    override fun pack(): PackSettingsEntity {
        return PackSettingsEntity()
    }

    override fun printDoc(): PrintDocSettingsEntity {
        return PrintDocSettingsEntity()
    }

    override fun print(): PrintSettingsEntity {
        return PrintSettingsEntity()
    }

    override fun license(): LicenseSettingsEntity {
        return LicenseSettingsEntity()
    }

    override fun device(): DeviceSettingsEntity {
        return DeviceSettingsEntity()
    }

    override fun session(): SessionSettingsEntity {
        return SessionSettingsEntity()
    }

    override fun template(): TemplateSettingsEntity {
        return TemplateSettingsEntity()
    }

    override fun barcodeTemplates(): BarcodeTemplateSettingsEntity {
        return BarcodeTemplateSettingsEntity()
    }

    override fun printLabel(): PrintLabelSettingsEntity {
        return PrintLabelSettingsEntity()
    }

    /**
     * Turns the dashboard on and leaves every other field at its constructor default.
     */
    override fun dashboard(): DashboardSettingsEntity {
        return DashboardSettingsEntity(
            useDashboard = true,
        )
    }

    /**
     * Returns an empty list, so no hotkey is bound.
     */
    override fun hotkeys(): List<Hotkey> {
        return emptyList()
    }

    override fun language(): LanguageSettingsEntity {
        return LanguageSettingsEntity()
    }

    override fun cloudConfig(): CloudConfigSettingsEntity {
        return CloudConfigSettingsEntity()
    }

    /**
     * Builds each of the three exchange sections from its own default() factory, so callers get
     * filled sections instead of empty ones.
     */
    override fun exchange(): ExchangeSettingsEntity {
        return ExchangeSettingsEntity(
            accounting = AccountingExchangeSettings.default(),
            systemData = SystemDataExchangeSettings.default(),
            appUpdate = AppUpdateExchangeSettings.default(),
        )
    }

    override fun systemSettings(): SystemSettingsEntity {
        return SystemSettingsEntity()
    }

    override fun developerMode(): DeveloperModeSettingsEntity {
        return DeveloperModeSettingsEntity()
    }

    override fun hints(): HintsEntity {
        return HintsEntity()
    }

    /**
     * In Kotlin a positional argument may follow a named one only when the named one sits in its
     * own position, so source is the first parameter and null fills the second.
     */
    override fun checkKi(): CheckKiSettingsEntity {
        return CheckKiSettingsEntity(
            source = CheckKiSource.DEMO,
            null,
        )
    }

    /**
     * Returns null rather than an empty list, so callers see no scanner settings for any vendor.
     */
    override fun barcodeScanner(): MutableList<BarcodeScannerSettingEntity>? {
        return null
    }

    /**
     * From here to the end, every save and restore method has an empty body: the argument is
     * dropped and later reads return the same values as before.
     */
    override fun saveGeneral(entity: GeneralSettingsEntity) {}
    override fun saveApp(entity: AppSettingsEntity) {}
    override fun saveDocs(entity: DocSettingsEntity) {}
    override fun saveArtAttrs(entity: ArtAttrsSettingsEntity) {}
    override fun saveButtons(entity: ButtonsSettingsEntity) {}
    /**
     * All three saveSounds overloads, by id, by list and by single entity, drop their input, so
     * sound() and sounds() keep returning null and an empty list.
     */
    override fun saveSounds(id: String, entity: SoundSettingsEntity) {}
    override fun saveSounds(list: List<SoundSettingsEntity>) {}
    override fun saveSounds(entity: SoundSettingsEntity) {}
    override fun saveDb(entity: DbSettingsEntity) {}
    override fun saveDocArtQuickActions(
        id: String,
        entity: DocArtQuickActionSettingsEntity,
    ) {
    }

    override fun saveDocArtQuickActions(list: List<DocArtQuickActionSettingsEntity>) {}
    /**
     * Ignores the filter, the entity and the list passed in, so docViews() keeps returning null.
     */
    override fun saveDocViews(
        filter: DMDocFilters,
        entity: DocViewEntity,
        docViewsFromAppSettings: List<DocViewEntity>?,
    ) {
    }

    override fun saveGs1(entity: Gs1SettingsEntity) {}
    override fun saveOnlineCatalog(entity: OnlineCatalogSettingsEntity) {}
    override fun saveEgais(entity: EgaisSettingsEntity) {}
    override fun savePack(entity: PackSettingsEntity) {}
    override fun savePrintDoc(entity: PrintDocSettingsEntity) {}
    override fun savePrint(entity: PrintSettingsEntity) {}
    override fun saveLicense(entity: LicenseSettingsEntity) {}
    override fun saveDevice(entity: DeviceSettingsEntity) {}
    override fun saveSession(entity: SessionSettingsEntity) {}
    override fun saveTemplate(entity: TemplateSettingsEntity) {}
    override fun saveBarcodeTemplates(entity: BarcodeTemplateSettingsEntity) {}
    override fun savePrintLabel(entity: PrintLabelSettingsEntity) {}
    override fun saveDashboard(entity: DashboardSettingsEntity) {}
    override fun saveHotkeys(list: List<Hotkey>) {}
    override fun saveLanguage(entity: LanguageSettingsEntity) {}
    override fun saveCloudConfig(entity: CloudConfigSettingsEntity) {}
    override fun saveExchange(entity: ExchangeSettingsEntity) {}
    override fun saveSystemSettings(entity: SystemSettingsEntity) {}
    override fun saveDeveloperMode(entity: DeveloperModeSettingsEntity) {}
    override fun saveHints(entity: HintsEntity) {}
    override fun saveCheckKi(entity: CheckKiSettingsEntity) {}
    /**
     * Ignores the vendor and the list, so barcodeScanner() keeps returning null.
     */
    override fun saveBarcodeScanner(
        scannerVendor: ScannerProvider.ScannerVendor,
        settings: List<BarcodeScannerSettingEntity>,
    ) {
    }

    /**
     * Both restore methods do nothing, so the values from exchange() and systemSettings() stay the
     * same after a restore.
     */
    override fun restoreDefaultExchange() {}
    override fun restoreDefaultSystemSettings() {}
}
