/*
 * A location subclass with an administrative code. It is built from a country and another location
 * whose values it copies. The named query findByAdmCode takes the code as its only positional
 * parameter, and deleting a division cascades to its RegionAdm2 rows.
 */
package com.syrabex.entity.geolocation;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

@Entity
@NamedQuery(name = "findByAdmCode", query = "select a from AdminDivision a where a.code = ?1")
public class AdminDivision extends Location {
    
    /**
     * RegionAdm2 owns the foreign key through its adm1 field, and REMOVE makes deleting the
     * division delete those rows as well.
     */
    @OneToMany(mappedBy="adm1", cascade = CascadeType.REMOVE)
    private List<RegionAdm2> regionAdm2s;
    
    private String code;

    protected AdminDivision() {
    }

    /**
     * The Location constructor copies the name, coordinates and altitude but not the geoname
     * reference, which stays null until it is set.
     */
    public AdminDivision(String code, Country country, Location location) {
        super(country, location);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    
}
