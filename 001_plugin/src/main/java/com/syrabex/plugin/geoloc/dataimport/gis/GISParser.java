package com.syrabex.plugin.geoloc.dataimport.gis;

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
 * Classe qui prend en charge la gestion de la base de données GIS.
 */
public class GISParser extends AbstractFileParser {

    /** Code pour le format GIS */
    public static final String FORMAT = "GIS";
    
    /**
     * Constructeur.
     * 
     * @param file fichier à parser
     */
    public GISParser(File file) {
        super(file);
    }

    /**
     * Ne retient que les ADM1 et les lieux PPL dont le statut est vide ou "N".
     */
    @Override
    protected EntityJPA traiterLigne(String[] ligne) {
        EntityJPA entity = null;

        // Column 9 (A or P, case-insensitive) and column 10 select the kind of entity. Column 17
        // must be empty or N. ADM1 must match exactly, while any code beginning with PPL counts as
        // a city. Anything else gives null.
        if ("A".equalsIgnoreCase(ligne[9])
                && DesignationCode.ADM1.equals(ligne[10])
                && (ligne[17].isEmpty() || "N".equalsIgnoreCase(ligne[17]) )) {

            entity = createRegionAdm(ligne);

        } else if ("P".equalsIgnoreCase(ligne[9])
                && ligne[10].startsWith(DesignationCode.PPL)
                && (ligne[17].isEmpty() || "N".equalsIgnoreCase(ligne[17]))) {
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
        AdminDivision region
                = new AdminDivision(
                        ligne[13],
                        createPartialCountry(ligne),
                        createLocation(ligne));
        // Column 22 serves both as region name and as location name.
        region.setName(ligne[22]);

        region.setGeoname(
                new Geoname(
                        Integer.parseInt(ligne[1]),
                        formatStringToDate(ligne[28])));

        return region;
    }

    /**
     * Creer une localisation.
     *
     * @param ligne ligne courante
     * @return localisation
     */
    private Location createLocation(String[] ligne) {
        // Columns 3 and 4 are passed in the same order as GeonameParser's latitude and longitude.
        Location location
                = new Location(
                        ligne[22],
                        Double.parseDouble(ligne[3]),
                        Double.parseDouble(ligne[4]));

        // An empty column 15 leaves altitude unset. A non-integer value throws.
        if (!ligne[15].isEmpty()) {
            location.setAltitude(Integer.parseInt(ligne[15]));
        }

        return location;
    }

    /**
     * Creer un pays.	Note : uniquement le code du pays est présent.
     * 
     * @param ligne ligne courante
     * @return pays cree
     */
    private Country createPartialCountry(String[] ligne) {
        return new Country(
                null,
                ligne[12],
                null);
    }

    /**
     * Creer une ville.
     * 
     * @param ligne ligne courante
     * @return ville cree
     */
    private City createCity(String[] ligne) {
        City city = new City(createPartialCountry(ligne), createLocation(ligne));

        city.setGeoname(
                new Geoname(
                        Integer.parseInt(ligne[1]),
                        formatStringToDate(ligne[28])));

        return city;
    }

    @Override
    public int getNbrColomnRef() {
        // Highest index read is 28, so each line needs 29 columns.
        return 29;
    }

    @Override
    public String separateurColumn() {
        // Columns are tab-separated.
        return "\t";
    }
}
