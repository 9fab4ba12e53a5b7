package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.enums.SoundType

/**
 * In SoundManagerImpl, typed playback uses ids loaded by updateActiveSounds, so call it after
 * sound settings change.
 */
interface SoundManager {
    /**
     * Обновляет список активных звуков на основе текущих настроек.
     */
    fun updateActiveSounds()

    /**
     * Функция для воспроизведения звука по указанному типу, если все условия соблюдены.
     *
     * @param soundType Тип звука, который нужно воспроизвести.
     */
    fun playSoundIfAllow(soundType: SoundType)

    /**
     * Воспроизводит звуковой файл по имени из каталога звуков LocalStorageRepository.
     *
     * @param fileName Имя звукового файла без пути.
     */
    fun playSoundIfAllow(fileName: String)
}
