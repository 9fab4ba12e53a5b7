/*
 * Stores hotkeys in the private "hotkeys" preferences as one JSON string each, keyed by the
 * keycode written as decimal text. Lookups and deletes convert the Int keycode to the same text,
 * so keycode 66 is stored and found under "66". Saving a hotkey whose keycode is already stored
 * replaces the earlier one.
 */
package com.galnodex.datamobilex.repositories

import android.content.Context

import com.google.gson.Gson
import com.galnodex.datamobilex.data.sp.mappers.HotkeyToSettingMapper
import com.galnodex.datamobilex.data.sp.mappers.SettingToHotkeyMapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/**
 * ### Репозиторий для кнопок быстрого запуска
 * @param [context] Контекст
 */
class HotkeyRepository(
    context: Context,
    private val gson: Gson
) : IHotkeyRepository {
    private val spName= "hotkeys"
    private val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    override fun save(hotkeyEntity: Hotkey) {
        val editor = sp.edit()
        val jsonObj = HotkeyToSettingMapper().map(hotkeyEntity)
        // The mapper result is stored through toString(), and the keycode key is what makes saves
        // overwrite.
        editor.putString(hotkeyEntity.keycode.toString(), jsonObj.toString())
        editor.apply()
    }

    override fun save(hotkeysList: List<Hotkey>) {
        hotkeysList.forEach { save(it) }
    }

    override fun getByKeycode(keyCode: Int): Hotkey? {
        val jsonObj = sp.getString(keyCode.toString(), null)
        return jsonObj?.let { SettingToHotkeyMapper().map(it) }
    }

    override fun getAll(): List<Hotkey> {
        val all = sp.all
        // Every stored value is decoded, and entries whose value is null are skipped.
        return all.mapNotNull { entry ->
            entry.value?.let { SettingToHotkeyMapper().map(it.toString()) }
        }
    }

    override fun delete(hotkey: Hotkey) {
        delete(hotkey.keycode)
    }

    override fun delete(keycode: Int) {
        val editor = sp.edit()
        editor.remove(keycode.toString())
        editor.apply()
    }

    override fun deleteAll() {
        val all = sp.all
        all.forEach {
            // Only keys that parse as an Int are removed, so "66" goes while a key such as "abc"
            // stays.
            it.key.toIntOrNull()?.let { keycode -> delete(keycode) }
        }
    }
}
