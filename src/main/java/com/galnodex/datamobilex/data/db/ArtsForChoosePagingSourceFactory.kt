package com.galnodex.datamobilex.data.db

import androidx.paging.PagingSource
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.datasource.arts.ArtsForChooseDataSource
import com.galnodex.datamobilex.datasource.arts.ArtsForChooseDataSourceParams

/**
 * Фабрика источника данных списка товаров для выбора (пэйджинг)
 *
 * @param params
 * лямбда параметров фильтрации списка товаров
 * @param repository
 * репозиторий для взаимодействия с источником данных
 */
internal class ArtsForChoosePagingSourceFactory(
    private val params: () -> ArtsForChooseDataSourceParams,
    private val repository: ArtsRepositoryImpl,
) : () -> PagingSource<Int, Art> {
    /** @return источник данных пэйджинга списка товаров.  */
    override operator fun invoke(): PagingSource<Int, Art> =
        ArtsForChooseDataSource(params, repository)
}
