package com.syrabex.plugin.geoloc.dataimport.geoname;

/**
 * Correspond au format de la base de données geoname.
 */
public final class GeonameFormat {

    /** Référence géoname.org */
    public static final int GEONAME_ID = 0;
    /** Nom du lieu */
    public static final int NAME = 1;
    /** ascii name */
    public static final int ASCII_NAME = 2;
    /**
     * Zero-based column positions in one tab-separated line of the geoname file.
     */
    public static final int ALTERNATE_NAMES = 3;
    /** Latitude */
    public static final int LATITUDE = 4;
    /** Longitude */
    public static final int LONGITUDE = 5;
    public static final int FEATURE_CLASS = 6;
    public static final int FEATURE_CODE = 7;
    /** Code du pays */
    public static final int COUNTRY_CODE = 8;
    public static final int CC2 = 9;
    public static final int ADM1 = 10;
    public static final int ADM2 = 11;
    public static final int ADM3 = 12;
    public static final int ADM4 = 13;
    /** Population */
    public static final int POPULATION = 14;
    /** Altitude */
    public static final int ALTITUDE = 15;
    public static final int DEM = 16;
    /** Date modification */
    public static final int MODIFICATION_DATE = 17;
    
    /**
     * Number of columns in a line, one past the last index (MODIFICATION_DATE = 17). A new column
     * needs this raised too.
     */
    public static final int SIZE_COLUMN_FILE = 18;

    
    /** 
     * cette classe n'a pas vocation a etre instancier 
     */
    private GeonameFormat() {
    }
}
