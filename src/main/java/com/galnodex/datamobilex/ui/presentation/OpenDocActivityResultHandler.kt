/*
 * Turns the extras of an Intent returned by a document-opening activity into user notifications on
 * the notification bus. Each of the four extras is checked on its own, so one result can raise
 * several snackbars or errors. Each notification is launched in a separate coroutine on the
 * caller's scope, so handle returns without waiting for any of them.
 */
package com.galnodex.datamobilex.ui.presentation

import androidx.activity.result.ActivityResult
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Обработчик результата завершения работы Activity для открытия документа.
 */
object OpenDocActivityResultHandler {

    fun handle(
        result: ActivityResult,
        coroutineScope: CoroutineScope,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider
    ) {
        // When the Intent is null, nothing is shown. The result code is never read, so only the
        // extras decide what appears.
        result.data?.let { data ->

            data.getStringExtra("doc_complete_result")?.let {
                // Only the presence of this extra matters. Its value is ignored, and the fixed
                // success text is shown with warning styling.
                coroutineScope.launch {
                    notificationBus.showSnackbar(
                        SnackbarParams.byWarning(resourcesProvider.getString(R.string.notification_doc_complete_success))
                    )
                }
            }

            // The extra's value is placed into the detail line under the plain unload title.
            data.getStringExtra("doc_unload_result")?.let { uid ->
                coroutineScope.launch {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(R.string.notification_doc_unload_success),
                            resourcesProvider.getString(
                                R.string.notification_doc_unload_success_with_data,
                                uid
                            )
                        )
                    )
                }
            }

            // Works the same way as unload, using the remove strings with the uid in the detail
            // line.
            data.getStringExtra("doc_delete_result")?.let { uid ->
                coroutineScope.launch {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(R.string.notification_doc_remove_success),
                            resourcesProvider.getString(
                                R.string.notification_doc_remove_success_with_data,
                                uid
                            )
                        )
                    )
                }
            }

            // The parcelled FailureResult is handed whole to showError rather than being formatted
            // here.
            data.getParcelableExtra<FailureResult>("open_doc_failure_result")?.let { failure ->
                coroutineScope.launch {
                    notificationBus.showError(failure)
                }
            }
        }
    }
}
