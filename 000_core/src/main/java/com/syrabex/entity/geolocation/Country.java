/*
 * Maps a country as a JPA entity, found by code through the named query findByCtCode, whose
 * positional parameter ?1 is matched against code. Its Geoname fields are embedded as columns of
 * the country's own table.
 */
package com.syrabex.entity.geolocation;

import com.syrabex.EntityJPA;

import java.util.List;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

@Entity
@NamedQuery(name = "findByCtCode", query = "select c from Country c where c.code = ?1")
public class Country extends EntityJPA {
    
    private String code;
    private String nomLong;
    /**
     * This is the inverse side of the relation. The foreign key is held by AdminDivision.country,
     * so changing only this list is not persisted.
     */
    @OneToMany(mappedBy="country")
    private List<AdminDivision> regionAdm1s;
    @Embedded
    private Geoname geoname;

    protected Country() {
    }

    public Country(String nomLong, String code, Geoname geoname) {
        this.nomLong = nomLong;
        this.code = code;
        this.geoname = geoname;
    }

    public String getCode() {
        return code;
    }

    public Geoname getGeoname() {
        return geoname;
    }
}
