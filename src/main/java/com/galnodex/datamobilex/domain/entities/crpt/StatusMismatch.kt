package com.galnodex.datamobilex.domain.entities.crpt

/**
 * Несоответствие состояния в списке ошибок кода маркировки.
 *
 * @property mismatchData Данные для сравнения.
 * @property validData Данные из карточки кода маркировки.
 * @property deny Вернуть ошибку выполнения.
 */
class StatusMismatch(
    mismatchData: String,
    validData: String, deny: Boolean
) : Mismatch(
    mismatchData = mismatchData,
    validData = validData, deny = deny
)
