package com.galnodex.datamobilex.datasource

/** Результат загрузки данных
 * @param list список загруженных данных
 * @param totalCount общее количество в хранилище
 */
data class PagingResult<Value: Any>(
    val list: List<Value>,
    val totalCount: Int
)
