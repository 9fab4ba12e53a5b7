package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.ServiceLogType
import com.galnodex.datamobilex.core.logger.LogSystemInfo

/**
 * Базовый класс для сервисных журналов
 */
open class ServiceLogEntity : BaseEntity() {
    /**
     * Тип события
     */
    var type: ServiceLogType = ServiceLogType.ACTION

    /**
     * Сообщение события
     */
    var message: String? = null

    /**
     * Данные события
     */
    var data: Any? = null

    /**
     * Системная информация о событии
     */
    var logSystemInfo: LogSystemInfo? = null
}
