package com.galnodex.datamobilex.data.db

/**
 * Класс данных для ограничений задачи
 */
data class LimitsForTask(val task: Float, val limit: Float)
