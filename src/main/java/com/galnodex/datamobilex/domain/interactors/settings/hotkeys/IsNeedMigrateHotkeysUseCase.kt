/*
 * Tells whether the legacy hotkeys preferences file still holds entries. MigrateHotkeysUseCase
 * clears that file only after a fully successful migration, so true means migration has not run or
 * did not finish. This check never returns Left.
 */
package com.galnodex.datamobilex.domain.interactors.settings.hotkeys

import android.content.Context
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class IsNeedMigrateHotkeysUseCase(
    private val context: Context
) : UseCase<Boolean, UseCase.None>() {

    override suspend fun run(params: None): Either<Failure, Boolean> {
        val oldPreferences = context.getSharedPreferences(OLD_HOTKEYS_SP_FILE_NAME, Context.MODE_PRIVATE)
        val result = oldPreferences.all.isNotEmpty()
        return result.toRight()
    }

    companion object {
        /**
         * Must equal the file name MigrateHotkeysUseCase reads and clears.
         */
        private const val OLD_HOTKEYS_SP_FILE_NAME = "hotkeys"
    }
}
