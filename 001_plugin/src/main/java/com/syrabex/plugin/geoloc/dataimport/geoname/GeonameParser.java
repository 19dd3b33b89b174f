/*
 * Turns tab-separated geoname rows into JPA entities. traiterLigne reads the feature code column
 * and builds an AdminDivision for ADM1 rows or a City for PPL and PPLA rows, and returns null for
 * every other row. Both builders share createPartialCountry and createLocation, then attach a
 * Geoname made from the numeric id and the parsed modification date. Column positions come from
 * GeonameFormat, and the last two methods report an 18-column, tab-separated layout.
 */
package com.syrabex.plugin.geoloc.dataimport.geoname;

import com.syrabex.EntityJPA;
import com.syrabex.entity.geolocation.AdminDivision;
import com.syrabex.entity.geolocation.City;
import com.syrabex.entity.geolocation.Country;
import com.syrabex.entity.geolocation.Geoname;
import com.syrabex.entity.geolocation.Location;
import com.syrabex.plugin.geoloc.dataimport.AbstractFileParser;
import com.syrabex.plugin.geoloc.dataimport.DesignationCode;

import java.io.File;

/**
 * Parser des colonnes du fichier Geoname.
 * 
 */
public class GeonameParser extends AbstractFileParser {

    /** format supporte */
    public static final String FORMAT = "geoname";

    /**
     * Constructeur.
     * 
     * @param file fichier à parser
     */
    public GeonameParser(File file) {
        super(file);
    }

    
    
    @Override
    protected EntityJPA traiterLigne(String[] ligne) {

        EntityJPA entity = null;

        // Codes must match exactly, so a row coded PPLA2 or PPLC falls through and yields null.
        if (DesignationCode.ADM1.equals(ligne[GeonameFormat.FEATURE_CODE])) {
            entity = createRegionAdm(ligne);
        } else if (DesignationCode.PPL.equals(ligne[GeonameFormat.FEATURE_CODE]) 
                || DesignationCode.PPLA.equals(ligne[GeonameFormat.FEATURE_CODE])) {
            entity = createCity(ligne);
        }

        return entity;
    }

    /**
     * Creer une Admin Division.
     * 
     * @param ligne ligne courante
     * @return admin division cree
     */
    private AdminDivision createRegionAdm(String[] ligne) {
        // The region is keyed by its ADM1 column value, and its country and location come from the
        // same row.
        AdminDivision region
                = new AdminDivision(
                        ligne[GeonameFormat.ADM1],
                        createPartialCountry(ligne),
                        createLocation(ligne));
        region.setName(ligne[GeonameFormat.NAME]);

        // A non-numeric id makes Integer.parseInt throw NumberFormatException, which leaves
        // traiterLigne without a result for that row.
        region.setGeoname(
                new Geoname(
                        Integer.parseInt(ligne[GeonameFormat.GEONAME_ID]),
                        formatStringToDate(ligne[GeonameFormat.MODIFICATION_DATE])));
        return region;
    }

    /**
     * Creer un pays.	Note : uniquement le code du pays est present.
     * 
     * @param ligne ligne courante
     * @return country
     */
    private Country createPartialCountry(String[] ligne) {
        // Only the country code column is filled; the two other constructor arguments stay null.
        return new Country(
                null,
                ligne[GeonameFormat.COUNTRY_CODE],
                null);
    }

    /**
     * Creer une location.
     *
     * @param ligne ligne courante
     * @return localisation
     */
    private Location createLocation(String[] ligne) {
        Location location
                = new Location(
                        ligne[GeonameFormat.NAME],
                        Double.parseDouble(ligne[GeonameFormat.LATITUDE]),
                        Double.parseDouble(ligne[GeonameFormat.LONGITUDE]));
        // An empty altitude cell leaves the altitude unset, while a value such as "12.5" makes
        // parseInt throw.
        if (!ligne[GeonameFormat.ALTITUDE].isEmpty()) {
            location.setAltitude(Integer.parseInt(ligne[GeonameFormat.ALTITUDE]));
        }

        return location;
    }

    /**
     * Creer une ville.
     * 
     * @param ligne ligne courante
     * @return ville cree
     */
    private City createCity(String[] ligne) {
        // Unlike a region, a city receives no setName call; its name is carried only by the
        // Location.
        City city = new City(createPartialCountry(ligne), createLocation(ligne));

        city.setGeoname(
                new Geoname(
                        Integer.parseInt(ligne[GeonameFormat.GEONAME_ID]),
                        formatStringToDate(ligne[GeonameFormat.MODIFICATION_DATE])));

        return city;
    }

    @Override
    public int getNbrColomnRef() {
        // 18 columns, indexes 0 to 17, with MODIFICATION_DATE as the last.
        return GeonameFormat.SIZE_COLUMN_FILE;
    }

    @Override
    public String separateurColumn() {
        return "\t";
    }
}
