/*
 * Embeddable value kept in the columns of the owning location: its geoname.org identifier and its
 * last modification date.
 */
package com.syrabex.entity.geolocation;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Référence d'un lieu dans la base geoname.org et date de sa dernière modification.
 */
@Embeddable
public class Geoname implements Serializable {

    private static final long serialVersionUID = 1L;
    private int geonameId;
    /**
     * DATE storage keeps only the day, so any time of day in the Date is lost.
     */
    @Temporal(TemporalType.DATE)
    private Date modDate;

    /**
     * JPA needs this constructor. With no setters, both fields are fixed once the object is
     * constructed.
     */
    protected Geoname() {
    }

    public Geoname(int geonameId, Date modDate) {
        this.geonameId = geonameId;
        this.modDate = modDate;
    }

    public int getGeonameId() {
        return geonameId;
    }

    public Date getModDate() {
        return modDate;
    }
}
