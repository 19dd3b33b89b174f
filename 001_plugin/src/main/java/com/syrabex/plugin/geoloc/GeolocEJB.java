package com.syrabex.plugin.geoloc;

import com.syrabex.plugin.GeolocEJBRemote;

import java.util.List;

import javax.ejb.Stateless;

@Stateless
public class GeolocEJB implements GeolocEJBRemote{

    @Override
    public boolean dump(TypeDump type, String file) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Country> listCountry() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<RegionAdm1> listRegionAdm1(Country pays) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<RegionAdm2> listRegionAdm2(Country pays, RegionAdm1 regionAdm1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<City> listCity(Country pays, Long codePostal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<City> listCity(String pays, Long codePostal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
