package com.syrabex.entity.geolocation;

import com.syrabex.EntityJPA;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

import org.compass.annotations.Index;
import org.compass.annotations.Searchable;
import org.compass.annotations.SearchableMetaData;
import org.compass.annotations.SearchableProperty;

/**
 * Un lieu : racine des divisions administratives et des villes importées.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@NamedQuery(name = "findLikeName", query = "select l from Location l where l.name like ?1")
@Searchable(poly = true)
public class Location extends EntityJPA {

    /** Nom recherché en texte intégral, avec une copie non analysée pour le tri. */
    @SearchableProperty(name = "name")
    @SearchableMetaData(name = "sortName", index = Index.NOT_ANALYZED)
    private String name;
    private double latitude;
    private double longitude;
    private Integer altitude;
    @ManyToOne
    private Country country;
    @Embedded
    private Geoname geoname;

    protected Location() {
    }

    public Location(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Lieu d'un pays, avec le nom, les coordonnées et l'altitude d'un autre lieu.
     *
     * @param country le pays
     * @param location le lieu dont les valeurs sont reprises
     */
    protected Location(Country country, Location location) {
        this(location.getName(), location.getLatitude(), location.getLongitude());
        this.altitude = location.getAltitude();
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Geoname getGeoname() {
        return geoname;
    }

    public void setGeoname(Geoname geoname) {
        this.geoname = geoname;
    }
}
