/*
 * Maps a city as a JPA entity, stored as a subtype of Location and built from a country and a
 * location. Each city can point to one AdminDivision through admDivision.
 */
package com.syrabex.entity.geolocation;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class City extends Location {

    private Long codePostal;
    @ManyToOne
    private AdminDivision admDivision;

    /**
     * Protected so JPA can create instances while application code uses the public constructor.
     */
    protected City() {
    }

    public City(Country country, Location location) {
        super(country, location);
    }

    public AdminDivision getAdmDivision() {
        return admDivision;
    }

    public void setAdmDivision(AdminDivision admDivision) {
        this.admDivision = admDivision;
    }
}
