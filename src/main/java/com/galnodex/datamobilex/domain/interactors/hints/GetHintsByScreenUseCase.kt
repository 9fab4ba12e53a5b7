/*
 * Builds the list of hints for one screen. The Screen parameter selects a hint category. The hint
 * types in that category are found by reflection over the objects nested inside the matching
 * AppHintType type. Each hint type is then turned into an AppUserHint with a localized title and
 * text, plus two flags. The flags come from the license and from the hints settings, and both are
 * read once when the class is constructed. Every run of this instance reuses those values, so a
 * settings change made later is not reflected here.
 */
package com.galnodex.datamobilex.domain.interactors.hints

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.hints.HintsEntity
import kotlin.reflect.full.isSubclassOf

class GetHintsByScreenUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider
) : UseCase<List<AppUserHint>, GetHintsByScreenUseCase.Params>() {

    data class Params(
        val type: AppHintType.Screen
    )

    /**
     * The icon flag depends only on the license. It is the same for every hint, whatever the hint
     * settings say.
     */
    private val isNeedShowHintIcon = licenseProvider.isNeedShowHints()
    /**
     * This snapshot of the hint settings is taken at construction. It supplies both the global
     * enable switch and the per-screen was-shown markers.
     */
    private val hintsEntity: HintsEntity = settingsManager.hints()

    /**
     * The title is resolved once, and every hint shares it.
     */
    private val title = resourcesProvider.getString(R.string.hint_title)

    override suspend fun run(params: Params): Either<Failure, List<AppUserHint>> {
        /**
         * The list is wrapped with toRight; this method builds no failure value of its own.
         */
        return getHints(type = params.type).toRight()
    }

    private fun getHints(type: AppHintType.Screen): List<AppUserHint> {
        // A when used as an expression with no else branch compiles only if it covers every Screen
        // subtype, so adding a new Screen requires a branch here.
        return when (type) {
            is AppHintType.Screen.Dashboard -> getDashboardHints()
            is AppHintType.Screen.Templates -> getTemplatesHints()
            is AppHintType.Screen.Books -> getBooksHints()
            is AppHintType.Screen.Operations -> getOperationsHints()
            is AppHintType.Screen.Other -> getOtherHints()
        }
    }

    private fun getDashboardHints(): List<AppUserHint> {
        // nestedClasses lists every class declared inside Dashboard. The filter keeps only its
        // subclasses, and objectInstance is null for any that is not an object. filterIsInstance
        // then drops those nulls. For example, if Main is the only nested object, the result is a
        // one-element list. The order follows whatever order reflection returns.
        return AppHintType.Dashboard::class
            .nestedClasses
            .filter { it.isSubclassOf(AppHintType.Dashboard::class) }
            .map { it.objectInstance }
            .filterIsInstance<AppHintType.Dashboard>()
            .map { type -> getDashboardHintsWithContent(type) }
    }

    private fun getTemplatesHints(): List<AppUserHint> {
        // The same reflection pattern as the dashboard case, applied to the objects nested in
        // Templates.
        return AppHintType.Templates::class
            .nestedClasses
            .filter { it.isSubclassOf(AppHintType.Templates::class) }
            .map { it.objectInstance }
            .filterIsInstance<AppHintType.Templates>()
            .map { type -> getTemplatesHintsWithContent(type) }
    }

    private fun getBooksHints(): List<AppUserHint> {
        // The same reflection pattern, applied to the objects nested in Books.
        return AppHintType.Books::class
            .nestedClasses
            .filter { it.isSubclassOf(AppHintType.Books::class) }
            .map { it.objectInstance }
            .filterIsInstance<AppHintType.Books>()
            .map { type -> getBooksHintsWithContent(type) }
    }

    private fun getOperationsHints(): List<AppUserHint> {
        // The same reflection pattern, applied to the objects nested in Operations.
        return AppHintType.Operations::class
            .nestedClasses
            .filter { it.isSubclassOf(AppHintType.Operations::class) }
            .map { it.objectInstance }
            .filterIsInstance<AppHintType.Operations>()
            .map { type -> getOperationsHintsWithContent(type) }
    }

    private fun getOtherHints(): List<AppUserHint> {
        // The same reflection pattern, applied to the objects nested in Other.
        return AppHintType.Other::class
            .nestedClasses
            .filter { it.isSubclassOf(AppHintType.Other::class) }
            .map { it.objectInstance }
            .filterIsInstance<AppHintType.Other>()
            .map { type -> getOtherHintsWithContent(type) }
    }

    private fun getDashboardHintsWithContent(type: AppHintType.Dashboard): AppUserHint {
        // This when has no else branch, so a new Dashboard subtype will not compile until it gets
        // its own hint here.
        return when (type) {
            AppHintType.Dashboard.Main -> AppUserHint(
                type = type,
                isNeedShowIcon = isNeedShowHintIcon,
                isNeedShowContent = !hintsEntity.isDashboardMainWasShowed && hintsEntity.isHintsEnabled,
                content = HintContent(
                    title = title,
                    hintTexts = listOf(resourcesProvider.getString(R.string.hint_dashboard_main))
                )
            )
        }
    }

    private fun getTemplatesHintsWithContent(type: AppHintType.Templates): AppUserHint {
        // This uses the same exhaustive when as the dashboard case. The templates hint reads its
        // own was-shown marker, isTemplatesMainWasShowed.
        return when (type) {
            AppHintType.Templates.Main -> AppUserHint(
                type = type,
                isNeedShowIcon = isNeedShowHintIcon,
                isNeedShowContent = !hintsEntity.isTemplatesMainWasShowed && hintsEntity.isHintsEnabled,
                content = HintContent(
                    title = title,
                    hintTexts = listOf(resourcesProvider.getString(R.string.hint_templates_main))
                )
            )
        }
    }

    private fun getBooksHintsWithContent(type: AppHintType.Books): AppUserHint {
        // The books hint follows the same rule, keyed on isBooksMainWasShowed.
        return when (type) {
            AppHintType.Books.Main -> AppUserHint(
                type = type,
                isNeedShowIcon = isNeedShowHintIcon,
                isNeedShowContent = !hintsEntity.isBooksMainWasShowed && hintsEntity.isHintsEnabled,
                content = HintContent(
                    title = title,
                    hintTexts = listOf(resourcesProvider.getString(R.string.hint_books_main))
                )
            )
        }
    }

    private fun getOperationsHintsWithContent(type: AppHintType.Operations): AppUserHint {
        // The operations hint follows the same rule, keyed on isOperationsMainWasShowed.
        return when (type) {
            AppHintType.Operations.Main -> AppUserHint(
                type = type,
                isNeedShowIcon = isNeedShowHintIcon,
                isNeedShowContent = !hintsEntity.isOperationsMainWasShowed && hintsEntity.isHintsEnabled,
                content = HintContent(
                    title = title,
                    hintTexts = listOf(resourcesProvider.getString(R.string.hint_operations_main))
                )
            )
        }
    }

    private fun getOtherHintsWithContent(type: AppHintType.Other): AppUserHint {
        // The other-screen hint follows the same rule, keyed on isOtherMainWasShowed.
        return when (type) {
            AppHintType.Other.Main -> AppUserHint(
                type = type,
                isNeedShowIcon = isNeedShowHintIcon,
                isNeedShowContent = !hintsEntity.isOtherMainWasShowed && hintsEntity.isHintsEnabled,
                content = HintContent(
                    title = title,
                    hintTexts = listOf(resourcesProvider.getString(R.string.hint_other_main))
                )
            )
        }
    }
}
