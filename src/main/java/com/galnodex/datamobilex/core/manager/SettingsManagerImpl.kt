/*
 * Keeps one in-memory copy of each settings section, read from its repository when the object is
 * built, and answers most getters from those copies without touching storage. Each save of a
 * cached section writes through its repository first and then reloads the copy through a private
 * cache helper, so getters return what the repository gives back after the write rather than the
 * object that was passed in. Sounds, document article quick actions, barcode scanner settings,
 * hotkeys and document views are never cached: their getters and savers go to the repositories on
 * every call. readAll refreshes the cached copies in bulk.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.DocViewsRepository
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
import com.galnodex.datamobilex.repositories.hints.HintsRepository
import com.galnodex.datamobilex.repositories.scanner.BarcodeScannerSettingsRepository
import com.galnodex.datamobilex.repositories.settings.AppSettingsRepository
import com.galnodex.datamobilex.repositories.settings.ArtAttrsSettingsRepository
import com.galnodex.datamobilex.repositories.settings.BarcodeTemplateSettingsRepository
import com.galnodex.datamobilex.repositories.settings.ButtonsSettingsRepository
import com.galnodex.datamobilex.repositories.settings.CheckKiSettingsRepository
import com.galnodex.datamobilex.repositories.settings.CloudConfigSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DashboardSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DbSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DeveloperModeSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DevicePrintingSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DeviceSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DocArtQuickActionsSettingsRepository
import com.galnodex.datamobilex.repositories.settings.DocSettingsRepository
import com.galnodex.datamobilex.repositories.settings.ExchangeSettingsRepository
import com.galnodex.datamobilex.repositories.settings.GeneralEgaisSettingsRepository
import com.galnodex.datamobilex.repositories.settings.GeneralGs1SettingsRepository
import com.galnodex.datamobilex.repositories.settings.GeneralOnlineCatalogSettingsRepository
import com.galnodex.datamobilex.repositories.settings.GeneralSettingsRepository
import com.galnodex.datamobilex.repositories.settings.LanguageSettingsRepository
import com.galnodex.datamobilex.repositories.settings.LicenseSettingsRepository
import com.galnodex.datamobilex.repositories.settings.PackSettingsRepository
import com.galnodex.datamobilex.repositories.settings.PrintDocSettingsRepository
import com.galnodex.datamobilex.repositories.settings.PrintLabelSettingsRepository
import com.galnodex.datamobilex.repositories.settings.SessionSettingsRepository
import com.galnodex.datamobilex.repositories.settings.SoundSettingsRepository
import com.galnodex.datamobilex.repositories.settings.TemplateSettingsRepository
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepository
import com.galnodex.datamobilex.repositories.systemData.SystemSettingsRepository

/**
 * Each cached-field initializer below calls get() on its repository, so constructing this class
 * performs all those reads at once, and an exception from any of them aborts construction. The
 * parameter named scannerSettingsRepository is a DeviceSettingsRepository; it backs device(),
 * saveDevice and scannerCached, while barcode scanner data comes from
 * barcodeScannerSettingsRepository.
 */
class SettingsManagerImpl(
    private val appSettingsRepository: AppSettingsRepository,
    private val languageSettingsRepository: LanguageSettingsRepository,
    private val licenseSettingsRepository: LicenseSettingsRepository,
    private val barcodeScannerSettingsRepository: BarcodeScannerSettingsRepository,
    private val scannerSettingsRepository: DeviceSettingsRepository,
    private val cloudConfigSettingsRepository: CloudConfigSettingsRepository,
    private val generalSettingsRepository: GeneralSettingsRepository,
    private val docsSettingsRepository: DocSettingsRepository,
    private val artAttrsSettingsRepository: ArtAttrsSettingsRepository,
    private val buttonsSettingsRepository: ButtonsSettingsRepository,
    private val soundsSettingsRepository: SoundSettingsRepository,
    private val dbSettingsRepository: DbSettingsRepository,
    private val docArtQuickActionsSettingsRepository: DocArtQuickActionsSettingsRepository,
    private val gs1SettingsRepository: GeneralGs1SettingsRepository,
    private val onlineCatalogSettingsRepository: GeneralOnlineCatalogSettingsRepository,
    private val egaisSettingsRepository: GeneralEgaisSettingsRepository,
    private val packSettingsRepository: PackSettingsRepository,
    private val printDocSettingsRepository: PrintDocSettingsRepository,
    private val printSettingsRepository: DevicePrintingSettingsRepository,
    private val sessionSettingsRepository: SessionSettingsRepository,
    private val templateSettingsRepository: TemplateSettingsRepository,
    private val barcodeTemplatesSettingsRepository: BarcodeTemplateSettingsRepository,
    private val printLabelSettingsRepository: PrintLabelSettingsRepository,
    private val hotkeysRepository: HotkeyRepository,
    private val docViewsRepository: DocViewsRepository,
    private val dashboardSettingsRepository: DashboardSettingsRepository,
    private val exchangeSettingsRepository: ExchangeSettingsRepository,
    private val checkKiSettingsRepository: CheckKiSettingsRepository,
    private val systemSettingsRepository: SystemSettingsRepository,
    private val developerModeSettingsRepository : DeveloperModeSettingsRepository,
    private val hintsRepository: HintsRepository
) : SettingsManager {
    // Property initializers run top to bottom in declaration order, so the repositories are read
    // in this order during construction. Each cached field is replaced by a fresh get() result
    // from its repository in readAll, in the matching cache helper, or after a save or restore of
    // that section.
    private var appCached: AppSettingsEntity = appSettingsRepository.get()
    private var licenseCached: LicenseSettingsEntity = licenseSettingsRepository.get()
    private var languageCached: LanguageSettingsEntity = languageSettingsRepository.get()
    // Holds device settings despite the field name, and is what device() returns; saveDevice
    // refreshes it through cacheScanner.
    private var scannerCached: DeviceSettingsEntity = scannerSettingsRepository.get()
    private var systemCached: SystemSettingsEntity = systemSettingsRepository.get()
    // Set here at construction and afterwards only through cacheCloudConfig.
    private var cloudConfigCached: CloudConfigSettingsEntity = cloudConfigSettingsRepository.get()
    private var generalCached: GeneralSettingsEntity = generalSettingsRepository.get()
    private var docsCached: DocSettingsEntity = docsSettingsRepository.get()
    private var artAttrsCached: ArtAttrsSettingsEntity = artAttrsSettingsRepository.get()
    private var buttonsCached: ButtonsSettingsEntity = buttonsSettingsRepository.get()
    private var dbCached: DbSettingsEntity = dbSettingsRepository.get()
    private var gs1Cached: Gs1SettingsEntity = gs1SettingsRepository.get()
    private var onlineCatalogCached: OnlineCatalogSettingsEntity = onlineCatalogSettingsRepository.get()
    private var egaisCached: EgaisSettingsEntity = egaisSettingsRepository.get()
    private var packCached: PackSettingsEntity = packSettingsRepository.get()
    private var printDocCached: PrintDocSettingsEntity = printDocSettingsRepository.get()
    private var printCached: PrintSettingsEntity = printSettingsRepository.get()
    private var sessionCached: SessionSettingsEntity = sessionSettingsRepository.get()
    private var templateCached: TemplateSettingsEntity = templateSettingsRepository.get()
    private var barcodeTemplatesCached: BarcodeTemplateSettingsEntity = barcodeTemplatesSettingsRepository.get()
    private var printLabelCached: PrintLabelSettingsEntity = printLabelSettingsRepository.get()
    private var dashboardCached: DashboardSettingsEntity = dashboardSettingsRepository.get()
    private var exchangeCached: ExchangeSettingsEntity = exchangeSettingsRepository.get()
    private var checkKiCached: CheckKiSettingsEntity = checkKiSettingsRepository.get()
    private var developerModeCached: DeveloperModeSettingsEntity = developerModeSettingsRepository.get()
    private var hintsCached: HintsEntity = hintsRepository.get()

    // Re-reads each cached section from its repository, so that data written there by other means
    // becomes visible to the getters. cloudConfigCached is not re-read here (it is app-wide, not per profile).
    // It changes only through saveCloudConfig.
    override fun readAll() {
        // The assignments are independent and run in sequence, so if one get() throws partway
        // through, the sections above it already hold fresh values while the ones below keep their
        // previous copies.
        appCached = appSettingsRepository.get()
        licenseCached = licenseSettingsRepository.get()
        languageCached = languageSettingsRepository.get()
        scannerCached = scannerSettingsRepository.get()
        systemCached = systemSettingsRepository.get()
        generalCached = generalSettingsRepository.get()
        docsCached = docsSettingsRepository.get()
        artAttrsCached = artAttrsSettingsRepository.get()
        buttonsCached = buttonsSettingsRepository.get()
        dbCached = dbSettingsRepository.get()
        gs1Cached = gs1SettingsRepository.get()
        onlineCatalogCached = onlineCatalogSettingsRepository.get()
        egaisCached = egaisSettingsRepository.get()
        packCached = packSettingsRepository.get()
        printDocCached = printDocSettingsRepository.get()
        printCached = printSettingsRepository.get()
        sessionCached = sessionSettingsRepository.get()
        templateCached = templateSettingsRepository.get()
        barcodeTemplatesCached = barcodeTemplatesSettingsRepository.get()
        printLabelCached = printLabelSettingsRepository.get()
        dashboardCached = dashboardSettingsRepository.get()
        exchangeCached = exchangeSettingsRepository.get()
        checkKiCached = checkKiSettingsRepository.get()
        developerModeCached = developerModeSettingsRepository.get()
        hintsCached = hintsRepository.get()
    }

    // Returns the cached object without reading storage, so every call yields the same instance
    // until a save or readAll replaces the field.
    override fun app(): AppSettingsEntity {
        return appCached
    }

    override fun language(): LanguageSettingsEntity {
        return languageCached
    }

    override fun device(): DeviceSettingsEntity {
        return scannerCached
    }

    override fun license(): LicenseSettingsEntity {
        return licenseCached
    }

    // Returns the copy loaded at construction or by the last saveCloudConfig; readAll never
    // changes it.
    override fun cloudConfig(): CloudConfigSettingsEntity {
        return cloudConfigCached
    }

    override fun general(): GeneralSettingsEntity {
        return generalCached
    }

    override fun docs(): DocSettingsEntity {
        return docsCached
    }

    override fun artAttrs(): ArtAttrsSettingsEntity {
        return artAttrsCached
    }

    override fun buttons(): ButtonsSettingsEntity {
        return buttonsCached
    }

    // Goes to the repository on each call because sounds have no cached copy, so a saveSounds call
    // is visible here immediately.
    override fun sounds(): List<SoundSettingsEntity> {
        return soundsSettingsRepository.getList()
    }

    // Converts the type's id to its decimal string, the same key that saveSounds(entity) and
    // saveSounds(list) write under. For example, a type whose id is 3 is looked up under "3".
    override fun sound(type: SoundType): SoundSettingsEntity? {
        return sound(type.id.toString())
    }

    // Reads straight from the repository by string key; the nullable result is passed through
    // unchanged, so callers must handle a missing entry.
    override fun sound(id: String): SoundSettingsEntity? {
        return soundsSettingsRepository.get(id)
    }

    override fun db(): DbSettingsEntity {
        return dbCached
    }

    override fun dashboard(): DashboardSettingsEntity {
        return dashboardCached
    }

    // Not cached, so each call reads the current list from the repository.
    override fun docArtQuickActions(): List<DocArtQuickActionSettingsEntity> {
        return docArtQuickActionsSettingsRepository.getList()
    }

    // Looks up a single quick action by the same id that saveDocArtQuickActions(id, entity) stores
    // under.
    override fun docArtQuickAction(id: String): DocArtQuickActionSettingsEntity? {
        return docArtQuickActionsSettingsRepository.get(id)
    }

    override fun gs1(): Gs1SettingsEntity {
        return gs1Cached
    }

    override fun onlineCatalog(): OnlineCatalogSettingsEntity {
        return onlineCatalogCached
    }

    override fun egais(): EgaisSettingsEntity {
        return egaisCached
    }

    override fun pack(): PackSettingsEntity {
        return packCached
    }

    override fun printDoc(): PrintDocSettingsEntity {
        return printDocCached
    }

    // Backed by the device printing repository, so savePrint and cachePrint refresh this field.
    override fun print(): PrintSettingsEntity {
        return printCached
    }

    override fun session(): SessionSettingsEntity {
        return sessionCached
    }

    override fun template(): TemplateSettingsEntity {
        return templateCached
    }

    override fun barcodeTemplates(): BarcodeTemplateSettingsEntity {
        return barcodeTemplatesCached
    }

    override fun printLabel(): PrintLabelSettingsEntity {
        return printLabelCached
    }

    // Uncached and read with no vendor argument, although saveBarcodeScanner stores settings per
    // scanner vendor; the nullable list from the repository is returned as is.
    override fun barcodeScanner(): List<BarcodeScannerSettingEntity>? {
        return barcodeScannerSettingsRepository.get()
    }

    override fun exchange(): ExchangeSettingsEntity {
        return exchangeCached
    }

    override fun checkKi(): CheckKiSettingsEntity {
        return checkKiCached
    }

    override fun developerMode(): DeveloperModeSettingsEntity {
        return developerModeCached
    }

    // Asks the repository for document views with both arguments null. A Left result is turned
    // into null, so the error it carries does not reach the caller, while a Right returns its
    // value b unchanged.
    override fun docViews(): List<DocViewEntity>? {
        return when (val eitherDocView = docViewsRepository.getDocViewsEither(null, null)) {
            is Either.Left -> null
            is Either.Right -> eitherDocView.b
        }
    }

    override fun systemSettings(): SystemSettingsEntity {
        return systemCached
    }

    override fun hints(): HintsEntity {
        return hintsCached
    }

    // Each private cache helper reloads exactly one section from its repository and is called only
    // right after a save or restore of that same section, which keeps the cached copy matching
    // storage.
    private fun cacheGeneral() {
        generalCached = generalSettingsRepository.get()
    }

    private fun cacheApp() {
        appCached = appSettingsRepository.get()
    }

    private fun cacheDocs() {
        docsCached = docsSettingsRepository.get()
    }

    private fun cacheArtAttrs() {
        artAttrsCached = artAttrsSettingsRepository.get()
    }

    private fun cacheButtons() {
        buttonsCached = buttonsSettingsRepository.get()
    }

    private fun cacheDb() {
        dbCached = dbSettingsRepository.get()
    }

    private fun cacheGs1() {
        gs1Cached = gs1SettingsRepository.get()
    }

    private fun cacheOnlineCatalog() {
        onlineCatalogCached = onlineCatalogSettingsRepository.get()
    }

    private fun cacheEgais() {
        egaisCached = egaisSettingsRepository.get()
    }

    private fun cachePack() {
        packCached = packSettingsRepository.get()
    }

    private fun cachePrintDoc() {
        printDocCached = printDocSettingsRepository.get()
    }

    private fun cachePrint() {
        printCached = printSettingsRepository.get()
    }

    private fun cacheLicense() {
        licenseCached = licenseSettingsRepository.get()
    }

    private fun cacheScanner() {
        scannerCached = scannerSettingsRepository.get()
    }

    private fun cacheSession() {
        sessionCached = sessionSettingsRepository.get()
    }

    // The only place after construction where cloudConfigCached is reassigned.
    private fun cacheCloudConfig() {
        cloudConfigCached = cloudConfigSettingsRepository.get()
    }

    private fun cacheTemplate() {
        templateCached = templateSettingsRepository.get()
    }

    private fun cacheBarcodeTemplates() {
        barcodeTemplatesCached = barcodeTemplatesSettingsRepository.get()
    }

    private fun cachePrintLabel() {
        printLabelCached = printLabelSettingsRepository.get()
    }

    private fun cacheLanguage() {
        languageCached = languageSettingsRepository.get()
    }

    private fun cacheDashboard() {
        dashboardCached = dashboardSettingsRepository.get()
    }

    private fun cacheExchange() {
        exchangeCached = exchangeSettingsRepository.get()
    }

    private fun cacheCheckKi() {
        checkKiCached = checkKiSettingsRepository.get()
    }

    private fun cacheDeveloperMode() {
        developerModeCached = developerModeSettingsRepository.get()
    }

    private fun cacheSystemSettings() {
        systemCached = systemSettingsRepository.get()
    }

    private fun cacheHints(){
        hintsCached = hintsRepository.get()
    }

    // Saving before reloading matters: reversing the two calls would cache the value stored before
    // the write. If save throws, the reload never runs and the cache keeps the old copy.
    override fun saveGeneral(entity: GeneralSettingsEntity) {
        generalSettingsRepository.save(entity)
        cacheGeneral()
    }

    override fun saveApp(entity: AppSettingsEntity) {
        appSettingsRepository.save(entity)
        cacheApp()
    }

    override fun saveDocs(entity: DocSettingsEntity) {
        docsSettingsRepository.save(entity)
        cacheDocs()
    }

    override fun saveArtAttrs(entity: ArtAttrsSettingsEntity) {
        artAttrsSettingsRepository.save(entity)
        cacheArtAttrs()
    }

    override fun saveButtons(entity: ButtonsSettingsEntity) {
        buttonsSettingsRepository.save(entity)
        cacheButtons()
    }

    // Sounds have no cached copy, so nothing is refreshed. The id is stored as given even if it
    // differs from entity.type.id, and such an entry is then found by sound(id) but not by
    // sound(type).
    override fun saveSounds(id: String, entity: SoundSettingsEntity) {
        soundsSettingsRepository.save(id, entity)
    }

    // Derives the key from the entity's own type id, so the entry can later be found with
    // sound(entity.type).
    override fun saveSounds(entity: SoundSettingsEntity) {
        soundsSettingsRepository.save(entity.type.id.toString(), entity)
    }

    // Saves each item separately in list order under its type id; an empty list writes nothing,
    // and when two items share a type id, the later one is written last under that key.
    override fun saveSounds(list: List<SoundSettingsEntity>) {
        list.forEach { saveSounds(it.type.id.toString(), it) }
    }

    override fun saveDb(entity: DbSettingsEntity) {
        dbSettingsRepository.save(entity)
        cacheDb()
    }

    override fun saveDashboard(entity: DashboardSettingsEntity) {
        dashboardSettingsRepository.save(entity)
        cacheDashboard()
    }

    // Uncached, so the write is visible to docArtQuickAction(id) and docArtQuickActions() on their
    // next call.
    override fun saveDocArtQuickActions(id: String, entity: DocArtQuickActionSettingsEntity) {
        docArtQuickActionsSettingsRepository.save(id, entity)
    }

    // Hands the whole list to the repository in a single saveList call instead of saving items one
    // by one.
    override fun saveDocArtQuickActions(list: List<DocArtQuickActionSettingsEntity>) {
        docArtQuickActionsSettingsRepository.saveList(list)
    }

    override fun saveGs1(entity: Gs1SettingsEntity) {
        gs1SettingsRepository.save(entity)
        cacheGs1()
    }

    override fun saveOnlineCatalog(entity: OnlineCatalogSettingsEntity) {
        onlineCatalogSettingsRepository.save(entity)
        cacheOnlineCatalog()
    }

    override fun saveEgais(entity: EgaisSettingsEntity) {
        egaisSettingsRepository.save(entity)
        cacheEgais()
    }

    override fun savePack(entity: PackSettingsEntity) {
        packSettingsRepository.save(entity)
        cachePack()
    }

    override fun savePrintDoc(entity: PrintDocSettingsEntity) {
        printDocSettingsRepository.save(entity)
        cachePrintDoc()
    }

    override fun savePrint(entity: PrintSettingsEntity) {
        printSettingsRepository.save(entity)
        cachePrint()
    }

    override fun saveLicense(entity: LicenseSettingsEntity) {
        licenseSettingsRepository.save(entity)
        cacheLicense()
    }

    // Writes through the device settings repository and refreshes scannerCached, the field that
    // device() returns.
    override fun saveDevice(entity: DeviceSettingsEntity) {
        scannerSettingsRepository.save(entity)
        cacheScanner()
    }

    // Stores the list under the given scanner vendor; no cached field exists for this data, so
    // nothing is reloaded.
    override fun saveBarcodeScanner(
        scannerVendor: ScannerProvider.ScannerVendor,
        settings: List<BarcodeScannerSettingEntity>
    ) {
        barcodeScannerSettingsRepository.save(scannerVendor, settings)
    }

    // Reloading after the save is the only path that brings new cloud settings into the getter
    // after construction.
    override fun saveCloudConfig(entity: CloudConfigSettingsEntity) {
        cloudConfigSettingsRepository.save(entity)
        cacheCloudConfig()
    }

    override fun saveSession(entity: SessionSettingsEntity) {
        sessionSettingsRepository.save(entity)
        cacheSession()
    }

    override fun saveTemplate(entity: TemplateSettingsEntity) {
        templateSettingsRepository.save(entity)
        cacheTemplate()
    }

    override fun saveBarcodeTemplates(entity: BarcodeTemplateSettingsEntity) {
        barcodeTemplatesSettingsRepository.save(entity)
        cacheBarcodeTemplates()
    }

    // Chooses between adding and updating based on the caller-supplied list, not on what the
    // repository currently holds, and no cached field is touched.
    override fun saveDocViews(
        filter: DMDocFilters,
        entity: DocViewEntity,
        docViewsFromAppSettings: List<DocViewEntity>?
    ) {
        // Finds the first view in the list whose docFilter equals the requested filter; a null
        // list makes docView null as well.
        val docView = docViewsFromAppSettings?.firstOrNull {
            it.docFilter == filter
        }

        // No matching view means insert. For example, with views for filters A and B in the list
        // and filter C requested, entity gets docFilter C and is added; with filter A requested it
        // goes to the update branch instead.
        if (docView == null) {
            // This assigns the filter on the caller's own entity object before it is added, so the
            // caller sees the changed docFilter afterwards.
            entity.docFilter = filter
            docViewsRepository.addDocViewEither(entity)
        } else {
            // Updates with the entity exactly as passed; its docFilter is not set in this branch,
            // and the matched docView is used only to choose the branch. Neither this call's
            // Either result nor the add call's is returned, so the caller gets no outcome.
            docViewsRepository.updateDocViewEither(entity)
        }
    }

    override fun savePrintLabel(entity: PrintLabelSettingsEntity) {
        printLabelSettingsRepository.save(entity)
        cachePrintLabel()
    }

    override fun saveLanguage(entity: LanguageSettingsEntity) {
        languageSettingsRepository.save(entity)
        cacheLanguage()
    }

    override fun saveExchange(entity: ExchangeSettingsEntity) {
        exchangeSettingsRepository.save(entity)
        cacheExchange()
    }

    override fun saveSystemSettings(entity: SystemSettingsEntity) {
        systemSettingsRepository.save(entity)
        cacheSystemSettings()
    }

    // The repository resets system settings to its defaults, then the reload makes
    // systemSettings() return those defaults instead of the old copy.
    override fun restoreDefaultSystemSettings() {
        systemSettingsRepository.restoreDefault()
        cacheSystemSettings()
    }

    // Same order as the system settings reset: restore in storage first, then reload
    // exchangeCached so exchange() reflects the defaults.
    override fun restoreDefaultExchange() {
        exchangeSettingsRepository.restoreDefault()
        cacheExchange()
    }

    // Uncached; reads every hotkey from the repository on each call.
    override fun hotkeys(): List<Hotkey> {
        return hotkeysRepository.getAll()
    }

    // Passes the whole list to the repository in one call; with no cached copy, hotkeys() shows
    // the result on its next read.
    override fun saveHotkeys(list: List<Hotkey>) {
        hotkeysRepository.save(list)
    }

    override fun saveCheckKi(entity: CheckKiSettingsEntity) {
        checkKiSettingsRepository.save(entity)
        cacheCheckKi()
    }

    override fun saveDeveloperMode(entity: DeveloperModeSettingsEntity) {
        developerModeSettingsRepository.save(entity)
        cacheDeveloperMode()
    }

    // Writes the hints entity and then reloads hintsCached, so hints() returns the stored version
    // from here on.
    override fun saveHints(entity: HintsEntity) {
        hintsRepository.save(entity)
        cacheHints()
    }

}
