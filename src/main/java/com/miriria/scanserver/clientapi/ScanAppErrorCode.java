/*
 * Enum whose XML values are exactly the constant names: value returns name(), and fromValue uses
 * valueOf. valueOf throws IllegalArgumentException for an unknown code and NullPointerException
 * for null.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scanAppErrorCode: the error codes of {@link ScanClientApiFault}, the ones the
 * client acts on: why the server refuses an offline session (named as
 * {@code OfflineSessionManager.InvalidationCause}).
 */
@XmlType(name = "scanAppErrorCode")
@XmlEnum
public enum ScanAppErrorCode {
    NoSystemSupport, NotFoundOnServer, UserNotCapable;

    public String value() {
        return name();
    }

    public static ScanAppErrorCode fromValue(String v) {
        return valueOf(v);
    }

}
