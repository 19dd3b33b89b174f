/*
 * Holds the string keys under which the geolocation module stores its import settings as
 * parameters, plus the name that tags its import timer; the private constructor prevents
 * instantiation.
 */
package com.syrabex.plugin.geoloc;

/**
 * Les constantes du module.
 * 
 */
public final class Constante {

    public static final String IMPORT_TIMER_NAME = "GEOLOC_IMPORT_TIMER";
    public static final String IMPORT_TIMER_ENABLED = "GEOLOC_IMPORT_TIMER_ENABLED";
    public static final String IMPORT_TIMER_INTERVAL = "GEOLOC_IMPORT_TIMER_INTERVAL";
    public static final String IMPORT_FTP_DOWNLOAD_URL = "GEOLOC_IMPORT_FTP_DOWNLOAD_URL";
    public static final String IMPORT_LAST_UPDATE = "GEOLOC_IMPORT_TIMER_LAST_UPDATE";
    public static final String IMPORT_FILE_FORMAT = "GEOLOC_IMPORT_FORMAT";

    private Constante() {
    }
}
