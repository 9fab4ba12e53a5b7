package com.galnodex.datamobilex.data.validator

abstract class Validator<in T>(private val messageOnFail: String? = null) {
    /**
     * The id values are fixed per state and can be read by any code that stores or compares them.
     */
    enum class ValidateResultState(val id: Int){
        SUCCESS(0),
        ERROR(1),
        WARNING(2);

        val isSuccess: Boolean
            get() = this == SUCCESS
    }

    /**
     * @param error Сообщение для пользователя, чтобы исправить ошибку,
     * если не задано, то используется значение по умолчанию из messageOnFail, которое передается в конструкторе класса
     */
    data class ValidateResult(
        val state: ValidateResultState,
        val error: String? = null,
        val errorType: ValidateErrorType? = null
    )

    /**
     * Produces only SUCCESS or ERROR, never WARNING; error stays null on success or when no
     * message was set.
     */
    protected fun prepareResult(isValid: Boolean) = ValidateResult(
        state = if(isValid) ValidateResultState.SUCCESS else ValidateResultState.ERROR,
        error = messageOnFail.takeIf  { !isValid && messageOnFail != null }
    )

    abstract fun validate(value: T): ValidateResult
}
