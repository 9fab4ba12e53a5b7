package com.galnodex.datamobilex.domain.entities.crpt

/**
 * Не найден код маркировки в списке ошибок кода маркировки.
 *
 * @property deny Вернуть ошибку выполнения.
 */
class NotFoundMismatch(deny: Boolean) : Mismatch(mismatchData = null, validData = null, deny = deny)
