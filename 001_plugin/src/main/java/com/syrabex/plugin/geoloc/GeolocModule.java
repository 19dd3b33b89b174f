/*
 * Remote stateful bean behind the geolocation API: it imports Geoname-format files, exports every
 * stored location back to that format, answers full-text name searches through SearchEngine, and
 * lists countries, regions and cities with JPQL. The extended persistence context is handed to
 * both DAOs at construction, so they share the bean's entity manager across calls. Transactions
 * are bean-managed: importData opens and settles its own UserTransaction, and updateImportTimer
 * first reschedules ImportTimerEJB, then has SearchEngine reindex.
 */
package com.syrabex.plugin.geoloc;

import com.syrabex.AbstractEJBModule;
import com.syrabex.common.TimerInterface;
import com.syrabex.ejb.remote.GeolocEJBRemote;
import com.syrabex.entity.geolocation.AdminDivision;
import com.syrabex.entity.geolocation.City;
import com.syrabex.entity.geolocation.Country;
import com.syrabex.entity.geolocation.Location;
import com.syrabex.entity.geolocation.RegionAdm2;
import com.syrabex.exception.EvasionException;
import com.syrabex.plugin.geoloc.dao.CountryDAO;
import com.syrabex.plugin.geoloc.dao.LocationDAO;
import com.syrabex.plugin.geoloc.dataimport.DesignationCode;
import com.syrabex.plugin.geoloc.dataimport.Importer;
import com.syrabex.plugin.geoloc.dataimport.geoname.GeonameFormat;
import com.syrabex.plugin.geoloc.dataimport.geoname.GeonameParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateful;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceContextType;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateful
@Remote(GeolocEJBRemote.class)
@TransactionManagement(value = TransactionManagementType.BEAN)
public class GeolocModule extends AbstractEJBModule implements GeolocEJBRemote {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeolocModule.class);
    @EJB(name = "ImportTimerEJB")
    private TimerInterface importTimerEJB;
    @EJB
    private SearchEngine searchEngine;
    /**
     * The DAOs are unusable until init gives them the injected entity manager.
     */
    private LocationDAO locationDAO = new LocationDAO();
    private CountryDAO countryDAO = new CountryDAO();
    /**
     * An extended context keeps loaded entities managed across successive calls on this stateful
     * instance.
     */
    @PersistenceContext(unitName = "EvasionPU", type = PersistenceContextType.EXTENDED)
    private transient EntityManager em;
    @Resource
    private UserTransaction utx;

    /**
     * Initialisation.
     *
     */
    @PostConstruct
    public void init() {
        locationDAO.setEntityManager(em);
        countryDAO.setEntityManager(em);
    }

    @Override
    public boolean importData(String file, String format) throws EvasionException {
        // A new Importer per call, bound to this bean's entity manager and user transaction, reads
        // the given file.
        Importer geo = new Importer(em, utx);
        geo.setFile(file);
        try {
            // The transaction starts before importing, so the finally block below settles it on
            // every path: commit only when the importer reports true, rollback on false or on any
            // exception, since imported is then still false.
            utx.begin();
            boolean imported = false;
            try {
                imported = geo.importData(format, Importer.Mode.UPDATE);
                return imported;
            } finally {
                if (imported) {
                    utx.commit();
                } else {
                    utx.rollback();
                }
            }
        } catch (EvasionException ex) {
            // EvasionException passes through unchanged; any other failure, including commit or
            // rollback errors, is wrapped.
            throw ex;
        } catch (Exception ex) {
            throw new EvasionException("Erreur technique:", ex);
        }
    }

    @Override
    public void updateImportTimer() throws EvasionException {
        // The timer is rescheduled first; the index is then rebuilt, and SearchEngine.start
        // returns a status that is not checked here.
        importTimerEJB.updateImportTimer();
        searchEngine.start();

    }

    @Override
    public Location getLocationByid(long number) {
        return locationDAO.findById(number);
    }

    @Override
    public List<Location> searchFullTextLocation(String query) throws EvasionException {
        try {
            // Builds a prefix query on the name field, sorted on sortName; for "Par" the query is
            // name:Par*. When search returns null after a Compass error, the ArrayList copy
            // throws, and the catch below turns that into an EvasionException.
            return new ArrayList(searchEngine.search("name:" + query + "*", "sortName"));
        } catch (Exception ex) {
            throw new EvasionException("Erreur technique:", ex);
        }
    }

    @Override
    public boolean dump(TypeDump type, String file) {
        // With importD the file is imported as Geoname data and errors are logged, giving false;
        // every other type exports the table.
        if (type == TypeDump.importD) {
            try {
                return importData(file, GeonameParser.FORMAT);
            } catch (EvasionException ex) {
                LOGGER.error("Erreur d'import du fichier " + file, ex);
                return false;
            }
        }
        // PrintWriter(String) truncates or creates the file, and an unopenable file lands in the
        // IOException catch.
        try (PrintWriter out = new PrintWriter(file)) {
            out.println("geonameid\tname\tasciiname\talternatenames\tlatitude\tlongitude\tfeature class\tfeature code"
                    + "\tcountry code\tcc2\tadmin1 code\tadmin2 code\tadmin3 code\tadmin4 code\tpopulation\televation\tdem"
                    + "\tmodification date");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (Location place : locationDAO.findAll()) {
                // Columns without a source stay empty strings, so each row keeps the full Geoname
                // column count for String.join.
                String[] ligne = new String[GeonameFormat.SIZE_COLUMN_FILE];
                Arrays.fill(ligne, "");
                // Admin divisions export as feature class A with code ADM1 and their own code in
                // the admin1 column; every other location exports as P with code PPL.
                boolean adm = place instanceof AdminDivision;
                ligne[GeonameFormat.GEONAME_ID] = String.valueOf(place.getGeoname().getGeonameId());
                ligne[GeonameFormat.NAME] = place.getName();
                // The stored name fills both the name and ascii name columns.
                ligne[GeonameFormat.ASCII_NAME] = place.getName();
                ligne[GeonameFormat.LATITUDE] = String.valueOf(place.getLatitude());
                ligne[GeonameFormat.LONGITUDE] = String.valueOf(place.getLongitude());
                ligne[GeonameFormat.FEATURE_CLASS] = adm ? "A" : "P";
                ligne[GeonameFormat.FEATURE_CODE] = adm ? DesignationCode.ADM1 : DesignationCode.PPL;
                ligne[GeonameFormat.COUNTRY_CODE] = place.getCountry().getCode();
                ligne[GeonameFormat.ADM1] = adm ? ((AdminDivision) place).getCode() : "";
                ligne[GeonameFormat.ALTITUDE] = place.getAltitude() == null ? "" : place.getAltitude().toString();
                // The Geoname modification date is written as yyyy-MM-dd, for example 2015-03-07.
                ligne[GeonameFormat.MODIFICATION_DATE] = dateFormat.format(place.getGeoname().getModDate());
                out.println(String.join("\t", ligne));
            }
            return true;
        } catch (IOException ex) {
            LOGGER.error("Erreur d'export dans le fichier " + file, ex);
            return false;
        }
    }

    @Override
    public List<Country> listCountry() {
        return countryDAO.findAll();
    }

    @Override
    public List<AdminDivision> listRegionAdm1(Country pays) {
        // Admin divisions are filtered by country code only.
        return em.createQuery("select a from AdminDivision a where a.country.code = ?1", AdminDivision.class)
                .setParameter(1, pays.getCode()).getResultList();
    }

    @Override
    public List<RegionAdm2> listRegionAdm2(Country pays, AdminDivision regionAdm1) {
        // Both the first-level region id and its country code must match.
        return em.createQuery("select r from RegionAdm2 r where r.adm1.id = ?1 and r.adm1.country.code = ?2", RegionAdm2.class)
                .setParameter(1, regionAdm1.getId()).setParameter(2, pays.getCode()).getResultList();
    }

    @Override
    public List<City> listCity(Country pays, Long codePostal) {
        // Delegates on the country code, so both overloads run the same query.
        return listCity(pays.getCode(), codePostal);
    }

    @Override
    public List<City> listCity(String pays, Long codePostal) {
        return em.createQuery("select c from City c where c.country.code = ?1 and c.codePostal = ?2", City.class)
                .setParameter(1, pays).setParameter(2, codePostal).getResultList();
    }
}
