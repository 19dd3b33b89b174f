package com.syrabex.plugin.geoloc;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class RegionAdm1 implements Serializable{
    
    @OneToMany(mappedBy="adm1")
    private List<RegionAdm2> regionAdm2s;
    
    @Id
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    
    private String nom;
    
    @ManyToOne
    private Country ctCode;
    
    
    
}
