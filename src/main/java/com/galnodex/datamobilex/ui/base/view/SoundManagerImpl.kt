package com.galnodex.datamobilex.ui.base.view

import android.media.SoundPool
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository

/**
 * Owns one SoundPool. Typed sounds are loaded ahead in updateActiveSounds, while named sounds are
 * loaded at play time.
 */
class SoundManagerImpl(
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository
): SoundManager {
    private var soundPool: SoundPool? = null
    private val soundIds: MutableMap<SoundType, Int> = mutableMapOf()
    private var soundId = 0
    private var streamId = 0

    init {
        // The pool must exist before updateActiveSounds loads any file into it.
        initSoundPool()
    }

    override fun updateActiveSounds() {
        // Cleared first so types that are now disabled have no id and are skipped by play.
        soundIds.values.forEach { soundPool?.unload(it) }
        soundIds.clear()
        SoundType.entries.mapNotNull {
            settingsManager.sound(it.id.toString())
        }.filter { it.isEnabled }.map {
            // Loads with priority 1 from the sounds directory.
            val id = soundPool?.load(localStorageRepository.soundsPath() + "/" + it.filename, 1) ?: 1
            soundIds[it.type] = id
        }
    }

    /**
     * Воспроизводит звуковой файл по указанному типу, если звук активирован и общие настройки позволяют воспроизведение звука.
     *
     * @param soundType Тип звука, который нужно воспроизвести.
     */
    private fun play(soundType: SoundType) {
        val generalSettings = settingsManager.general()
        // The global sound switch is checked before the per-type setting.
        if (!generalSettings.isSoundUse) return

        val soundSettings = settingsManager.sound(soundType)
        // A type with no settings counts as disabled.
        if (soundSettings?.isEnabled != true) return

        // A type with no loaded id is skipped without error.
        soundIds[soundType]?.let { id ->
            try {
                // Plays at full left and right volume, priority 1, no loop (0), and normal rate
                // (1f).
                soundPool?.play(id, 1f, 1f, 1, 0, 1f)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Воспроизводит звуковой файл по указанному имени.
     *
     * @param name Имя звука, который нужно воспроизвести.
     */
    private fun play(name: String) {
        if (streamId > 0) soundPool?.stop(streamId)
        if (soundId > 0) soundPool?.unload(soundId)
        soundId = soundPool?.load(localStorageRepository.soundsPath() + "/" + name, 1) ?: 1
        // Each call replaces the listener, and only the finished load of the current soundId plays
        // it. Named playback does not check isSoundUse.
        soundPool?.setOnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId && status == 0) {
                streamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f) ?: 0
            }
        }
    }

    /**
     * Инициализация функции воспроизведения звуков.
     */
    fun initSoundPool() {
        // Ids from the previous pool are dropped; typed sounds are skipped until updateActiveSounds
        // runs again.
        soundPool?.release()
        soundIds.clear()
        soundId = 0
        streamId = 0
        // At most 20 streams play at once.
        soundPool = SoundPool.Builder().setMaxStreams(20).build()
    }

    /**
     * Останавливает воспроизведение текущего звука.
     */
    fun stop() {
        if (streamId > 0) soundPool?.stop(streamId)
    }

    /**
     * Функция для воспроизведения звука по указанному типу, если все условия соблюдены.
     *
     * @param soundType Тип звука, который нужно воспроизвести.
     */
    override fun playSoundIfAllow(soundType: SoundType) {
        play(soundType)
    }

    /**
     * Воспроизводит звуковой файл по имени из каталога звуков LocalStorageRepository.
     *
     * @param fileName Имя звукового файла без пути.
     */
    override fun playSoundIfAllow(fileName: String) {
        play(fileName)
    }

}
