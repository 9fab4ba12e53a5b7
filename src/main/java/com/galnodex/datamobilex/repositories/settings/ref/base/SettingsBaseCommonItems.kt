/*
 * Builds the rows of the common base settings screen from the values SettingsManager holds when
 * get() is called. Each row carries its current value, display text and a save callback. Each
 * callback reads the relevant settings section (general, docs or hints) afresh, changes one field
 * and writes the section back through the matching save method. The template row is nested under
 * the start-form row only while the stored start form is TEMPLATE_FORM. The hints row appears only
 * when the license provider asks for hints, so get() must run again before either change shows.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.validator.EmptyAndBlankStringValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Implements DataSettingsItem by building a new list on every get() call; nothing is cached
 * between calls.
 */
class SettingsBaseCommonItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val templatesRepository: TemplatesRepository,
    private val sessionProvider: SessionProvider,
    private val licenseProvider: LicenseProvider
) : DataSettingsItem {
    /**
     * Constant from SettingsItemConst.Base that identifies this group; get() does not read it.
     */
    val idConst = SettingsItemConst.Base.Common
    /**
     * Rows are added in a fixed order: terminal name, currency, power saving mode, start form with
     * its optional template child, and then hints.
     */
    override fun get(): List<SettingsItem> {

        // The last template whose id matches the one configured to open on login
        fun getOpenOnLoginTemplate(): TemplateEntity? =
            when (val templates = templatesRepository.getTemplates(
                userId = sessionProvider.getSignedUser()?.user?.id.orEmpty()
            )) {
                is Either.Left -> null
                is Either.Right -> templates.b.findLast {
                    it.id == settingsManager.docs().openTemplateOnLoginId
                }
            }

        // Resolved once before the rows are built. With no signed-in user, getTemplates is called
        // with an empty user id. A Left result or no matching id gives null, which the template
        // row shows as an empty title.
        val openOnLoginTemplate = getOpenOnLoginTemplate()
        val systemSettings: MutableList<SettingsItem> = ArrayList()
        val terminalName = settingsManager.general().terminalName
        val isUseDashboard = settingsManager.dashboard().useDashboard

        // Holds every OpenOnRunAppForms value in declaration order, minus DASHBOARD_FORM when
        // useDashboard is false, so a disabled dashboard can't be offered as a start form.
        val allFormOpeningOnRunApp = listOf(
            OpenOnRunAppForms.values().filter {
                if (!isUseDashboard) it != OpenOnRunAppForms.DASHBOARD_FORM
                else true
            }.map { it }
        ).flatten()

        // Validation with EmptyAndBlankStringValidator applies only when the name is entered by
        // hand or is blank now; a non-blank name taken from the server gets no validators. Saving
        // switches isTerminalNameObtainFromServer off, so the typed name is kept as a manual one,
        // and a null value is stored as an empty string.
        systemSettings.add(
            SettingsItem.Detail.StringItem(
                id = "DATA_DEVICE_ID",
                title = resourcesProvider.getString(R.string.title_settings_base_common_terminal_name),
                data = terminalName,
                valueTitle = terminalName,
                hint = resourcesProvider.getString(R.string.hint_settings_base_common_terminal_name),
                validators = if (!settingsManager.general().isTerminalNameObtainFromServer ||
                        terminalName.isBlank()) listOf(
                    EmptyAndBlankStringValidator(
                        resourcesProvider.getString(R.string.error_validator_data_string_is_empty)
                    )
                ) else null,
                save = { _, newValue ->
                    val settings = settingsManager.general()
                    settings.isTerminalNameObtainFromServer = false
                    settings.terminalName = newValue ?: ""
                    settingsManager.saveGeneral(settings)
                }
            )
        )
        val currency = settingsManager.general().currency
        // The currency row validates with EmptyStringValidator rather than the blank-aware
        // validator used for the terminal name; a null value is saved as an empty string.
        systemSettings.add(
            SettingsItem.Detail.StringItem(
                id = "DATA_CURRENCY",
                title = resourcesProvider.getString(R.string.title_settings_base_common_currency),
                data = currency,
                valueTitle = settingsManager.general().currency,
                hint = resourcesProvider.getString(R.string.hint_settings_base_common_currency),
                validators = listOf(
                    EmptyStringValidator(
                        resourcesProvider.getString(R.string.error_validator_data_string_is_empty),
                    )
                ),
                save = { _, newValue ->
                    val settings = settingsManager.general()
                    settings.currency = newValue ?: ""
                    settingsManager.saveGeneral(settings)
                }
            )
        )
        // Power saving
        val allPowerSavingOptions = PowerSavingMode.values().toList()
        // The preselected index is taken from the stored mode's id field.
        val powerSavingModeId = settingsManager.general().powerSavingMode.id
        val powerSavingModeValue =
            settingsManager.general().powerSavingMode.stringValue(resourcesProvider)
        systemSettings.add(
            SettingsItem.Detail.ListItem(
                id = "DATA_POWER_SAVING_MODE",
                title = resourcesProvider.getString(
                    R.string.title_settings_base_common_power_saving_mode
                ),
                data = allPowerSavingOptions,
                value = settingsManager.general().powerSavingMode,
                selectedIndex = powerSavingModeId,
                valueTitle = powerSavingModeValue,
                hint = resourcesProvider.getString(
                    R.string.hint_settings_base_common_power_saving_mode
                ),
                textItem = { _, item -> item?.stringValue(resourcesProvider).orEmpty() },
                save = { _, item ->
                    item?.let {
                        // A null selection leaves the stored mode as it is. Otherwise the general
                        // section is re-read here, so the write starts from its state at save time
                        // rather than from when the rows were built.
                        val settings = settingsManager.general()
                        settings.powerSavingMode = it
                        settingsManager.saveGeneral(settings)
                    }
                }
            )
        )

        // Preselection uses the ordinal of the stored start form, which is its position among all
        // OpenOnRunAppForms values.
        val openingFormOnRunAppId = settingsManager.docs().formOpeningOnRunApp.ordinal
        val openingFormOnRunAppTitle =
            settingsManager.docs().formOpeningOnRunApp.titleValue(resourcesProvider)
        val openingFormOnRunAppHint = resourcesProvider.getString(
            R.string.hint_settings_base_common_opening_form_on_run_app_on_run_app
        )

        val formOpeningOnRunAppChildren: MutableList<SettingsItem> = ArrayList()
        // The template row exists only while the stored start form is TEMPLATE_FORM. Picking
        // another form in the parent row doesn't add or drop it until get() runs again.
        if (settingsManager.docs().formOpeningOnRunApp == OpenOnRunAppForms.TEMPLATE_FORM) {
            // Its data list is empty and clickMode is CUSTOM, so the choice isn't made from this
            // list. Save stores the received template's id, and a null item clears
            // openTemplateOnLoginId.
            formOpeningOnRunAppChildren.add(
                SettingsItem.Detail.ListItem(
                    id = "DATA_OPEN_ON_RUN_APP_TEMPLATE",
                    title = resourcesProvider.getString(
                        R.string.title_settings_base_common_template_on_run_app
                    ),
                    data = emptyList(),
                    value = openOnLoginTemplate,
                    valueTitle = openOnLoginTemplate?.name ?: "",
                    hint = resourcesProvider.getString(
                        R.string.hint_settings_base_common_open_template_on_run_app
                    ),
                    textItem = { _, item -> item?.name.orEmpty() },
                    save = { _, item ->
                        val settings = settingsManager.docs()
                        settings.openTemplateOnLoginId = item?.id
                        settingsManager.saveDocs(settings)
                    },
                    clickMode = SettingsItem.ClickMode.CUSTOM
                )
            )
        }

        systemSettings.add(
            SettingsItem.Detail.ListItem(
                id = "DATA_FORM_OPENING_ON_RUN_APP",
                title = resourcesProvider.getString(
                    R.string.title_settings_base_common_opening_form_on_run_app
                ),
                data = allFormOpeningOnRunApp,
                value = settingsManager.docs().formOpeningOnRunApp,
                selectedIndex = openingFormOnRunAppId,
                valueTitle = openingFormOnRunAppTitle,
                hint = openingFormOnRunAppHint,
                textItem = { _, item -> item?.titleValue(resourcesProvider).orEmpty() },
                save = { _, item ->
                    if (item != null) {
                        // Null selections are ignored; otherwise the docs section is re-read and
                        // saved with the new start form.
                        val settings = settingsManager.docs()
                        settings.formOpeningOnRunApp = item
                        settingsManager.saveDocs(settings)
                    }
                },
                subItems = formOpeningOnRunAppChildren
            )
        )
        // The hints toggle is shown only when the license provider requests it, and a null value
        // from the toggle is saved as false.
        if (licenseProvider.isNeedShowHints()) {
            systemSettings.add(
                SettingsItem.Detail.BooleanItem(
                    id = "DATA_IS_NEED_SHOW_HINTS",
                    isChecked = settingsManager.hints().isHintsEnabled,
                    title = resourcesProvider.getString(R.string.title_settings_base_common_hints),
                    hint = resourcesProvider.getString(R.string.hint_settings_base_common_hints),
                    save = { _, newValue ->
                        val settings = settingsManager.hints()
                        settings.isHintsEnabled = newValue ?: false
                        settingsManager.saveHints(settings)
                    }
                )
            )
        }

        // The caller gets the mutable list itself, already in display order.
        return systemSettings
    }
}
