package com.syrabex;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.compass.annotations.SearchableId;

/**
 * Classe de base des entités persistantes d'Evasion.
 */
@MappedSuperclass
public abstract class EntityJPA implements Serializable {

    private static final long serialVersionUID = 1L;
    /** Entité (et son alias) des lieux, pour les requêtes d'import. */
    public static final String ENTITY_NAME = "Location l";
    @Id
    @GeneratedValue
    @SearchableId
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
