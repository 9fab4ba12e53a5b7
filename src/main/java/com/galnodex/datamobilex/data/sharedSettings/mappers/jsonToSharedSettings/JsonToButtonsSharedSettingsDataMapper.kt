/*
 * Builds a Buttons settings object from a JSON object with two parts. One is an optional
 * "remapping" object of four integer key codes. The other is an optional "hot_keys" array that
 * becomes a list of Hotkey entries. Each part is read by its own private helper with its own
 * catch, so a failure in one still leaves the other set.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.core.ext.getCharOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToButtonsSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Buttons?> {

  override fun map(from: JSONObject): SharedSettingsEntity.Buttons? {
    return try {
      SharedSettingsEntity.Buttons().apply {
        this.remapping = getRemappingSettings(from)
        this.hotKeys = getHotkeysSettings(from)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * The four key codes are stored as read. Any of them can be null independently, and this mapper
   * does not check them for duplicates.
   */
  private fun getRemappingSettings(from: JSONObject): SharedSettingsEntity.ButtonsRemap? {
    return try {
      from.optJSONObject("remapping")?.let { json ->
        SharedSettingsEntity.ButtonsRemap().apply {
          this.scanKey = json.getIntOrNull("scan_key")
          this.rfidKey = json.getIntOrNull("rfid_key")
          this.enterKey = json.getIntOrNull("enter_key")
          this.escapeKey = json.getIntOrNull("escape_key")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  /**
   * Entries are filtered rather than rejected. Array elements that are not JSON objects are
   * skipped, because optJSONObject(index) returns null for them, and objects lacking a usable
   * keycode or action are dropped.
   */
  private fun getHotkeysSettings(from: JSONObject): List<Hotkey>? {
    return try {
      // The list is turned into null when empty. For example, three entries where one lacks
      // keycode, one has an unknown hotkey_action and one is valid give a one-element list. If all
      // three were dropped, the result would be null, not an empty list.
      buildList {
        from.optJSONArray("hot_keys")?.let { array ->
          for (index in 0 until array.length()) {
            array.optJSONObject(index)?.let { json ->
              val keycode = json.getIntOrNull("keycode")
              val hotkeyAction = json.getStringOrNull("hotkey_action")?.let {
                try {
                  HotkeyAction.valueOf(it)
                } catch (e: Exception) {
                  null
                }
              }
              // The char value is optional; an entry without it is still added with a null
              // character.
              val charRepresentation = json.getCharOrNull("char")
              // keycode and hotkeyAction are both required to build a Hotkey. Duplicate keycodes
              // are not merged, so the same key can appear more than once in the list.
              if (keycode != null && hotkeyAction != null) {
                add(Hotkey(keycode, hotkeyAction, charRepresentation))
              }
            }
          }
        }
      }.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
      // An exception outside the per-entry enum guard drops the whole hotkey list, including any
      // entries already added.
      e.printStackTrace()
      null
    }
  }
}
