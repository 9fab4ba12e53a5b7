/*
 * Moves hotkeys from the old "hotkeys" preferences file into "hotkey_list". SettingToHotkeyMapper
 * turns each old value into a Hotkey and drops values it maps to null. Each Hotkey is written
 * under its action's string, with one commit per hotkey. The old file is cleared only when every
 * commit succeeded, so a partial run leaves it for a retry, and any exception becomes a Hotkeys
 * migration failure.
 */
package com.galnodex.datamobilex.domain.interactors.settings.hotkeys

import android.content.Context
import android.content.SharedPreferences
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.sp.mappers.HotkeyToSettingMapper
import com.galnodex.datamobilex.data.sp.mappers.SettingToHotkeyMapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

class MigrateHotkeysUseCase(
    private val context: Context,
) : UseCase<UseCase.None, UseCase.None>() {

    override suspend fun run(params: None): Either<Failure, None> {
        return try {
            val hotkeys = getAllOldHotkeys()
            val isSaved = save(hotkeys)
            // Old hotkeys are removed only after all of them were saved.
            if (isSaved) deleteOldHotkeys()
            None.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.FeatureFailure.MigrateSettings.Hotkeys(e).toLeft()
        }
    }

    private suspend fun getAllOldHotkeys(): List<Hotkey> {
        val hotkeys = mutableListOf<Hotkey>()
        val mapper = SettingToHotkeyMapper()
        oldPreferences.all.forEach { (_, value) ->
            mapper.map(value.toString())?.let(hotkeys::add)
        }
        return hotkeys
    }

    private suspend fun deleteOldHotkeys(): Boolean {
        // The commit result of clearing is not checked by run, so a failed clear still yields
        // Right.
        return with(oldPreferences.edit()) {
            clear()
            commit()
        }
    }

    private suspend fun save(hotkeys: List<Hotkey>): Boolean {
        // Stops at the first failed commit; hotkeys already written stay in the new file.
        hotkeys.forEach { hotkey -> if (!save(hotkey)) return false }
        return true
    }

    private suspend fun save(hotkeyEntity: Hotkey): Boolean {
        with(newPreferences.edit()) {
            // Hotkeys with the same action share one key, so a later one overwrites an earlier
            // one.
            putString(hotkeyEntity.action.toString(), HotkeyToSettingMapper().map(hotkeyEntity).toString())
            return commit()
        }
    }

    /**
     * Looked up again on each access rather than cached.
     */
    private val oldPreferences: SharedPreferences
        get() = context.getSharedPreferences(OLD_HOTKEYS_SP_FILE_NAME, Context.MODE_PRIVATE)

    private val newPreferences: SharedPreferences
        get() = context.getSharedPreferences(NEW_HOTKEYS_SP_FILE_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val NEW_HOTKEYS_SP_FILE_NAME = "hotkey_list"
        private const val OLD_HOTKEYS_SP_FILE_NAME = "hotkeys"
    }
}
