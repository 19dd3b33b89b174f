package com.syrabex.plugin.geoloc;

import javax.persistence.Id;

public class City {

    @Id
    private Long geonameid; // integer id of record in geonames database
    private String name; // name of geographical point
    private Long codePostal;
}
