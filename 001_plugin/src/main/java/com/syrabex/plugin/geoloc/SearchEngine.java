/*
 * Startup singleton running the Compass full-text index over Location entities. At construction it
 * builds Compass from the compass.cfg.xml classpath resource and attaches a JPA device on the
 * EvasionPU unit, so entity lifecycle events keep the index in step with the database. start
 * triggers a full reindex when the device is running, search runs query strings and returns the
 * mapped objects, and the Compass instance is closed when the bean is destroyed.
 */
package com.syrabex.plugin.geoloc;

import com.syrabex.entity.geolocation.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.security.PermitAll;
import javax.ejb.LocalBean;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.compass.annotations.config.CompassAnnotationsConfiguration;
import org.compass.core.Compass;
import org.compass.core.CompassException;
import org.compass.core.CompassHit;
import org.compass.core.CompassHits;
import org.compass.core.CompassQuery;
import org.compass.core.CompassSession;
import org.compass.core.CompassTransaction;
import org.compass.core.config.CompassConfiguration;
import org.compass.gps.CompassGps;
import org.compass.gps.CompassGpsException;
import org.compass.gps.device.jpa.JpaGpsDevice;
import org.compass.gps.impl.SingleCompassGps;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestion du Full-Text avec COMPASS
 * 
 */
@Singleton
@Startup
@TransactionManagement(value = TransactionManagementType.BEAN)
@LocalBean
public class SearchEngine {

    private static Logger LOGGER = LoggerFactory.getLogger(SearchEngine.class);
    private Compass compass = null;
    private CompassGps gps = null;

    /**
     * Initialisation du moteur.
     */
    @PostConstruct
    public void initialiser() {
        CompassConfiguration conf = new CompassAnnotationsConfiguration();
        // The configuration is read from the classpath resource compass.cfg.xml, and Location is
        // the only mapped class added.
        conf.configure(this.getClass().getClassLoader().getResource("compass.cfg.xml"));
        conf.addClass(Location.class);
        compass = conf.buildCompass();
        gps = new SingleCompassGps(compass);
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("EvasionPU");
        JpaGpsDevice jpaDevice = new JpaGpsDevice("jpa", emf);
        // Injecting the lifecycle listener lets JPA inserts, updates and deletes be mirrored into
        // the index without a manual reindex.
        jpaDevice.setInjectEntityLifecycleListener(true);
        jpaDevice.setNativeExtractor(new GlassfishV3NativeJpaExtractor());
        jpaDevice.setEntityManagerWrapper(new ContainerEntityManagerWrapper());
        gps.addGpsDevice(jpaDevice);
        // Starting the GPS makes the device active; start checks that before indexing.
        gps.start();
    }

    @PermitAll
    public boolean start() {
        // A full index runs only when the GPS is running; a failed index logs a warning and gives
        // false.
        if (gps.isRunning()) {
            try {
                gps.index();
            } catch (CompassGpsException ex) {
                LOGGER.warn("Erreur d'indexation:", ex);
                return false;
            }
            LOGGER.debug("Start OK");
        }
        // True both after a successful index and when the GPS is not running, so nothing is
        // indexed in that case.
        return true;
    }

    /**
     * Terminaison du moteur.
     */
    @PreDestroy
    public void preDestroy() {
        // Compass is null only if initialiser failed before building it, so the close is skipped
        // then.
        if (compass != null) {
            compass.close();
        }
    }

    /**
     * Requête sur le moteur de recherche.
     *
     * @param searchTerms la requête
     * @param sortTerm le champ de tri, ignoré si vide
     * @return la liste des éléments trouvés
     */
    public Collection search(String searchTerms, String sortTerm) {
        CompassSession session = compass.openSession();
        Collection result = null;
        CompassTransaction ctx = null;
        try {
            ctx = session.beginTransaction();
            CompassQuery qb = session.queryBuilder().queryString(searchTerms).toQuery();
            // A null or empty sort term leaves Compass's default ordering; any other term sorts as
            // a string.
            if (sortTerm != null && !sortTerm.isEmpty()) {
                qb.addSort(sortTerm, CompassQuery.SortPropertyType.STRING);
            }
            CompassHits hits = qb.hits();
            // The list is sized to the hit count, and each element is the mapped object behind a
            // hit.
            result = new ArrayList(hits.getLength());
            for (Iterator<CompassHit> it = hits.iterator(); it.hasNext();) {
                CompassHit hit = it.next();
                result.add(hit.getData());
            }
            ctx.commit();
        } catch (CompassException ce) {
            if (ctx != null) {
                ctx.rollback();
            }
        } finally {
            session.close();
        }
        // Null after a Compass error; otherwise a possibly empty list of hits.
        return result;
    }
}
