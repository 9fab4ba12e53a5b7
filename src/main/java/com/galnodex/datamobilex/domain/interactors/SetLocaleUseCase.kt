/*
 * Applies the app's saved language to a Context. On first launch it may copy the device language
 * into the stored settings, but it returns the input context unchanged. On later launches it
 * builds a context whose configuration carries the saved locale. Settings are read once from the
 * repository at construction and saved back only when the device language is adopted.
 */
package com.galnodex.datamobilex.domain.interactors

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.settings.LanguageSettingsEntity
import com.galnodex.datamobilex.repositories.settings.LanguageSettingsRepository
import java.util.Locale

class SetLocaleUseCase(
    private val languageSettingsRepository: LanguageSettingsRepository
) : UseCase<Context, SetLocaleUseCase.Params>() {

    /**
     * Read once at construction; setLocaleFromSystem changes this same instance before saving it.
     */
    private val languageSettings: LanguageSettingsEntity
            = languageSettingsRepository.get()

    override suspend fun run(
        params: Params
    ): Either<Failure, Context> { val context = params.context
        return when (params.isFirstLaunch) {
            // Only a Left from setLocaleFromSystem is passed on; on success the first-launch
            // result is the original context.
            true -> when (val result = setLocaleFromSystem(context = context)) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> params.context.toRight()
            }
            false -> createContextWithLocale(context = context) } }

    // Adopts the system language on first launch if the app supports it
    private fun setLocaleFromSystem(context: Context) : Either<Failure, None> {
        val systemLanguageCode = getSystemLocale(context)?.language
        // The device language is stored only when it differs from the saved one and its code is
        // among the Language codes; otherwise nothing is saved.
        if (systemLanguageCode != languageSettings.language.code &&
            Language.values().map { it.code }.contains(systemLanguageCode)
        ) {
            languageSettings.language = Language.fromCode(systemLanguageCode, Language.RU)
            languageSettingsRepository.save(languageSettings)
        }
        return None.toRight()
    }

    private fun createContextWithLocale(context: Context) : Either<Failure, Context> {
        val savedLanguage = languageSettings.language.code
        val systemLocale = getSystemLocale(context)?.language
        // Skips rebuilding the configuration when the saved language already matches the device
        // locale.
        if (savedLanguage == systemLocale) { return context.toRight() }

        val config = context.resources.configuration
        val currentLocale = getSystemLocale(config)?.language

        // An empty saved code leaves the locale alone. Locale.setDefault changes the default for
        // the whole process.
        if (savedLanguage.isNotEmpty() && currentLocale != savedLanguage) {
            val locale = Locale(savedLanguage)
            Locale.setDefault(locale)
            setSystemLocale(config, locale)
        }
        return createConfigurationContext(context, config)
            .apply {
                // Also pushes the config into the application context's resources, so app-level
                // lookups use the same locale.
                context.applicationContext?.resources?.updateConfiguration(config, context.resources.displayMetrics)
            }
            .toRight()
    }

    private fun getSystemLocale(context: Context) : Locale?
        { return getSystemLocale(config = context.resources.configuration) }

    /**
     * Above API level N, reads the first entry of the locale list; at N and below, reads the older
     * single locale field.
     */
    private fun getSystemLocale(config: Configuration) : Locale?
        { return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) { config.locales[0] } else config.locale }

    private fun setSystemLocale(config: Configuration, locale: Locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
        } else config.locale = locale
    }

    /**
     * From N onward, returns a new context; below N, updates the given context's resources in
     * place and returns that context.
     */
    private fun createConfigurationContext(context: Context, config: Configuration) : Context {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.createConfigurationContext(config)
        } else {
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            context
        }
    }

    data class Params(val context: Context, val isFirstLaunch: Boolean)
}
