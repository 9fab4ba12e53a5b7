package com.galnodex.datamobilex.common.enums

/**
 * Класс-тип Перечисления для UI элементов состояния подключения.
 */
enum class UiConnectionState {NONE, OK, ERROR, OFFLINE}
