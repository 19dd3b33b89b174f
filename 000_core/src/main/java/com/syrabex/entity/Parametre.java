/*
 * Entity for one application setting: a name that is its primary key and a string value, found
 * with em.find by name.
 */
package com.syrabex.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Un paramètre de l'application : un nom unique et sa valeur.
 */
@Entity
public class Parametre implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private String name;
    private String value;

    /**
     * The no-argument constructor serves JPA, while application code builds instances with the
     * name and value.
     */
    protected Parametre() {
    }

    public Parametre(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
