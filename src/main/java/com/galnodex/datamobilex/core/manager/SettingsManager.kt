package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.terminals.ScannerProvider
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

/**
 * Поставщик данных по настройкам приложения
 */
interface SettingsManager {
    /** Читает все настройки из БД */
    fun readAll()
    /** Выгружает системные настройки в БД */
    fun saveSystemSettings(entity: SystemSettingsEntity)
    /** Применить системные настройки по умолчанию */
    fun restoreDefaultSystemSettings()
    /** Получает системные настройки */
    fun systemSettings(): SystemSettingsEntity

    // region App Settings
    /** Получает настройки приложения */
    fun app(): AppSettingsEntity
    /** Выгружает настройки настроек приложения в БД */
    fun saveApp(entity: AppSettingsEntity)
    // endregion App Settings

    // region Cloud Config Settings
    /** Получает настройки по подключению к серверу 1С */
    fun cloudConfig(): CloudConfigSettingsEntity
    /** Выгружает настройки по подключению к серверу 1С в БД */
    fun saveCloudConfig(entity: CloudConfigSettingsEntity)
    // endregion Cloud Config Settings

    // region Session Settings
    /** Получает настройки по сессии */
    fun session(): SessionSettingsEntity
    /** Выгружает настройки по сессии в БД */
    fun saveSession(entity: SessionSettingsEntity)
    // endregion Session Settings

    // region Dashboard Settings
    /** Получает настройки главной страницы */
    fun dashboard(): DashboardSettingsEntity
    /** Выгружает настройки по главной странице в БД */
    fun saveDashboard(entity: DashboardSettingsEntity)
    // endregion Dashboard Settings

    // region Barcode Scanner Settings
    /** Получает список настроек Barcode сканера */
    fun barcodeScanner(): List<BarcodeScannerSettingEntity>?
    /** Выгружает список настроек Barcode сканера в БД */
    fun saveBarcodeScanner(scannerVendor: ScannerProvider.ScannerVendor, settings: List<BarcodeScannerSettingEntity>)
    // endregion Barcode Scanner Settings

    // region Barcode Template Settings
    /** Получает настройки разбора шаблонов штрихкодов */
    fun barcodeTemplates(): BarcodeTemplateSettingsEntity
    /** Выгружает настройки разбора шаблонов штрихкодов в БД */
    fun saveBarcodeTemplates(entity: BarcodeTemplateSettingsEntity)
    // endregion Barcode Template Settings

    // region Sound Settings
    /** Получает все настройки звуков */
    fun sounds(): List<SoundSettingsEntity>
    /** Получает настройку звука по типу */
    fun sound(type: SoundType): SoundSettingsEntity?
    /** Получает настройку звука по идентификатору сущности */
    fun sound(id: String): SoundSettingsEntity?
    /** Выгружает настройки по звуку в БД */
    fun saveSounds(id: String, entity: SoundSettingsEntity)
    /** Выгружает настройки по звуку в БД */
    fun saveSounds(entity: SoundSettingsEntity)
    /** Выгружает настройки по звукам в БД */
    fun saveSounds(list: List<SoundSettingsEntity>)
    // endregion Sound Settings

    // region Buttons Settings
    /** Получает настройки по кнопкам */
    fun buttons(): ButtonsSettingsEntity
    /** Выгружает настройки по кнопкам в БД */
    fun saveButtons(entity: ButtonsSettingsEntity)
    // endregion Buttons Settings

    // region Exchange Settings
    /** Получает все настройки обмена */
    fun exchange(): ExchangeSettingsEntity
    /** Выгружает настройки обмена в БД */
    fun saveExchange(entity: ExchangeSettingsEntity)
    /** Установить настройки обмена по умолчанию */
    fun restoreDefaultExchange()
    // endregion Exchange Settings

    // region EGAIS Settings
    /** Получает настройки по ЕГАИС */
    fun egais(): EgaisSettingsEntity
    /** Выгружает настройки по ЕГАИС в БД */
    fun saveEgais(entity: EgaisSettingsEntity)
    // endregion EGAIS Settings

    // region Documents Settings
    /** Получает все настройки документов */
    fun docs(): DocSettingsEntity
    /** Выгружает настройки по документам в БД */
    fun saveDocs(entity: DocSettingsEntity)
    /** Получает настройку вида документа */
    fun docViews(): List<DocViewEntity>?
    /** Выгружает настройку вида документа в БД */
    fun saveDocViews(
        filter: DMDocFilters, entity: DocViewEntity, docViewsFromAppSettings: List<DocViewEntity>?
    )
    /** Получает настройку быстрых действий с артикулом в разных документах */
    fun docArtQuickActions(): List<DocArtQuickActionSettingsEntity>
    /** Выгружает настройку быстрых действий с артикулом в разных документах */
    fun saveDocArtQuickActions(list: List<DocArtQuickActionSettingsEntity>)
    /** Получает настройку быстрых действий с артикулом в заданных документах */
    fun docArtQuickAction(id: String): DocArtQuickActionSettingsEntity?
    /** Сохраняет настройку быстрых действий с артикулом в заданных документах */
    fun saveDocArtQuickActions(
        id: String, entity: DocArtQuickActionSettingsEntity
    )
    // endregion Documents Settings

    // region Db Settings
    /** Получает все настройки базы данных */
    fun db(): DbSettingsEntity
    /** Выгружает настройки по базам данных в БД */
    fun saveDb(entity: DbSettingsEntity)
    // endregion Db Settings

    // region Language Settings
    /** Получает настройки по языку */
    fun language(): LanguageSettingsEntity
    /** Выгружает настройки по языку в БД */
    fun saveLanguage(entity: LanguageSettingsEntity)
    // endregion Language Settings

    // region Check Ki Settings
    /** Получает настройки по проверке кода маркировки */
    fun checkKi(): CheckKiSettingsEntity
    /** Выгружает настройки по проверке кода маркировки в БД */
    fun saveCheckKi(entity: CheckKiSettingsEntity)
    // endregion Check Ki Settings

    // region Artbox Settings
    /** Получает настройки пакеной загрузки артикулов */
    fun artAttrs(): ArtAttrsSettingsEntity
    /** Выгружает настройки пакеной загрузки артикулов в БД */
    fun saveArtAttrs(entity: ArtAttrsSettingsEntity)
    // endregion Artbox Settings

    // region Template Settings
    /** Получает настройки загрузки шаблонов */
    fun template(): TemplateSettingsEntity
    /** Выгружает настройки загрузки шаблонов в БД */
    fun saveTemplate(entity: TemplateSettingsEntity)
    // endregion Template Settings

    // region Online Catalog Settings
    /** Получает настройки онлайн-каталога */
    fun onlineCatalog(): OnlineCatalogSettingsEntity
    /** Выгружает настройки онлайн-каталога в БД */
    fun saveOnlineCatalog(entity: OnlineCatalogSettingsEntity)
    // endregion Online Catalog Settings

    // region Device Settings
    /** Получает настройки устройства */
    fun device(): DeviceSettingsEntity
    /** Выгружает настройки устройства в БД */
    fun saveDevice(entity: DeviceSettingsEntity)
    // endregion Device Settings

    // region Hotkey Settings
    /** Получает список настроек кнопок */
    fun hotkeys(): List<Hotkey>
    /** Выгружает список настроек кнопок в БД */
    fun saveHotkeys(list: List<Hotkey>)
    // endregion Hotkey Settings

    // region Developer Mode Settings
    /** Получает настройки по режиму разработчика */
    fun developerMode(): DeveloperModeSettingsEntity
    /** Выгружает настройки по режиму разработчика в БД */
    fun saveDeveloperMode(entity: DeveloperModeSettingsEntity)
    // endregion Developer Mode Settings

    // region Printer Settings
    /** Получает настройки принтера */
    fun print(): PrintSettingsEntity
    /** Выгружает настройки принтера в БД */
    fun savePrint(entity: PrintSettingsEntity)
    // endregion Printer Settings

    // region Printer Label Settings
    /** Получает настройки принтера этикеток */
    fun printLabel(): PrintLabelSettingsEntity
    /** Выгружает настройки принтера в БД */
    fun savePrintLabel(entity: PrintLabelSettingsEntity)
    // endregion Printer Label Settings

    // region Printer Doc Settings
    /** Получает настройки принтера печати документов */
    fun printDoc(): PrintDocSettingsEntity
    /** Выгружает настройки принтера в БД */
    fun savePrintDoc(entity: PrintDocSettingsEntity)
    // endregion Printer Doc Settings

    // region License Settings
    /** Получает настройки лицензии */
    fun license(): LicenseSettingsEntity
    /** Выгружает настройки лицензии в БД */
    fun saveLicense(entity: LicenseSettingsEntity)
    // endregion License Settings

    // region General Settings
    /** Получает общие настройки */
    fun general(): GeneralSettingsEntity
    /** Выгружает общие настройки в БД */
    fun saveGeneral(entity: GeneralSettingsEntity)
    // endregion General Settings

    // region Pack Settings
    /** Получает настройки упаковки */
    fun pack(): PackSettingsEntity
    /** Выгружает настройки упаковки в БД */
    fun savePack(entity: PackSettingsEntity)
    // endregion Pack Settings

    // region Hints
    /** Получает подсказки */
    fun hints(): HintsEntity
    /** Выгружает подсказки в БД */
    fun saveHints(entity: HintsEntity)
    // endregion Hints

    // region Gs1 Settings
    /** Получает настройки для разбора gs1 штрихкода */
    fun gs1(): Gs1SettingsEntity
    /** Выгружает настройки в БД */
    fun saveGs1(entity: Gs1SettingsEntity)
    // endregion Gs1 Settings
}
