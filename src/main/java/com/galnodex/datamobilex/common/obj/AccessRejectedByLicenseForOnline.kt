package com.galnodex.datamobilex.common.obj

/**
 * Отказ в доступе из-за того, что лицензия не разрешает работу в онлайн режиме.
 */
class AccessRejectedByLicenseForOnline : Exception()
