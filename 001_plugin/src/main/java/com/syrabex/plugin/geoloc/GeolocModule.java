package com.syrabex.plugin.geoloc;

import com.syrabex.AbstractEJBModule;
import com.syrabex.common.TimerInterface;
import com.syrabex.ejb.remote.GeolocEJBRemote;
import com.syrabex.entity.geolocation.Location;
import com.syrabex.exception.EvasionException;
import com.syrabex.plugin.geoloc.dao.LocationDAO;
import com.syrabex.plugin.geoloc.dataimport.Importer;

import java.util.ArrayList;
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
    private LocationDAO locationDAO = new LocationDAO();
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
    }

    @Override
    public boolean importData(String file, String format) throws EvasionException {
        Importer geo = new Importer(em, utx);
        geo.setFile(file);
        return geo.importData(format, Importer.Mode.UPDATE);
    }

    @Override
    public void updateImportTimer() throws EvasionException {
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
            return new ArrayList(searchEngine.search("name:" + query + "*", "name"));
        } catch (Exception ex) {
            throw new EvasionException("Erreur technique:", ex);
        }
    }
}
