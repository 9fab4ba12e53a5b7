package com.galnodex.datamobilex.common.enums

/**
 * Категория звука: успех, уведомление, ошибка.
 */
enum class SoundCategory {
	SUCCESS,
	NOTIFY,
	ERROR
}
