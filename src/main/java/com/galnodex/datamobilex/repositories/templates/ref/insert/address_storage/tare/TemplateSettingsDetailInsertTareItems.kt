/*
 * Builds the settings rows for the tare section of a template's insert address-storage settings.
 * get always returns the tare-mode list row, then adds the whole-tare checkbox only when the
 * template's current mode is UseTareMode.USE. Each row's save lambda writes straight back into
 * template.insertSettings, so every row shares and mutates the same template object.
 */
package com.galnodex.datamobilex.repositories.templates.ref.insert.address_storage.tare

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.repositories.settings.ref.TemplateSettingsItem
import com.galnodex.datamobilex.repositories.templates.ref.TemplateSettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateSettingsDetailInsertTareItems(
  private val resourcesProvider: ResourcesProvider,
) : TemplateSettingsItem {

  private val idConstInsertTare =
    TemplateSettingsItemConst.Insert.AddressStorage.Tare

  override fun get(
    template: Template,
    isFromDoc: Boolean,
  ): List<SettingsItem> {
    val items = mutableListOf<SettingsItem>()

    items.add(userTareItem(template))
    // The check reads the mode at the moment get is called, so a list built while the mode is not
    // USE holds only the tare-mode row.
    if (template.insertSettings.useTareMode == UseTareMode.USE) {
        items.add(canHandleWholeTare(template))
    }

    return items
  }

  // Использовать тару
  private fun userTareItem(
    template: Template
  ): SettingsItem {
    // Both selectedIndex and valueTitle use the enum ordinal, so the entries of
    // doc_use_tare_variants must follow UseTareMode declaration order; a null selection is saved
    // as NOT_USE.
    return SettingsItem.Detail.ListItem(
      id = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP_USE_TARE_MODE",
      title = resourcesProvider.getString(R.string.title_doc_template_tare),
      data = UseTareMode.values().toList(),
      value = template.insertSettings.useTareMode,
      selectedIndex = template.insertSettings.useTareMode.ordinal,
      valueTitle = getUseTareValueText(template.insertSettings.useTareMode.ordinal),
      textItem = { index, _ -> getUseTareValueText(index) },
      save = { _, selected ->
        template.insertSettings.useTareMode = selected ?: UseTareMode.NOT_USE
      },
    )
  }

  // Возможность обрабатывать задание на всю тару
  private fun canHandleWholeTare(
    template: Template
  ): SettingsItem {
      // A null result is saved as false, in the same way the tare-mode row falls back to NOT_USE.
      return SettingsItem.Detail.BooleanItem(
          id = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP_CAN_HANDLE_WHOLE_TARE",
          title = resourcesProvider.getString(R.string.title_doc_template_handle_whole_tare),
          hint = resourcesProvider.getString(R.string.title_doc_template_handle_whole_tare),
          isChecked = template.insertSettings.isHandleWholeTare,
          data = template.insertSettings.isHandleWholeTare,
          save = { _, result ->
              template.insertSettings.isHandleWholeTare = result ?: false
          }
      )
  }

  private fun getUseTareValueText(
    value: Int,
  ): String {
    // The index is used without a bounds check, so a value outside the array throws.
    return resourcesProvider.getStringArray(R.array.doc_use_tare_variants)[value]
  }
}
