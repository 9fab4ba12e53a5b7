package com.galnodex.datamobilex.common

import com.galnodex.datamobilex.common.terminals.BaseRFID

/**
 * Общие для приложения объекты устройства.
 */
object Core {
    /** Текущий RFID считыватель, null если не подключен */
    @JvmStatic
    var rfid: BaseRFID? = null
}
