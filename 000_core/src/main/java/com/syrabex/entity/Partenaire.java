/*
 * Entity for a partnership with one Corporation and an active flag. The named query FIND_ALL_ACTIF
 * returns only the rows whose actif is true.
 */
package com.syrabex.entity;

import com.syrabex.EntityJPA;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * Un partenariat avec une société.
 */
@Entity
@NamedQuery(name = "FIND_ALL_ACTIF", query = "select p from Partenaire p where p.actif = true")
public class Partenaire extends EntityJPA {

    private static final long serialVersionUID = 1L;
    /**
     * Several Partenaire rows may point to the same corporation. The query CORPO_NOT_PARTENAIRE
     * uses this field by its name, person.
     */
    @ManyToOne
    private Corporation person;
    /**
     * A primitive boolean starts as false, so a new partnership is inactive until setActif(true)
     * is called.
     */
    private boolean actif;

    public Corporation getPerson() {
        return person;
    }

    public void setPerson(Corporation person) {
        this.person = person;
    }

    public boolean isActif() {
        return actif;
    }

    public void setActif(boolean actif) {
        this.actif = actif;
    }
}
