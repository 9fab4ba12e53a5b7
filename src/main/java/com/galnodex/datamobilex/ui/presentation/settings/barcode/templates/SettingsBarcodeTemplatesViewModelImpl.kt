/*
 * Loads the barcode-template settings group and the stored templates, and applies user changes to
 * settings and templates. Each action posts a progress event on the main thread, does its
 * repository or use-case work through launchOnIo, then posts the outcome back on main. Setting
 * saves, single deletes and a successful delete-all end by running the load again, so a fresh
 * SettingsLoaded event follows. Unloading posts only its result event and triggers no reload.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.domain.interactors.barcode.templates.DeleteAllBarcodeTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.templates.UnloadBarcodeTemplatesUseCase
import com.galnodex.datamobilex.repositories.settings.ref.ApplicationSettingsRepository
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBarcodeTemplatesViewModelImpl(
    private val applicationSettingsRepository: ApplicationSettingsRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val deleteAllBarcodeTemplatesUseCase: DeleteAllBarcodeTemplatesUseCase,
    private val unloadBarcodeTemplatesUseCase: UnloadBarcodeTemplatesUseCase
) : SettingsBarcodeTemplatesViewModel() {

    /**
     * The loading event is queued on main before the IO block starts. The settings group and the
     * full template list are both read in that one IO block and sent together in a single
     * SettingsLoaded event.
     */
    override fun loadBarcodeTemplates() {
        launchOnMain { sendEvent(Event.SettingsLoading) }
        launchOnIo {
            val settings =
                applicationSettingsRepository.get("DEVICE_SCAN_GROUP_BARCODE_TEMPLATES")
            val barcodeTemplates = barcodeTemplatesManager.getAll()

            launchOnMain {
                sendEvent(
                    Event.SettingsLoaded(
                        settings,
                        barcodeTemplates
                    )
                )
            }
        }
    }

    /**
     * Shared by every path that changes data, so each change ends in a full reload rather than a
     * partial update.
     */
    private fun reloadBarcodeTemplates() = loadBarcodeTemplates()

    /**
     * The write is made directly rather than inside launchOnIo, and the reload is launched only
     * after it returns.
     */
    override fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T, index: Int?) {
        applicationSettingsRepository.save(item, value, index)
        reloadBarcodeTemplates()
    }

    override fun save(item: SettingsItem.Detail.IntItem, value: Int?) {
        applicationSettingsRepository.save(item, value)
        reloadBarcodeTemplates()
    }

    override fun save(item: SettingsItem.Detail.FloatItem, value: Float?) {
        applicationSettingsRepository.save(item, value)
        reloadBarcodeTemplates()
    }

    override fun save(item: SettingsItem.Detail.StringItem, value: String?) {
        applicationSettingsRepository.save(item, value)
        reloadBarcodeTemplates()
    }

    override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {
        applicationSettingsRepository.save(item, value)
        reloadBarcodeTemplates()
    }

    override fun deleteAllBarcodeTemplates() {
        launchOnMain { sendEvent(Event.DeletingAllBarcodeTemplates) }

        launchOnIo {
            // Either.Left carries the failure in a; Either.Right means success, and only that
            // branch reloads the list.
            when (val result = deleteAllBarcodeTemplatesUseCase.run(DeleteAllBarcodeTemplatesUseCase.Params())) {
                is Either.Left -> {
                    val failure = result.a
                    launchOnMain { sendEvent(Event.ErrorDeleteAllBarcodeTemplates(failure)) }
                }
                is Either.Right -> {
                    launchOnMain {
                        sendEvent(Event.DeletedAllBarcodeTemplates)
                        // Safe to call from main, since loadBarcodeTemplates moves its own reads
                        // to IO.
                        reloadBarcodeTemplates()
                    }
                }
            }
        }
    }

    override fun unloadBarcodeTemplates() {
        launchOnMain { sendEvent(Event.UnloadingAllBarcodeTemplates) }

        launchOnIo {
            // On success only the result event is posted; no reload follows, so the listed
            // templates stay as last loaded.
            when (val result = unloadBarcodeTemplatesUseCase.run(UnloadBarcodeTemplatesUseCase.Params())) {
                is Either.Left -> {
                    val failure = result.a
                    launchOnMain { sendEvent(Event.ErrorUnloadAllBarcodeTemplates(failure)) }
                }
                is Either.Right -> {
                    launchOnMain { sendEvent(Event.UnloadedAllBarcodeTemplates) }
                }
            }
        }
    }

    override fun deleteBarcodeTemplate(barcodeTemplate: BarcodeTemplate) {
        launchOnIo {
            barcodeTemplatesManager.delete(barcodeTemplate)

            // Runs after delete returns, so the reload reads the list without the removed
            // template.
            withMain {
                reloadBarcodeTemplates()
            }
        }
    }
}
