/*
 * Groups integer location error codes under an annotation that is kept only in source, so the
 * compiler discards it.
 */
package com.melsanor.apputils.location;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LocationError {
    /**
     * The codes run from 1 to 6, and none of them is zero.
     */
    int ERROR_SHOW_PERMISSION_RATIONALE = 1;
    int ERROR_PERMISSION_PERMANENTLY_DENIED = 2;
    int ERROR_SHOW_LOCATION_SETTINGS_RATIONALE = 3;
    int ERROR_LOCATION_SETTINGS_PERMANENTLY_DENIED = 4;
    int ERROR_NO_PERMISSION = 5;
    int ERROR_SETTINGS_DISABLED = 6;
}
