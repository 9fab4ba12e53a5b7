package com.galnodex.datamobilex.core.manager

/**
 * Менеджер мережі.
 */
interface NetworkManager {
    /**
     * Перевіряє чи підключений пристрій до мережі.
     * @return true - якщо підключено, false - якщо ні.
     */
    fun isNetworkConnected(): Boolean
}
