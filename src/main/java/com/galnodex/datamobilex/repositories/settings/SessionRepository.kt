/*
 * Holds an in-memory map of emulator responses that lives as long as this instance.
 */
package com.galnodex.datamobilex.repositories.settings

class SessionRepository {
	/**
	 * Хранилище ответов эмулятора
	 */
	val readEmulatorResponses = HashMap<String, Long>()
}
