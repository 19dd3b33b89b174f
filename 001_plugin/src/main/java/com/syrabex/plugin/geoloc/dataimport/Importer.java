package com.syrabex.plugin.geoloc.dataimport;

import com.syrabex.EntityJPA;
import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.geolocation.AdminDivision;
import com.syrabex.entity.geolocation.City;
import com.syrabex.entity.geolocation.Country;
import com.syrabex.entity.geolocation.Location;
import com.syrabex.exception.EvasionException;
import com.syrabex.plugin.geoloc.dao.CountryDAO;
import com.syrabex.plugin.geoloc.dao.RegionAdmDAO;
import com.syrabex.plugin.geoloc.dataimport.geoname.GeonameParser;
import com.syrabex.plugin.geoloc.dataimport.gis.GISParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Import data into database.
 *
 */
public class Importer {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(Importer.class);

    /**
     * Default DAO, use for merge or persist.
     */
    private DefaultDAO defaultDAO;

    /**
     * Country DAO, use for findable country with codeCt.
     */
    private CountryDAO countryDAO;

    /**
     * Region adm dao, use to find reg adm.
     */
    private RegionAdmDAO regionAdmDAO;

    /**
     * EntityManager injecte.
     */
    private EntityManager em;

    /**
     * Temp file for import data.
     */
    private File tempFile = null;

    /**
     * Size of one buffer.
     */
    private static final int BUFFER_SIZE = 1024; // 1 k 'buffer'

    /**
     * Batch size for persist.
     */
    private static final int BATCH_SIZE = 100; // Batch size for flush

    /**
     * transaction for rollback.
     */
    private UserTransaction utx;

    /**
     * Mode d'import des données, DELETE_INSERT permet de supprimer puis
     * insérer, UPDATE permet d'effectuer une simple mise à jour (par un merge
     * par exemple).
     *
     */
    public enum Mode {
        DELETE_INSERT, UPDATE
    }

    /**
     * @param em
     *            entity manager
     * @param utx
     *            user transaction
     *
     */
    public Importer(final EntityManager em, final UserTransaction utx) {

        // The DAOs share this entity manager, so their lookups see entities persisted or removed
        // earlier in the same import.
        this.em = em;

        defaultDAO = new DefaultDAO();
        regionAdmDAO = new RegionAdmDAO();
        countryDAO = new CountryDAO();
        defaultDAO.setEntityManager(em);
        regionAdmDAO.setEntityManager(em);
        countryDAO.setEntityManager(em);
        this.utx = utx;
    }

    /**
     * set fileName in attribute.
     *
     * @param fileName
     *            filename
     */
    public void setFile(final String fileName) {
        // Replaces any file stored by downloadCountryData.
        tempFile = new File(fileName);
    }

    /**
     *
     * @param adress
     *            file adress
     * @param lastUpdate
     *            last update
     * @param ctCode
     *            country code
     * @return tru if download work
     * @throws com.syrabex.exception.EvasionException on download error
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_CONVERT_CASE")
    public boolean downloadCountryData(final String adress,
            final Long lastUpdate, final String ctCode) throws
            EvasionException {

        BufferedOutputStream bout = null;
        BufferedInputStream in = null;
        String tempURL;
        String tempAdress = adress;
        // A slash is added so the file name becomes a path segment: base "…/geo" and code "FR"
        // give "…/geo/fr.zip".
        if (!tempAdress.endsWith("/")) {
            tempAdress += "/";
        }
        try {

            final URL url = new URL(tempAdress
                    + ctCode.toLowerCase(Locale.FRENCH) + ".zip");
            final URLConnection conn = url.openConnection();
            tempURL = System.getProperty("java.io.tmpdir") + "/"
                    + ctCode.toLowerCase() + ".zip";
            LOGGER.debug("Download file {}", url);
            in = new BufferedInputStream(conn.getInputStream());
            // tempFile now points at the downloaded archive, which importData reads next.
            tempFile = new File(tempURL);
            final FileOutputStream fos = new FileOutputStream(tempFile);
            bout = new BufferedOutputStream(fos, BUFFER_SIZE);
            final byte[] data = new byte[BUFFER_SIZE];
            int x;
            // read returns -1 only at end of stream. A zero-length read writes nothing and loops
            // again.
            while ((x = in.read(data, 0, BUFFER_SIZE)) >= 0) {
                bout.write(data, 0, x);
            }
            // Closing flushes the buffered bytes to the file before true is returned.
            bout.close();
            in.close();
        } catch (final IOException ex) {
            LOGGER.error("Can not download Country data file", ex);
            throw new EvasionException("IO Exception sur un readline.", ex);
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (final IOException ex) {
                    LOGGER.error("", ex);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ex) {
                    LOGGER.error("", ex);
                }
            }
        }
        return true;
    }

    /**
     * import data from format in parameter.
     *
     * @param format
     *            format of file
     * @param mode
     *            mode to import datas
     * @return if all work
     * @throws com.syrabex.exception.EvasionException if no file or format is unknown
     */
    public boolean importData(final String format, final Mode mode) throws
            EvasionException {

        // tempFile is set only by setFile or downloadCountryData.
        if (tempFile == null) {
            throw new EvasionException("No tempFile found for import");
        }
        final AbstractFileParser parser;
        // Format names are compared ignoring case.
        if (GeonameParser.FORMAT.equalsIgnoreCase(format)) {
            parser = new GeonameParser(tempFile);
        } else if (GISParser.FORMAT.equalsIgnoreCase(format)) {
            parser = new GISParser(tempFile);
        } else {
            throw new ImportFormatException("Parser not found");
        }

        int count = 0;
        // Holds the country codes already cleared in this run, so each country's places are
        // deleted once.
        final Set<String> replaced = new HashSet<>();
        try {

            parser.initParser();

            while (parser.hasMoreElement()) {

                // Verifi que la transaction pas rollback
                if (utx.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
                    LOGGER.error("Import marqué comme rollback");
                    return false;
                }

                // A malformed line yields null. It is skipped and not counted.
                final EntityJPA entity = parser.next();

                if (entity != null) {
                    LOGGER.debug("Entity parsed: {}", entity.toString());
                    // Must run before the country code is read: it swaps the parsed country for
                    // the stored one when found.
                    completeLocation(entity);
                    if (mode == Mode.DELETE_INSERT) {
                        // Les lieux du pays sont supprimés avant son premier lieu importé.
                        final String ctCode = ((Location) entity).getCountry().getCode();
                        if (replaced.add(ctCode)) {
                            for (final Object place : em.createQuery("select l from "
                                    + EntityJPA.ENTITY_NAME + " where l.country.code=?1")
                                    .setParameter(1, ctCode).getResultList()) {
                                // The delete happens before this country's first persist, so rows
                                // from this file are never removed.
                                em.remove(place);
                            }
                        }
                        defaultDAO.persist(entity);
                    } else {
                        // On récupère l'id de l'entité ayant le même nom (il
                        // ne devrait y avoir qu'un seul enregistrement).
                        final EntityManager emgr = defaultDAO
                                .getEntityManager();
                        final Query idQuery = emgr.createQuery("select "
                                + "l.id from " + EntityJPA.ENTITY_NAME
                                + " where l.name=?1 and l.country=?2");

                        idQuery.setParameter(1, ((Location) entity).getName());
                        idQuery.setParameter(2, ((Location) entity).getCountry());
                        try {
                            // Several places with the same name and country throw
                            // NonUniqueResultException, ending the import with false.
                            final Long entityId = (Long) idQuery.getSingleResult();

                            // On le met dans l'entité pour que le merge fonctionne.
                            entity.setId(entityId);
                        } catch (final NoResultException ex) {
                            LOGGER.debug("New place {}", entity);
                        }

                        // Without an id, the merge inserts a new row.
                        defaultDAO.merge(entity);
                    }
                    count++;
                    // flush.
                    if (count % BATCH_SIZE == 0) {
                        em.flush();
                    }
                }
            }
        } catch (final Exception ex) {
            // The line number counts data lines consumed since the title.
            LOGGER.error("Exception on import; current line "
                    + parser.getLineNumber(), ex);
            return false;
        } finally {
            // Runs on every exit, including the early return on rollback.
            if (parser != null) {
                parser.close();
            }
        }
        return true;
    }

    /**
     * Complete a location.
     *
     * @param entity
     *            entity to complete
     */
    private void completeLocation(final EntityJPA entity) {
        // Only AdminDivision and City are completed; other entity types pass through unchanged.
        if (entity instanceof AdminDivision) {
            final Country ct = countryDAO.findByCtCode(
                    ((AdminDivision) entity).getCountry().getCode());
            if (ct == null) {
                // An unknown code leaves the parsed, unsaved Country on the entity.
                LOGGER.error("Country by ct code {} not found",
                        ((AdminDivision) entity).getCountry().getCode());
            } else {
                ((AdminDivision) entity).setCountry(ct);
            }

        } else if (entity instanceof City) {
            AdminDivision adm = null;
            final City city = (City) entity;
            if (city.getAdmDivision() != null
                    && city.getAdmDivision().getCode() != null) {
                // A missing code or no match leaves the city with no admin division.
                adm = regionAdmDAO.findByAdmCode(
                        city.getAdmDivision().getCode());
            }

            city.setAdmDivision(adm);
            final Country ct = countryDAO.findByCtCode(
                    city.getCountry().getCode());
            if (ct == null) {
                LOGGER.error("Country by ct code {} not found",
                        city.getCountry().getCode());
            } else {
                city.setCountry(ct);
            }

        }

    }

    /**
     * Remove useless file.
     */
    public void clear() {
        if (tempFile != null) {
            // The file is removed only when the JVM exits and stays on disk until then.
            tempFile.deleteOnExit();
        }
    }
}
