package com.galnodex.datamobilex.data.update

/**
 * Выбрасывается, когда сервер обновлений отклонил логин или пароль.
 */
class WrongCredentialsException : Exception()
