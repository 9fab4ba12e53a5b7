package com.galnodex.datamobilex.data.update

import android.content.pm.PackageManager

import java.io.File

/**
 * Базовый класс сервисов для локальной установки обновления.
 * */
abstract class LocalUpdateService(
    val localUpdateDirectory: File
) : UpdateService() {
    /**
     * Данные о последнем (который будет в первую очередь) обновлении, которые лежат в файлах.
     * @return информация о последнем обновлении.
     * */
    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun localUpdateInfo(): AppLocalUpdateInfo

    /**
     * Получение списка файлов обновления.
     * @return список имен файлов с обновлением.
     * */
    abstract fun localUpdateFiles(): List<String>

    /**
     * Непосредственно установка обновления.
     * @param updateFileInfo - обновление.
     * */
    abstract fun installLocalUpdate(updateFileInfo: AppLocalUpdateInfo)

    /**
     * Очистка локально сохранённых обновлений.
     * */
    abstract fun clearLocalUpdates()
}
