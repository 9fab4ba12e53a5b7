package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

/// Репозиторий для доступа к данным настроечных параметров печати
interface PrintMaskRepository {
	/**
	 * Удаляет все записи из таблицы БД.
	 * return -> Объект [Either]  результат -> [Int] Количество зафиксированных строк.
	 */
	fun removeAll(): Either<Failure, Int>
}
