package com.galnodex.datamobilex.core.remote.retrofit.cloud

/**
 * Коды ошибок облака
 *  1 - доступ запрещён из-за root-прав на устройстве
 */
object CloudErrorCode {
    /**
     * This value must match the code the cloud returns, so it cannot be renumbered on its own.
     */
    const val ACCESS_DENIED_BY_ROOT = 1
}
