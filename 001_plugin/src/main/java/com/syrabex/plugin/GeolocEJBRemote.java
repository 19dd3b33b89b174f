package com.syrabex.plugin;

import com.syrabex.plugin.geoloc.City;
import com.syrabex.plugin.geoloc.Country;
import com.syrabex.plugin.geoloc.RegionAdm1;
import com.syrabex.plugin.geoloc.RegionAdm2;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface GeolocEJBRemote {

    enum TypeDump {
        importD, exportD;
        
        String toString;

        private TypeDump(String toString){
            this.toString = toString;
        }

        private TypeDump() {}

        @Override
        public String toString() {
            return toString != null ? toString : super.toString(); 
        }
            
        
    };
    
    
    public boolean dump(TypeDump type, String file);
    
    
    public List<Country> listCountry();
    
    public List<RegionAdm1> listRegionAdm1(Country pays);
    
    public List<RegionAdm2> listRegionAdm2(Country pays, RegionAdm1 regionAdm1);
    
    public List<City> listCity(Country pays, Long codePostal);
    
    public List<City> listCity(String pays, Long codePostal);
    
}
