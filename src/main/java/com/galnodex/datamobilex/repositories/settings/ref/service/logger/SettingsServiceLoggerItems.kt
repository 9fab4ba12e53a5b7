/*
 * Builds the logger section of settings: a master logging switch with two nested items
 * (network-log switch and retention-days picker), plus a separate exchange-emulation switch. Each
 * item reads its value from settingsManager.general() when get() runs. Each save lambda mutates
 * the object returned by general() and passes it to saveGeneral. Switching logging or network
 * logging off also launches log deletion on GlobalScope with Dispatchers.IO, which the save does
 * not wait for.
 */
package com.galnodex.datamobilex.repositories.settings.ref.service.logger

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.DeleteNetworkLogsUseCase
import com.galnodex.datamobilex.domain.interactors.DeleteServiceLogsUseCase
import com.galnodex.datamobilex.domain.interactors.crpt.CrptLogsDeleter
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.BooleanItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.IntItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.SelectableRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Реализует доступ к списку элементов пользовательских настроек сервиса логирования
 * [SettingsManager].
 *
 * @property resourcesProvider Провайдер строковых ресурсов.
 * @property settingsManager Менеджер для сохранения настроечных данных.
 * @property deleteServiceLogsUseCase Юзкейс очищения системных логов.
 * @property deleteNetworkLogsUseCase Юзкейс очищения сетевых логов.
 * @property crptLogsDeleter Делитер крпт логов.
 */
class SettingsServiceLoggerItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val deleteServiceLogsUseCase: DeleteServiceLogsUseCase,
    private val deleteNetworkLogsUseCase: DeleteNetworkLogsUseCase,
    private val crptLogsDeleter: CrptLogsDeleter
) : DataSettingsItem {

    /**
     * Public marker tying this provider to the Service.Logger constant; get() does not read it.
     */
    val idConst = SettingsItemConst.Service.Logger

    /**
     * The returned items are a snapshot of the settings at call time; values saved later show only
     * after get() is called again.
     */
    override fun get(): List<SettingsItem> {

        // Computed once per get() call, so after a save the title keeps the old number until the
        // list is rebuilt.
        val keepDataInDaysTitle: String = settingsManager.general().loggerKeepDataInDays.let {
            // Zero means retention is off, which the picker allows since its range starts at 0.
            if (it == 0) {
                // For example, 0 shows the disabled title instead of a day count.
                resourcesProvider.getString(R.string.title_settings_service_logger_keep_data_in_days_disabled)
            } else {
                // For example, 7 is turned into the string "7" and substituted into the formatted
                // subtitle.
                String.format(
                    resourcesProvider.getString(R.string.subtitle_settings_service_logger_keep_data_in_days_with_data),
                    it.toString()
                )
            }
        }

        // Top-level order: the master logger switch with its nested items first, then the emulator
        // switch.
        return listOf(
            BooleanItem(
                id = "SERVICE_LOGGER_GROUP_IS_USE",
                title = resourcesProvider.getString(R.string.title_settings_service_logger_is_use),
                hint = resourcesProvider.getString(R.string.hint_settings_service_logger_is_use),
                isChecked = settingsManager.general().isLoggerEnabled,
                subItems = listOf(
                    BooleanItem(
                        id = "SERVICE_LOGGER_GROUP_IS_NEED_NETWORK_LOG",
                        title = resourcesProvider.getString(R.string.title_settings_service_logger_is_need_network_log),
                        hint = resourcesProvider.getString(R.string.hint_settings_service_logger_is_need_network_log),
                        isChecked = settingsManager.general().isWriteNetworkLog,
                        save = { _, value ->
                            if (!(value ?: false)) {
                                // Fire-and-forget: the use case result is ignored, and the flag
                                // below is saved without waiting for deletion to finish.
                                GlobalScope.launch(Dispatchers.IO) {
                                    deleteNetworkLogsUseCase.run(UseCase.None)
                                }
                            }

                            settingsManager.general().apply {
                                // A null value is treated as off.
                                isWriteNetworkLog = value ?: false
                            }.also {
                                // Persists the same object that apply just changed.
                                settingsManager.saveGeneral(it)
                            }
                        }
                    ),
                    IntItem(
                        id = "SERVICE_LOGGER_GROUP_KEEP_DATA_IN_DAYS",
                        title = resourcesProvider.getString(R.string.title_settings_service_logger_keep_data_in_days),
                        valueTitle = keepDataInDaysTitle,
                        hint = resourcesProvider.getString(R.string.hint_settings_service_logger_keep_data_in_days),
                        data = settingsManager.general().loggerKeepDataInDays,
                        save = { _, value ->
                            settingsManager.general().apply {
                                // A null value becomes 0, which the title logic above shows as
                                // retention disabled. The rule below limits input to 0..30 in
                                // steps of 1.
                                loggerKeepDataInDays = value ?: 0
                            }.also {
                                settingsManager.saveGeneral(it)
                            }
                        },
                        rule = SelectableRule.IntRule(step = 1, range = 0..30)
                    )
                ),
                save = { _, value ->
                    // При отключении чистим все логи.
                    if (!(value ?: false)) {
                        // Deletion runs only when the switch goes off (false or null). Turning it
                        // on deletes nothing.
                        GlobalScope.launch(Dispatchers.IO) {
                            // The && short-circuits: service logs are deleted only if network
                            // deletion returned Right. For example, a Left from network deletion
                            // skips both service and crpt deletion.
                            if (deleteNetworkLogsUseCase.run(UseCase.None) is Either.Right
                                && deleteServiceLogsUseCase.run(UseCase.None) is Either.Right
                            ) {
                                // Reached only when both deletions returned Right. Its own result
                                // is not checked.
                                crptLogsDeleter.run() // Удаляем логи крпт.
                            }
                        }
                    }

                    settingsManager.general().apply {
                        // Null is treated as off, as in the nested items.
                        isLoggerEnabled = value ?: false
                        // Turning the master switch off also clears network logging, so the nested
                        // switch reads off. Turning it on leaves that flag as it was.
                        if (!(value ?: false)) {
                            // Inside this branch the expression is always false.
                            isWriteNetworkLog = value ?: false
                        }
                    }.also {
                        // A single saveGeneral call persists both fields together.
                        settingsManager.saveGeneral(it)
                    }
                }
            ),
            // Используемая эмуляция обмена с сервером.
            BooleanItem(
                id = "SERVICE_LOGGER_GROUP_IS_USE_EXCHANGE_EMULATOR",
                title = resourcesProvider.getString(R.string.title_settings_service_logger_is_use_exchange_emulator),
                hint = resourcesProvider.getString(R.string.hint_settings_service_logger_is_use_exchange_emulator),
                isChecked = settingsManager.general().isUseExchangeEmulation,
                save = { _, value ->
                    settingsManager.general().apply {
                        // Unlike the logger switches, toggling emulation triggers no cleanup. Null
                        // is stored as false.
                        isUseExchangeEmulation = value ?: false
                    }.also {
                        // Persists the changed general settings object.
                        settingsManager.saveGeneral(it)
                    }
                }
            )
        )
    }
}
