package com.galnodex.datamobilex.data.update

/**
 * Выбрасывается, когда параметры подключения к FTP заполнены не полностью.
 */
class NotFilledFtpData : Exception()
