/*
 * Request class with no fields, so it carries no data.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

class UnbindLicenseCloudRequestEntity()
