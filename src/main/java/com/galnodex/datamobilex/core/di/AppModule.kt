/*
 * Declares the Koin dependency graph: mainModule wires the profile, storage, string, settings,
 * logging and statistics singletons, and appModule wires the licensing singletons on top of them.
 * The profile-bound sources take the active profile from AppProfilesRepository when they are
 * built. Those sources then feed the settings repositories, the settings manager, the logger and
 * the statistics repository. provideSettingsManager assembles the settings manager by hand from
 * per-area repositories, each wrapping its own DAO. appModule resolves SettingsManager, which only
 * mainModule defines, so both modules have to be loaded into the same Koin container.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.google.gson.Gson
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.AppDatabaseSourceImpl
import com.galnodex.datamobilex.core.functional.AppLocalStorageSource
import com.galnodex.datamobilex.core.functional.AppLocalStorageSourceImpl
import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.core.functional.AppSettingsSourceImpl
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.DeviceIdProviderImpl
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.licensing.DeviceProviderImpl
import com.galnodex.datamobilex.core.licensing.FakeLicenseProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseCryptoCipher
import com.galnodex.datamobilex.core.licensing.LicenseCryptoCipherImpl
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseProviderImpl
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.logger.LoggerImpl
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.AppProfilesManagerImpl
import com.galnodex.datamobilex.core.manager.FileStringsSourceImpl
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ResourcesProviderImpl
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.SettingsManagerImpl
import com.galnodex.datamobilex.core.manager.StringsProvider
import com.galnodex.datamobilex.core.manager.StringsProviderImpl
import com.galnodex.datamobilex.core.manager.SystemStringsSourceImpl
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.ServiceLogsRepository
import com.galnodex.datamobilex.data.db.ServiceLogsRepositoryImpl
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepositoryImpl
import com.galnodex.datamobilex.data.sp.dao.AppSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.ArtAttrsSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.BarcodeTemplatesSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.ButtonsSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.CheckKiSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.CloudConfigSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.DashboardSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.DbSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.DeveloperModeSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.DocArtQuickActionSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.DocsSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.EgaisSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.ExchangeSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.GeneralSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.Gs1SettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.HintsSpDao
import com.galnodex.datamobilex.data.sp.dao.LanguageSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.LicenseSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.OnlineCatalogSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.PackSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.PrintDocSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.PrintLabelSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.PrintSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.ScannerSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.SessionSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.SoundsSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.SystemSettingsSpDao
import com.galnodex.datamobilex.data.sp.dao.TemplateSettingsSpDao
import com.galnodex.datamobilex.repositories.AppProfilesRepository
import com.galnodex.datamobilex.repositories.AppProfilesRepositoryImpl
import com.galnodex.datamobilex.repositories.OperationStatisticsRepository
import com.galnodex.datamobilex.repositories.OperationStatisticsRepositoryImpl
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
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepositoryImpl
import com.galnodex.datamobilex.repositories.systemData.SystemSettingsRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Exposes the two modules as properties for loading into Koin. The private provide functions keep
 * the longer constructions out of the DSL blocks.
 */
object AppModule {

    /**
     * createdAtStart = true makes Koin build every single here as soon as the container starts,
     * not on first injection, so a throwing constructor or an unresolvable get() fails at startup.
     * Definitions may appear in any order, because each get() runs inside its lambda only when
     * that instance is being built.
     */
    val mainModule = module(createdAtStart = true) {

        // ---------------------- PROFILES ---------------------------
        single<AppProfilesRepository> { AppProfilesRepositoryImpl(androidContext()) }

        // The bare get() is typed by the LocalStorageRepositoryImpl constructor parameter; Koin
        // throws at creation if no definition of that type is registered.
        single<LocalStorageRepository> { LocalStorageRepositoryImpl(androidApplication(), get()) }

        // ---------------------- LOCAL SOURCES ---------------------------
        single<AppSettingsSource> {
            // Receives whatever activeProfile returns at the moment Koin builds this single.
            // Because single caches the instance, that property is not read again for this source
            // while the container lives.
            AppSettingsSourceImpl(
                context = androidApplication(),
                appProfile = get<AppProfilesRepository>().activeProfile,
                localStorageRepository = get(),
            )
        }
        // The database source is bound to the profile in the same way. ServiceLogsRepository and
        // OperationStatisticsRepository below both get this one cached instance, so they share it.
        single<AppDatabaseSource> {
            AppDatabaseSourceImpl(
                context = androidApplication(),
                appProfile = get<AppProfilesRepository>().activeProfile,
            )
        }
        single<AppLocalStorageSource> {
            // This is a third source built from the same activeProfile read, kept separate from
            // the settings and database sources.
            AppLocalStorageSourceImpl(
                context = androidApplication(),
                appProfile = get<AppProfilesRepository>().activeProfile,
            )
        }

        // ---------------------- MANAGERS ---------------------------
        single<AppProfilesManager> { AppProfilesManagerImpl(get(), get(), get(), get(), get(), get()) }

        // ---------------------- PROVIDERS ---------------------------
        single { SystemStringsSourceImpl(androidApplication()) }

        // Registered under its concrete class only, as is SystemStringsSourceImpl above, because
        // single without a type argument binds to the lambda's return type.
        single { FileStringsSourceImpl(androidApplication(), get()) }

        single<StringsProvider> {
            // The sources are requested by their concrete classes because those are the only
            // bindings they have. A get() asking for an interface type would not match them.
            StringsProviderImpl(
                systemStringsSource = get<SystemStringsSourceImpl>(),
                fileStringsSource = get<FileStringsSourceImpl>(),
            )
        }

        // The settings DAOs built in provideSettingsManager receive this ResourcesProvider, so
        // strings reach them through StringsProviderImpl.
        single<ResourcesProvider> { ResourcesProviderImpl(stringsProvider = get()) }

        // ---------------------- REPOSITORIES ---------------------------
        single<SettingsManager> {
            // Named arguments map onto provideSettingsManager's parameters regardless of order. No
            // definition in AppModule supplies Gson or DocViewsRepository, so another module
            // loaded into the same container must register them, or eager creation of this single
            // throws.
            provideSettingsManager(
                context = androidApplication(),
                resourcesProvider = get(),
                gson = get(),
                viewsRepository = get(),
                localStoreSource = get(),
            )
        }

        // The explicit type argument asks for the AppDatabaseSource binding, which is the
        // profile-bound instance defined above.
        single<ServiceLogsRepository> { ServiceLogsRepositoryImpl(get<AppDatabaseSource>()) }

        single<Logger> {
            // Depends on SettingsManager, LocalStorageRepository and ServiceLogsRepository, which
            // Koin builds on demand before this constructor runs. appBuildInfo has no definition
            // in this object and must come from another loaded module.
            LoggerImpl(
                settingsManager = get(),
                localStorageRepository = get(),
                serviceLogsRepository = get(),
                appBuildInfo = get(),
            )
        }

        // ---------------------- STATISTIC REPOSITORIES ---------------------------
        single<OperationStatisticsRepository> {
            // androidContext() returns the Context given to Koin at startup, whereas the sources
            // above use androidApplication(), which returns that context as an Application.
            OperationStatisticsRepositoryImpl(
                context = androidContext(),
                databaseSource = get<AppDatabaseSource>(),
            )
        }

    }

    /**
     * This module is not createdAtStart, so its singles are built lazily on first injection. Its
     * SettingsManager dependency resolves from mainModule, which has already been created eagerly
     * by then.
     */
    val appModule = module {

        // ---------------------- CRYPTO ---------------------------
        single<LicenseCryptoCipher> { LicenseCryptoCipherImpl() }

        // ---------------------- PROVIDERS ---------------------------
        single<LicenseProvider> {
            // Delegates to provideLicenseProvider. The named arguments line up with that
            // function's parameters even though they are listed in a different order.
            provideLicenseProvider(
                deviceProvider = get(),
                settingsManager = get(),
                deviceIdProvider = get(),
            )
        }

        // All four arguments are resolved by the types the DeviceIdProviderImpl constructor
        // declares. A missing binding for any of them throws when this single is first requested.
        single<DeviceIdProvider> { DeviceIdProviderImpl(get(), get(), get(), get()) }
        // The single get() is resolved by the DeviceProviderImpl constructor's parameter type.
        single<DeviceProvider> { DeviceProviderImpl(get()) }
    }

    /**
     * Keeps the construction out of the DSL lambda. It receives already-resolved dependencies and
     * does no lookups of its own.
     */
    private fun provideLicenseProvider(
        deviceProvider: DeviceProvider,
        deviceIdProvider: DeviceIdProvider,
        settingsManager: SettingsManager,
    ): LicenseProvider {
        // deviceProvider is passed positionally, so it must stay the first constructor parameter
        // of LicenseProviderImpl. The other two are named.
        return LicenseProviderImpl(
            deviceProvider,
            deviceIdProvider = deviceIdProvider,
            settingsManager = settingsManager
        )
    }

    private fun provideFakeLicenseProvider(
        deviceProvider: DeviceProvider,
        settingsManager: SettingsManager,
        deviceIdProvider: DeviceIdProvider,
        fakeLicense: License,
    ): LicenseProvider {
        return FakeLicenseProvider(
            deviceProvider = deviceProvider,
            settingsManager = settingsManager,
            deviceIdProvider = deviceIdProvider,
            license = fakeLicense,
        )
    }

    /**
     * Builds every settings repository fresh and hands them all to SettingsManagerImpl. Since it
     * is called only from a single definition, each repository exists once per container. The
     * repositories are independent of one another, so the order of construction does not matter.
     */
    private fun provideSettingsManager(
        context: Context,
        resourcesProvider: ResourcesProvider,
        gson: Gson,
        localStoreSource: AppSettingsSource,
        viewsRepository: DocViewsRepository,
    ): SettingsManager {
        // This one and the next four repositories wrap DAOs built from the Context alone, as does
        // BarcodeScannerSettingsRepository. None of them receives localStoreSource, so they are
        // not handed the active profile the way the repositories further down are.
        val licenseSettingsRepository = LicenseSettingsRepository(LicenseSettingsSpDao(context))
        val appSettingsRepository = AppSettingsRepository(AppSettingsSpDao(context))
        val deviceSettingsRepository = DeviceSettingsRepository(ScannerSettingsSpDao(context))
        val cloudConfigSettingsRepository =
            CloudConfigSettingsRepository(CloudConfigSettingsSpDao(context))
        val languageSettingsRepository =
            LanguageSettingsRepository(LanguageSettingsSpDao(context))
        val barcodeScannerSettingsRepository = BarcodeScannerSettingsRepository(context)

        // From here on, every DAO reads and writes through localStoreSource, the AppSettingsSource
        // built from the active profile.
        val docsSettingsRepository =
            DocSettingsRepository(DocsSettingsSpDao(localStoreSource))
        // GeneralSettingsSpDao takes resourcesProvider before localStoreSource. These are
        // positional arguments, so their order must follow the DAO's constructor.
        val generalSettingsRepository = GeneralSettingsRepository(
            GeneralSettingsSpDao(
                resourcesProvider,
                localStoreSource
            )
        )
        // resourcesProvider is handed both to the DAO and, as a second argument, to the repository
        // itself.
        val artAttrsSettingsRepository =
            ArtAttrsSettingsRepository(
                ArtAttrsSettingsSpDao(
                    resourcesProvider,
                    localStoreSource
                ), resourcesProvider
            )
        val buttonsSettingsRepository =
            ButtonsSettingsRepository(ButtonsSettingsSpDao(localStoreSource))
        val soundsSettingsRepository =
            SoundSettingsRepository(SoundsSettingsSpDao(localStoreSource))
        val dbSettingsRepository = DbSettingsRepository(DbSettingsSpDao(localStoreSource))
        val docArtQuickActionsSettingsRepository = DocArtQuickActionsSettingsRepository(
            DocArtQuickActionSettingsSpDao(localStoreSource)
        )
        val gs1SettingsRepository = GeneralGs1SettingsRepository(Gs1SettingsSpDao(localStoreSource))
        val generalOnlineCatalogSettingsRepository = GeneralOnlineCatalogSettingsRepository(
            OnlineCatalogSettingsSpDao(localStoreSource)
        )
        val generalEgaisSettingsRepository =
            GeneralEgaisSettingsRepository(EgaisSettingsSpDao(localStoreSource))
        val packSettingsRepository = PackSettingsRepository(PackSettingsSpDao(localStoreSource))

        val printDocSettingsRepository = PrintDocSettingsRepository(
            PrintDocSettingsSpDao(localStoreSource)
        )
        val devicePrintingSettingsRepository = DevicePrintingSettingsRepository(
            PrintSettingsSpDao(localStoreSource)
        )

        // This DAO takes localStoreSource first and resourcesProvider second, the reverse of
        // GeneralSettingsSpDao. Both are positional, so each call has to match its own
        // constructor.
        val sessionSettingsRepository = SessionSettingsRepository(
            SessionSettingsSpDao(localStoreSource, resourcesProvider),
        )
        val templateSettingsRepository = TemplateSettingsRepository(
            TemplateSettingsSpDao(localStoreSource),
        )

        val barcodeTemplateSettingsRepository = BarcodeTemplateSettingsRepository(
            BarcodeTemplatesSettingsSpDao(localStoreSource),
        )

        // This is the only DAO here that receives Gson, alongside the profile-bound source.
        val printLabelSettingsRepository = PrintLabelSettingsRepository(
            PrintLabelSettingsSpDao(localStoreSource, gson),
        )

        // Unlike the others, this repository takes the settings source directly, with no DAO in
        // between.
        val hotkeyRepository = HotkeyRepositoryImpl(
            settingsSource = localStoreSource,
        )

        val dashboardSettingsRepository = DashboardSettingsRepository(
            DashboardSettingsSpDao(localStoreSource),
        )

        val exchangeSettingsRepository = ExchangeSettingsRepository(
            ExchangeSettingsSpDao(localStoreSource),
        )

        val checkKiSettingsRepository = CheckKiSettingsRepository(
            CheckKiSettingsSpDao(localStoreSource),
        )

        val systemSettingsRepository = SystemSettingsRepository(
            SystemSettingsSpDao(localStoreSource),
        )

        val developerModeSettingsRepository = DeveloperModeSettingsRepository(
            DeveloperModeSettingsSpDao(localStoreSource),
        )

        // The DAO is passed by name, through the repository's dao parameter.
        val hintsRepository = HintsRepository(
            dao = HintsSpDao(localStoreSource),
        )

        // viewsRepository is the only injected dependency passed straight through; every other
        // argument is built above. Some parameter names differ from the local names:
        // deviceSettingsRepository goes to scannerSettingsRepository, and
        // devicePrintingSettingsRepository goes to printSettingsRepository. Check these pairs when
        // renaming or adding repositories.
        return SettingsManagerImpl(
            appSettingsRepository = appSettingsRepository,
            languageSettingsRepository = languageSettingsRepository,
            licenseSettingsRepository = licenseSettingsRepository,
            barcodeScannerSettingsRepository = barcodeScannerSettingsRepository,
            scannerSettingsRepository = deviceSettingsRepository,
            cloudConfigSettingsRepository = cloudConfigSettingsRepository,
            generalSettingsRepository = generalSettingsRepository,
            docsSettingsRepository = docsSettingsRepository,
            artAttrsSettingsRepository = artAttrsSettingsRepository,
            buttonsSettingsRepository = buttonsSettingsRepository,
            soundsSettingsRepository = soundsSettingsRepository,
            dbSettingsRepository = dbSettingsRepository,
            docArtQuickActionsSettingsRepository = docArtQuickActionsSettingsRepository,
            gs1SettingsRepository = gs1SettingsRepository,
            onlineCatalogSettingsRepository = generalOnlineCatalogSettingsRepository,
            egaisSettingsRepository = generalEgaisSettingsRepository,
            packSettingsRepository = packSettingsRepository,
            printDocSettingsRepository = printDocSettingsRepository,
            printSettingsRepository = devicePrintingSettingsRepository,
            sessionSettingsRepository = sessionSettingsRepository,
            templateSettingsRepository = templateSettingsRepository,
            barcodeTemplatesSettingsRepository = barcodeTemplateSettingsRepository,
            printLabelSettingsRepository = printLabelSettingsRepository,
            hotkeysRepository = hotkeyRepository,
            docViewsRepository = viewsRepository,
            dashboardSettingsRepository = dashboardSettingsRepository,
            exchangeSettingsRepository = exchangeSettingsRepository,
            checkKiSettingsRepository = checkKiSettingsRepository,
            systemSettingsRepository = systemSettingsRepository,
            developerModeSettingsRepository = developerModeSettingsRepository,
            hintsRepository = hintsRepository,
        )
    }

}
