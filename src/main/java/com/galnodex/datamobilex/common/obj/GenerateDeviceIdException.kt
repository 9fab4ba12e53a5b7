package com.galnodex.datamobilex.common.obj

/**
 * Не удалось получить идентификатор устройства.
 */
class GenerateDeviceIdException(
    override var message: String
) : Exception(message)
