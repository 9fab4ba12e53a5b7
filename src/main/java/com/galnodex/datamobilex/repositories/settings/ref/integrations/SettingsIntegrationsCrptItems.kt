/*
 * Describes the CRPT integration settings as a single editable text entry for the default INN,
 * which is kept in the docs section of SettingsManager. get() reads the stored INN once and uses
 * it for both the edit field and the displayed value. The entry's save callback writes the edited
 * value back through saveDocs.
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
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.StringItem

class SettingsIntegrationsCrptItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
) : DataSettingsItem {
    val idConst = SettingsItemConst.Integrations.Crpt

    /**
     * The validator is created once per instance, so its failure message is looked up when the
     * provider is constructed, not on each get() call.
     */
    private val innOnlyNumberValidator =
        InnFormatValidator(
            messageOnFail =
            resourcesProvider.getString(
                R.string.title_settings_doc_inn_length_note,
            ),
        )

    override fun get(): List<SettingsItem> {
        // The onValueChange filter removes every non-digit character. For example, typed input
        // "77-07 12" becomes "770712".
        val defaultInn = settingsManager.docs().defaultInn
        // The save callback calls docs() again when it runs rather than reusing the value read
        // above, changes only defaultInn, and stores a null new value as an empty string.
        return listOf(
            StringItem(
                id = "INTEGRATIONS_CRPT_GROUP_INN",
                title = resourcesProvider.getString(R.string.title_settings_integrations_crpt_inn),
                data = defaultInn,
                valueTitle = defaultInn,
                hint = resourcesProvider.getString(R.string.hint_settings_integrations_crpt_inn),
                validators = listOf(innOnlyNumberValidator),
                // Оставляем только цифры
                onValueChange = { it.replace(Regex("[^\\d]"), "") },
                keyboardType = KeyboardType.Number,
                save = { item, newValue ->
                    val current = settingsManager.docs()
                    current.defaultInn = newValue ?: ""
                    settingsManager.saveDocs(current)
                },
            )
        )
    }
}
