package com.galnodex.datamobilex.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.ui.base.view.SoundManager

open class ScreenComponent(
    protected val context: Context,
    protected val soundManager: SoundManager
) {
    /**
     * Метод для запуска сервиса
     */
    protected fun startService(intent: Intent) {
        // From Android O a service started this way must call startForeground soon, or the system
        // stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * Метод для остановки фонового сервиса
     */
    protected fun stopService(intent: Intent) {
        context.stopService(intent)
    }

    /**
     * Метод для запуска activity
     */
    protected fun startActivity(intent: Intent) {
        context.startActivity(intent)
    }

    /**
     * Закрываем Activity
     */
    fun finishActivity() {
        (context as? Activity)?.finish()
    }

    /**
     * Закрываем Activity с AffinityTask
     */
    fun finishAffinity() {
        (context as? Activity)?.finishAffinity()
    }

    /**
     * Проиграть звук, если он включен в настройках приложения
     */
    fun playSoundIfAllow(soundType: SoundType) {
        soundManager.playSoundIfAllow(soundType)
    }

    /**
     * Проиграть звук, если он включен в настройках приложения
     */
    fun playSoundIfAllow(fileName: String) {
        soundManager.playSoundIfAllow(fileName)
    }
}
