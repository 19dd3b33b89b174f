package com.syrabex.plugin.geoloc;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Country implements Serializable {
    
    @Id
    private String code;
    private String nomLong;
    @OneToMany(mappedBy="ctCode")
    private List<RegionAdm1> regionAdm1s;
}
