/*
 * Describes the EGAIS integration settings: an INN field, a password field and an anticaptcha
 * switch that holds the anticaptcha code as a nested entry. All four values come from the egais
 * section of SettingsManager when get() runs. Each entry has its own save callback, which fetches
 * that section again, changes one field and passes the result to saveEgais. The INN entry reuses
 * the CRPT title, hint, validator message and digit-only filter, but it stores its value in the
 * egais section instead of docs.
 */
package com.galnodex.datamobilex.repositories.settings.ref.integrations

import androidx.compose.ui.text.input.KeyboardType

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.InnFormatValidator
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.BooleanItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.StringItem

class SettingsIntegrationsEgaisItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Integrations.Egais

    /**
     * The validator is created once with the instance, so its failure message is looked up at
     * construction time, not on each get() call.
     */
    private val innOnlyNumberValidator =
        InnFormatValidator(
            messageOnFail =
            resourcesProvider.getString(
                R.string.title_settings_doc_inn_length_note,
            )
        )

    override fun get(): List<SettingsItem> {
        // egais() is called separately for each of the four fields here, so the values come from
        // four separate reads rather than from one shared object.
        val inn = settingsManager.egais().inn
        val password = settingsManager.egais().password
        val isUseAnticaptcha = settingsManager.egais().useAnticaptcha
        val anticaptchaCode = settingsManager.egais().anticaptcha
        // Entries come in this order: INN, password, then the anticaptcha switch. The anticaptcha
        // code is not a top-level entry; it is a sub-item of the switch with its own save. The
        // text saves store an empty string when the new value is null, and the switch stores
        // false. The password entry is given no validator, hint, filter or keyboard type, so
        // whatever text arrives is saved unchanged.
        return listOf(
            StringItem(
                id = "INTEGRATIONS_EGAIS_GROUP_INN",
                title = resourcesProvider.getString(R.string.title_settings_integrations_crpt_inn),
                data = inn,
                valueTitle = inn,
                hint = resourcesProvider.getString(R.string.hint_settings_integrations_crpt_inn),
                validators = listOf(innOnlyNumberValidator),
                // Оставляем только цифры
                onValueChange = { it.replace(Regex("[^\\d]"), "") },
                keyboardType = KeyboardType.Number,
                save = { item, newValue ->
                    val current = settingsManager.egais()
                    current.inn = newValue ?: ""
                    settingsManager.saveEgais(current)
                },
            ),
            StringItem(
                id = "INTEGRATIONS_EGAIS_GROUP_PASSWORD",
                title = resourcesProvider.getString(R.string.title_settings_integrations_egais_password),
                data = password,
                valueTitle = password,
                save = { item, newValue ->
                    val current = settingsManager.egais()
                    current.password = newValue ?: ""
                    settingsManager.saveEgais(current)
                },
            ),
            BooleanItem(
                id = "INTEGRATIONS_EGAIS_GROUP_IS_USE_ANTICAPTCHA",
                title = resourcesProvider.getString(R.string.title_settings_integrations_egais_use_anticaptcha),
                isChecked = isUseAnticaptcha,
                subItems =
                listOf(
                    StringItem(
                        id = "INTEGRATIONS_EGAIS_GROUP_ANTICAPTCHA_CODE",
                        title = resourcesProvider.getString(R.string.title_settings_integrations_egais_use_anticaptcha_sign),
                        data = anticaptchaCode,
                        valueTitle = anticaptchaCode,
                        save = { item, newValue ->
                            val current = settingsManager.egais()
                            current.anticaptcha = newValue ?: ""
                            settingsManager.saveEgais(current)
                        },
                    )
                ),
                save = { item, newValue ->
                    val current = settingsManager.egais()
                    current.useAnticaptcha = newValue ?: false
                    settingsManager.saveEgais(current)
                },
            ),
        )
    }
}
