package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase

/**
 * Загрузка облачной лицензии: сброс облачного токена, инициализация облачной лицензии,
 * загрузка облачной конфигурации при необходимости и проверка доступа к приложению.
 *
 * @return Either с результатом операции. В случае успеха возвращается результат проверки доступа к приложению,
 *         или `Either.Left`, содержащий [Failure], если на одном из шагов произошла ошибка.
 */
internal suspend fun LicenseViewModelImpl.loadLicenseFromCloud(): Either<Failure, UseCase.None> {
    // Сначала сбрасываем облачный токен
    return forgetCloudTokenUseCase.run().run {
        // Each step runs only after the previous one returns Right. The first Left is re-wrapped
        // and returned, so later steps are skipped.
        when (this) {
            is Either.Left -> Either.Left(a) // Возвращаем левую часть, если произошла ошибка при сбросе токена
            is Either.Right -> {
                // Params is passed as an object, with no arguments.
                val params = InitCloudLicenseUseCase.Params
                initCloudLicenseUseCase.run(params)
            }
        }.run {
            when (this) {
                is Either.Left -> Either.Left(a) // Возвращаем левую часть, если произошла ошибка при инициализации облачной лицензии
                is Either.Right -> {
                    // A Left from the config step stops the chain before the access check.
                    loadCloudConfigIfNeed().run {
                        when (this) {
                            is Either.Left -> Either.Left(a) // Возвращаем левую часть, если произошла ошибка при загрузке облачной конфигурации
                            is Either.Right -> {
                                // The access check result becomes the final result, so a chain of
                                // successful steps can still end in Left.
                                checkAppAccessUseCase.run()
                            }
                        }
                    }
                }
            }
        }
    }
}
