/*
 * Reads the bundled changelog HTML asset as UTF-8 text on the IO dispatcher and returns it wrapped
 * in a Result, so callers never see the exception.
 */
package com.galnodex.datamobilex.ui.presentation

import android.content.Context
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeLogComponent(
    context: Context,
    soundManager: SoundManager
) : ScreenComponent(context, soundManager) {

    suspend fun loadChangeLog(): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                // A missing or unreadable asset throws here and is returned as Result.failure.
                val inputStreamReader = context.assets.open("app/changelog/html/changelog.html")
                    .let { InputStreamReader(it, StandardCharsets.UTF_8)  }
                // use closes the reader and the asset stream it wraps, even when readText throws.
                Result.success(inputStreamReader.use { it.readText() })
            } catch (error: Throwable) {
                Result.failure(error)
            }
        }
    }
}
