package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.RoleEntity

/// Репозиторий для доступа к данным ролей.
interface RolesRepository {
	/// Добавляет роль в БД.
	fun insert(roleEntity: RoleEntity): Either<Failure, Long>

	/// Вставляет список объектов [RoleEntity] в БД.
	/// param list -> Список, который содержит [RoleEntity].
	/// return -> Результат вставки.
	fun insertList(list: List<RoleEntity>): Either<Failure, Boolean>

	/// Получает общее количество записей в таблице БД.
	fun getTotalCount(): Either<Failure, Int>

	/// Получает список ролей для пользователя.
	fun getUserRoles(userId: String): Either<Failure, List<RoleEntity>>

	/// Удаляет все записи из таблицы БД.
	/// return -> Результат удаления записей (Количество зафиксированных строк)
	fun removeAll(): Either<Failure, Int>

	/// Используется для обновления в базе данных одной [RoleEntity].
	/// Если обновляемых записей не нашлось то сделает вставку новой записи.
	/// return -> Возвращает количество обновленных или добавленных записей в базе данных.
	fun updateOrInsert(roleEntity: RoleEntity): Either<Failure, Int>

	/// Используется для обновления в базе данных одной [RoleEntity].
	/// param roleEntity -> [RoleEntity] роль.
	/// return -> Зафиксированные строки таблицы.
	fun update(roleEntity: RoleEntity): Either<Failure, Int>
}
