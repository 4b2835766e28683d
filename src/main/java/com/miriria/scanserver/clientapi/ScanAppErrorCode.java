package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scanAppErrorCode: the error codes of {@link ScanClientApiFault}. The server
 * side sets no code anywhere in this code base, so no constant is known; a code name received
 * is looked up by {@link #fromValue(String)}, which refuses unknown names.
 */
@XmlType(name = "scanAppErrorCode")
@XmlEnum
public enum ScanAppErrorCode {
    ;

    public String value() {
        return name();
    }

    public static ScanAppErrorCode fromValue(String v) {
        return valueOf(v);
    }

}
