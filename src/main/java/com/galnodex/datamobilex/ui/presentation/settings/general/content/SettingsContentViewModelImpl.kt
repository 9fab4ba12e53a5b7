/*
 * Loads the settings items for one category, or those matching a search string, on a dedicated
 * single-thread dispatcher and reports progress to the view as Loading and Loaded events on the
 * main thread. It also loads print templates, sound file names and display templates, each with
 * its own Loading and result events. Every save method writes the value through the settings
 * repository, runs the follow-up for that item id, and then reloads the list with the last search
 * filter. Follow-ups either send an event, such as reconnecting a scanner, or rebuild the remote
 * exchange and cloud services. init must run before loadSettings, because categoryId stays null
 * until then.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrintTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.SoftScanButtonCorrector
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.repositories.settings.ref.ApplicationSettingsRepository
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

import java.io.File
import java.util.concurrent.Executors

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Реализация вью-модели отображения настроечных параметров вкладок общих настроек
 *
 * @param applicationSettingsRepository репозиторий для получения настроек
 * @param localStorageRepository репозиторий для файлов на устройстве пользователя
 * @param templatesRepository репозиторий для получения шаблонов конфигурации
 * @param remoteExchangeProvider провайдер удаленных служб обмена даными
 * @param settingsManager настройки общего характера приложения
 */
class SettingsContentViewModelImpl(
    private val applicationSettingsRepository: ApplicationSettingsRepository,
    private val localStorageRepository: LocalStorageRepository,
    private val templatesRepository: TemplatesRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val sessionProvider: SessionProvider,
    private val cloudService: CloudService,
    private val appBuildInfo: AppBuildInfo,
    private val getPrintTemplatesUseCase: GetPrintTemplatesUseCase,
    private val softScanButtonCorrector: SoftScanButtonCorrector,
) : SettingsContentViewModel() {

    /**
     * Идентификатор текущей категории
     */
    override var categoryId: String? = null

    /**
     * Наименование текущей категории (деталь)
     */
    override var categoryName: String? = null

    /**
     * Текущий фильтр поиска
     */
    override var filter: String? = null

    /**
     * Текущий список настройчных параметров
     */
    override var items: List<SettingsItem> = listOf()

    /**
     * Инициализация вью-модели
     */
    override fun init(categoryId: String?, categoryName: String?) {
        // Only stores the category; nothing is loaded until loadSettings is called.
        this.categoryId = categoryId
        this.categoryName = categoryName
    }

    /**
     * Задача загрузки параметров по фильтру
     */
    private var loadJob: Job? = null

    /**
     * Выделенный диспетчер для загрузки настроек (используется [Executors.newSingleThreadExecutor])
     */
    private val loadSettingsDispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onCleared() {
        // Closing the dispatcher shuts down its single executor thread; this happens before the
        // base class clears the rest of the view model.
        loadSettingsDispatcher.close()
        super.onCleared()
    }

    /**
     * Загрузить данные настроечных параметров
     */
    override fun loadSettings(searchValue: String?) {
        launchOnMain {
            sendEvent(Event.Settings.Loading)
        }
        // The search value is stored before loading starts, so a later reloadSettings after a save
        // repeats the same search.
        filter = searchValue
        // The previous load is cancelled so that, if cancellation takes effect in time, an older
        // query does not replace items after a newer one was started.
        if (loadJob != null) {
            try {
                loadJob?.cancel()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The dispatcher has one thread, so work dispatched on it from loads never runs on two
        // threads at once.
        loadJob = launchOnIo(loadSettingsDispatcher) {
            // Null or empty search shows the current category, while any text searches by match
            // and does not pass categoryId; for example "" calls get(categoryId) and "scan" calls
            // getByMatch("scan").
            items = if (searchValue.isNullOrEmpty()) {
                applicationSettingsRepository.get(categoryId)
            } else {
                applicationSettingsRepository.getByMatch(searchValue)
            }
            launchOnMain {
                sendEvent(Event.Settings.Loaded(items))
            }
        }
    }

    /**
     * Загрузить шаблоны печати
     */
    override fun loadPrintingTemplates() {
        launchOnMain {
            sendEvent(Event.PrintTemplates.Loading)
            // The use case runs off the main thread, and its Either result picks the event: Left
            // sends Failed with the error and Right sends Loaded with the templates.
            when (val result = withIo { getPrintTemplatesUseCase.run(GetPrintTemplatesUseCase.Params()) }) {
                is Either.Left -> sendEvent(Event.PrintTemplates.Failed(result.a))
                is Either.Right -> sendEvent(Event.PrintTemplates.Loaded(result.b))
            }
        }
    }

    /**
     * Загрузить звуковые файлы
     */
    override fun loadSounds() {
        launchOnMain {
            sendEvent(Event.Sounds.Loading)
        }
        launchOnIo {
            // File.list returns bare file names rather than full paths, and null if the path is
            // not a readable directory; in that case Loaded receives null.
            val sounds = File(localStorageRepository.soundsPath()).list()?.toList()
            launchOnMain {
                sendEvent(Event.Sounds.Loaded(sounds))
            }
        }
    }

    /**
     * Загрузиь шаблоны для отображения
     */
    override fun loadTemplates() {
        launchOnMain {
            sendEvent(Event.Templates.Loading)
        }
        launchOnIo {
            templatesRepository.getTemplates(
                userId = sessionProvider.getSignedUser()?.user?.id.orEmpty()
            ).apply {
                if (this is Either.Right) {
                    launchOnMain {
                        sendEvent(Event.Templates.Loaded(this@apply.b))
                    }
                }
                // A failure is reported as Loaded with null, so the view gets no separate failure
                // event for templates.
                if (this is Either.Left) {
                    launchOnMain {
                        sendEvent(Event.Templates.Loaded(null))
                    }
                }
            }
        }
    }

    /**
     * После подключения сканнера
     * - перезагрузить настроечные параметры
     */
    override fun onBarcodeScannerConnected(searchValue: String?) {
        launchOnIo {
            // The corrector runs before the reload, so the reloaded list shows the settings after
            // its corrections.
            softScanButtonCorrector.run()
            loadSettings(searchValue)
        }
    }

    /**
     * Внутренний запрос на перезагрузку настроек
     */
    private fun reloadSettings() {
        // Reuses the stored filter, so a save keeps the list on the same category or search the
        // user was viewing.
        loadSettings(filter)
    }

    /**
     * Сохранить значение из списка выбора
     */
    override fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T?, selectedPosition: Int?) {
        // Saving, the follow-up for the item and the reload run in this order inside one
        // main-thread coroutine.
        launchOnMain {
            // The item is cast to a nullable element type so a null value can be passed; the
            // generic type is erased, so the cast is not checked at runtime.
            @Suppress("UNCHECKED_CAST")
            applicationSettingsRepository.save(item as SettingsItem.Detail.ListItem<T?>, value, selectedPosition)
            onSettingsChanged(item)
            reloadSettings()
        }
    }

    /**
     * Сохранить значение из списка с множественным выбором
     */
    override fun <T> saveFromMultiList(
        item: SettingsItem.Detail.MultiSelectListItem<T>,
        values: List<T>?,
        selectedIndexes: List<Int>?
    ) {
        launchOnMain {
            applicationSettingsRepository.save(item, values, selectedIndexes)
            onSettingsChanged(item)
            reloadSettings()
        }
    }

    /**
     * Сохранить значение для целочисленного поля ввода
     */
    override fun save(item: SettingsItem.Detail.IntItem, value: Int?) {
        launchOnMain {
            applicationSettingsRepository.save(item, value)
            onSettingsChanged(item)
            reloadSettings()
        }
    }

    /**
     * Сохранить значение для вещественного поля поля ввода
     */
    override fun save(item: SettingsItem.Detail.FloatItem, value: Float?) {
        launchOnMain {
            applicationSettingsRepository.save(item, value)
            onSettingsChanged(item)
            reloadSettings()
        }
    }

    /**
     * Сохранить значение для стрингового поля ввода
     */
    override fun save(item: SettingsItem.Detail.StringItem, value: String?) {
        launchOnMain {
            applicationSettingsRepository.save(item, value)
            onSettingsChanged(item)
            reloadSettings()
        }
    }

    /**
     * Сохранить значение для булева поля ввода
     */
    override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {
        launchOnMain {
            applicationSettingsRepository.save(item, value)
            onSettingsChanged(item)
            reloadSettings()
        }
    }

    /**
     * ОБработка события сохранения настроечного параметра
     * - изменения которых требуют какой либо дополнительной обработки
     */
    private suspend fun onSettingsChanged(item: SettingsItem) {
        // The follow-up is launched as its own main-thread coroutine, so the caller continues to
        // reloadSettings without waiting for these events.
        launchOnMain {
            // Items are matched by their string id; any id not listed here gets no follow-up
            // beyond the save and reload.
            when (item.id) {
                "DEVICE_SCAN_GROUP_SCAN_VENDOR" -> {
                    sendEvent(Event.ReconnectScanner)
                }

                "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_IS_IGNORE_BARCODE_WITH_MIN_INTERVAL",
                "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_SCAN_IGNORE_DOUBLE_OF_BARCODE_INTERVAL",
                "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_IGNORE_BARCODE_MIN_INTERVAL" -> {
                    // These three ids all change duplicate and minimum-interval filtering, so they
                    // send the same update event rather than a full scanner reconnect.
                    sendEvent(Event.UpdateScannerParams)
                }

                "DEVICE_SCAN_GROUP_SCAN_USE_RFID_SCANNER",
                "DEVICE_SCAN_GROUP_SCAN_RFID_VENDOR" -> {
                    sendEvent(Event.ReconnectRfid)
                }

                "DATA_POWER_SAVING_MODE" -> {
                    sendEvent(Event.PowerSavingModeChanged)
                }

                "BASE_UI_GROUP_APP_ORIENTATION" -> {
                    sendEvent(Event.AppOrientationChanged)
                }

                "DEVICE_SCAN_GROUP_USE_NFC_TO_SCAN" -> {
                    sendEvent(Event.ReconnectNfc)
                }

                "SERVICE_LOGGER_GROUP_IS_NEED_NETWORK_LOG" -> {
                    // Changing the network log flag rebuilds the remote exchange service only when
                    // the license allows online work and accounting exchange is set to ONLINE.
                    if (licenseProvider.isAllowOnline()
                        && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                    ) {
                        rebuildRemoteService()
                    }
                    // The cloud service is rebuilt only when developer mode, the network log
                    // setting and cloud logging are all enabled; if any of the three is off, it is
                    // left as it was.
                    if (appBuildInfo.isDeveloperModeEnabled
                        && settingsManager.general().isWriteNetworkLog
                        && appBuildInfo.isUseCloudLogging
                    ) {
                        cloudService.rebuild()
                    }
                }
                "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_SCAN_IGNORE_DOUBLE_OF_BARCODE" -> {
                    sendEvent(Event.UpdateScannerParams)
                }
                "DATA_SYSTEM_ELEMENTS_VIEW" -> {
                    sendEvent(Event.SystemBarsViewChanged)
                }
            }
        }
    }

    /**
     * Выполнить пересборку настроек удалённой службы обмена
     */
    private fun rebuildRemoteService() {
        // Builds new remote service settings from the current settings manager and the online
        // accounting settings, then passes them to the provider.
        val onlineSettings = settingsManager.exchange().accounting.online
        val settings = RemoteServiceSettings.buildWith(settingsManager, onlineSettings)
        remoteExchangeProvider.setupSettings(settings)
    }
}
