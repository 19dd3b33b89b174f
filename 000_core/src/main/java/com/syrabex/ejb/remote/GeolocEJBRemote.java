/*
 * Declares the remote EJB contract for geolocation data: listings of countries, first- and
 * second-level regions and cities, file import and dump, an import timer update, lookup by numeric
 * id and full-text search.
 */
package com.syrabex.ejb.remote;

import com.syrabex.entity.geolocation.AdminDivision;
import com.syrabex.entity.geolocation.City;
import com.syrabex.entity.geolocation.Country;
import com.syrabex.entity.geolocation.Location;
import com.syrabex.entity.geolocation.RegionAdm2;
import com.syrabex.exception.EvasionException;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface GeolocEJBRemote {

    /**
     * Selects the direction of a dump call, import or export.
     */
    enum TypeDump {
        importD, exportD
    }
    
    
    public boolean dump(TypeDump type, String file);
    
    
    public List<Country> listCountry();
    
    public List<AdminDivision> listRegionAdm1(Country pays);
    
    public List<RegionAdm2> listRegionAdm2(Country pays, AdminDivision regionAdm1);
    
    public List<City> listCity(Country pays, Long codePostal);
    
    /**
     * Overload of the city lookup that names the country by a String instead of a Country entity.
     */
    public List<City> listCity(String pays, Long codePostal);
    
    public boolean importData(String file, String format) throws EvasionException;
    
    public void updateImportTimer() throws EvasionException;
    
    public Location getLocationByid(long number);
    
    public List<Location> searchFullTextLocation(String query) throws EvasionException;
    
}
