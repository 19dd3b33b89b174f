/*
 * Singleton timer bean for scheduled geolocation imports. updateImportTimer reads the enabled flag
 * and a month|day|hour|minute interval from the parameter store, cancels any existing import timer
 * and, when enabled, creates a calendar timer tagged with the import timer name. On each expiry,
 * timeout walks all stored countries, each in its own transaction: it downloads fresh data for the
 * country and re-imports it in delete-insert mode, recording the time of the last successful
 * import. A failure for one country is logged and rolled back without stopping the remaining
 * countries.
 */
package com.syrabex.plugin.geoloc;

import com.syrabex.EntityJPA;
import com.syrabex.common.TimerInterface;
import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.ejb.local.ParametreManagerLocal;
import com.syrabex.entity.geolocation.Country;
import com.syrabex.exception.EvasionException;
import com.syrabex.plugin.geoloc.dataimport.Importer;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.ScheduleExpression;
import javax.ejb.Singleton;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton(name = "ImportTimerEJB", description = "EJBTimer d'import des tables de ref de geoloc")
@Remote(TimerInterface.class)
@TransactionManagement(value = TransactionManagementType.BEAN)
public class ImportTimerEJB implements TimerInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportTimerEJB.class);
    @Resource
    private TimerService timerService;
    @PersistenceContext(unitName = "EvasionPU")
    private transient EntityManager em;
    @EJB
    private ParametreManagerLocal parametreManager;
    @Resource
    private UserTransaction utx;
    private DefaultDAO defaultDAO;

    public ImportTimerEJB() {
        defaultDAO = new DefaultDAO();
    }

    /**
     * Constructor taking an explicit entity manager, wiring it into the DAO without relying on
     * container injection.
     */
    public ImportTimerEJB(EntityManager em) {
        this();
        this.em = em;
        defaultDAO.setEntityManager(this.em);
    }

    @PostConstruct
    public void init() {
        defaultDAO.setEntityManager(em);
        // Registers default settings at startup: disabled, interval *|*|0|0 (every month and day
        // at hour 0, minute 0, so daily at midnight), and file format GIS.
        parametreManager.saveParametre(Constante.IMPORT_TIMER_ENABLED, Boolean.FALSE.toString(), false);
        parametreManager.saveParametre(Constante.IMPORT_TIMER_INTERVAL, "*|*|0|0", false);
        parametreManager.saveParametre(Constante.IMPORT_FILE_FORMAT, "GIS", false);
    }

    @Override
    public void updateImportTimer() throws EvasionException {
        try {
            utx.begin();
            defaultDAO.setEntityManager(em);
            boolean enabled = Boolean.valueOf(parametreManager.getProperty(Constante.IMPORT_TIMER_ENABLED));
            String timerInterval = parametreManager.getProperty(Constante.IMPORT_TIMER_INTERVAL);
            // An enabled timer needs an interval; a disabled one may have none, since only the
            // cancel step below runs.
            if (timerInterval == null && enabled) {
                utx.rollback();
                throw new EvasionException("Timer interval not define.");
            }
            // Any existing import timer is cancelled before a new one is created, so at most one
            // is left scheduled by this method.
            Timer timer = getImportTimer();
            if (timer != null) {
                timer.cancel();
            }
            if (enabled) {
                // The interval splits on the pipe character into month, day, hour and minute, in
                // that order.
                String[] param = parametreManager.getProperty(Constante.IMPORT_TIMER_INTERVAL).split("\\|");
                String month = param[0];
                String day = param[1];
                String hour = param[2];
                String min = param[3];
                LOGGER.debug("Geoloc import Timer is : {} with timer  {}", enabled, param);
                try {
                    // The false flag makes the timer non-persistent, so it does not survive a
                    // server restart; an invalid field in the schedule expression raises the
                    // IllegalArgumentException caught below.
                    timer = timerService.createCalendarTimer(new ScheduleExpression().month(month).dayOfMonth(day).hour(hour).minute(min), new TimerConfig(Constante.IMPORT_TIMER_NAME, false));
                    LOGGER.info("Last geoloc import: {}", timer.getNextTimeout());
                } catch (IllegalArgumentException ex) {
                    LOGGER.error("Illegal argument exception on GEOLOC_IMPORT_TIMER_INTERVAL parameter", ex);
                    utx.rollback();
                }
            }
            utx.commit();
        } catch (Exception ex) {
            throw new EvasionException("Fail update import Geoloc Data.", ex);
        }
    }

    /**
     * Recherche du timer.
     *
     * @return {@link Timer} le timer concerné
     */
    private Timer getImportTimer() {
        for (Timer timer : timerService.getTimers()) {
            // Timers are matched by their info string, which updateImportTimer set to the import
            // timer name.
            String scheduled = (String) timer.getInfo();
            if (scheduled.equals(Constante.IMPORT_TIMER_NAME)) {
                return timer;
            }
        }
        return null;
    }

    @Timeout
    public void timeout(Timer timer) {
        LOGGER.info("Import Geoloc timer step.");
        try {
            Importer geo = new Importer(em, utx);
            // Countries are loaded once up front; each is then processed in its own transaction.
            List<EntityJPA> countrys = defaultDAO.findAll(Country.class);
            for (EntityJPA object : countrys) {
                Country country = (Country) object;
                try {
                    utx.begin();
                    // Passes the configured download URL, the country's last Geoname modification
                    // time in milliseconds and its country code; the import only runs when this
                    // returns true.
                    if (geo.downloadCountryData(parametreManager.getProperty(Constante.IMPORT_FTP_DOWNLOAD_URL), country.getGeoname().getModDate().getTime(), country.getCode())) {
                        // A false import result is turned into an exception so the catch rolls
                        // back this country's work.
                        if (!geo.importData(parametreManager.getProperty(Constante.IMPORT_FILE_FORMAT), Importer.Mode.DELETE_INSERT)) {
                            throw new EvasionException("Fail import Geoloc data.");
                        }
                        // Records the import time as epoch milliseconds.
                        parametreManager.saveParametre(Constante.IMPORT_LAST_UPDATE, String.valueOf(new Date().getTime()), true);
                    }
                    // Clears the importer's state before committing, so the shared importer starts
                    // fresh for the next country.
                    geo.clear();
                    utx.commit();
                } catch (Exception ex) {
                    LOGGER.error("Error import Geoloc data for country " + country, ex);
                    // Rollback only runs when a transaction is still associated, for example when
                    // the failure came after begin.
                    if (utx.getStatus() != Status.STATUS_NO_TRANSACTION) {
                        utx.rollback();
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.error("Error import Geoloc;", ex);
        }
    }
}
