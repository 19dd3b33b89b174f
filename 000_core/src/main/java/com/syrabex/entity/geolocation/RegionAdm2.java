/*
 * Maps a second-level region as a JPA entity keyed by its string code, with a many-to-one link to
 * its AdminDivision.
 */
package com.syrabex.entity.geolocation;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class RegionAdm2 implements Serializable{
    
    @Id
    private String code;
    private String nom;
    
    @ManyToOne
    private AdminDivision adm1;
}
