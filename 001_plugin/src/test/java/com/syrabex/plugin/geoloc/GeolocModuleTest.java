/*
 * Exercises the geolocation EJB through its remote view inside the embedded container: file
 * imports in the geoname and GIS formats, lookup by id, full-text search, lists by country, dumps,
 * and the scheduled import driven by saved parameters. Each test writes its input files into a
 * temporary folder with the geoname, gis, file and zip helpers, calls the bean, then checks the
 * database with SQL through places and select. Places named in the expectations but absent from a
 * test's files, such as Rennes or Bruxelles, are rows already in the database when the test
 * begins.
 */
package com.syrabex.plugin.geoloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrabex.ejb.local.ParametreManagerLocal;
import com.syrabex.ejb.remote.GeolocEJBRemote;
import com.syrabex.entity.geolocation.AdminDivision;
import com.syrabex.entity.geolocation.City;
import com.syrabex.entity.geolocation.Country;
import com.syrabex.entity.geolocation.Location;
import com.syrabex.exception.EvasionException;
import com.syrabex.plugin.geoloc.dataimport.ImportFormatException;
import com.syrabex.plugin.junit.EmbeddedContainer;
import com.syrabex.plugin.junit.persistence.AbstractPersistentTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.openejb.BeanContext;
import org.apache.openejb.core.timer.CalendarTimerData;
import org.apache.openejb.core.timer.TimerData;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeolocModuleTest extends AbstractPersistentTest {

    /**
     * Started once for the JVM, because EmbeddedContainer keeps a single static container, and
     * shared by every test class that declares this rule.
     */
    @ClassRule
    public static EmbeddedContainer container = new EmbeddedContainer();
    /**
     * A new folder for each test, so files written by one test, including those read by the
     * scheduled import, are gone before the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GeolocEJBRemote geoloc;
    private ParametreManagerLocal parametres;

    @Before
    public void lookup() throws Exception {
        // Looked up again before each test by global JNDI names of the form module/bean!interface;
        // the parameter manager comes from the core module and is used to set the import
        // parameters.
        geoloc = container.lookup("java:global/001_plugin/GeolocModule!com.syrabex.ejb.remote.GeolocEJBRemote");
        parametres = container.lookup("java:global/000_core/ParametreManager!com.syrabex.ejb.local.ParametreManagerLocal");
    }

    /** Une ligne au format geoname : 18 colonnes. */
    private static String geoname(int id, String name, String code, String country, String adm1) {
        // Tab-separated fields; the feature class is the first letter of the code, so PPLA gives
        // P, and latitude 48.5, longitude 2.5, population 0 and altitude 35 are the same on every
        // line.
        return id + "\t" + name + "\t" + name + "\t\t48.5\t2.5\t" + code.charAt(0) + "\t" + code + "\t" + country
                + "\t\t" + adm1 + "\t\t\t\t0\t35\t\t2013-05-20";
    }

    /** Une ligne au format GIS (GNS) : 29 colonnes. */
    private static String gis(int id, String name, String code, String country, String adm1) {
        // Every column starts empty so String.join gives exactly 28 tabs; only id, coordinates,
        // codes, country, first-level division, the N in column 17, name and date are filled.
        String[] ligne = new String[29];
        Arrays.fill(ligne, "");
        ligne[1] = String.valueOf(id);
        ligne[3] = "50.6";
        ligne[4] = "5.5";
        ligne[9] = code.substring(0, 1);
        ligne[10] = code;
        ligne[12] = country;
        ligne[13] = adm1;
        ligne[17] = "N";
        ligne[22] = name;
        ligne[28] = "2013-05-20";
        return String.join("\t", ligne);
    }

    private File file(String name, String... lignes) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (PrintWriter out = new PrintWriter(file)) {
            // A header line comes before the data lines.
            out.println("titre");
            for (String ligne : lignes) {
                out.println(ligne);
            }
        }
        return file;
    }

    private File zip(String name, File content) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The archive holds a single entry named after the text file, for example be.txt
            // inside be.zip.
            out.putNextEntry(new ZipEntry(content.getName()));
            out.write(java.nio.file.Files.readAllBytes(content.toPath()));
        }
        return file;
    }

    private static String places(String country) throws Exception {
        // Gives a country's places as type:name pairs sorted by type then name, or null when it
        // has none, as the dump test checks after emptying the tables.
        return select("select group_concat(DTYPE || ':' || NAME order by DTYPE, NAME) from LOCATION l"
                + " join COUNTRY c on c.ID = l.COUNTRY_ID where c.CODE = '" + country + "'");
    }

    private static List<String> names(List<? extends Location> places) {
        List<String> names = new ArrayList<>();
        for (Location place : places) {
            names.add(place.getClass().getSimpleName() + ":" + place.getName());
        }
        return names;
    }

    @Test
    public void importGeonameAndZippedGisFiles() throws Exception {
        // The third line has only three fields, yet importData still returns true and the other
        // lines are imported; Pau is kept although its division 97 is not in the file.
        String fr = file("fr.txt", geoname(3012874, "Ile-de-France", "ADM1", "FR", "11"),
                geoname(2988507, "Paris", "PPLA", "FR", "11"), "1\tligne\ttrop courte",
                geoname(2988358, "Pau", "PPL", "FR", "97")).getPath();
        assertTrue(geoloc.importData(fr, "geoname"));
        // Bretagne, Normandie, Brest and Rennes are not in the file: they are the places already
        // in the database.
        String expected = "AdminDivision:Bretagne,AdminDivision:Ile-de-France,AdminDivision:Normandie,"
                + "City:Brest,City:Paris,City:Pau,City:Rennes";
        assertEquals(expected, places("FR"));
        // Importing the same file again, with the format name in capitals, changes nothing: the
        // format is matched without regard to case and no duplicate is created.
        assertTrue(geoloc.importData(fr, "GEONAME"));
        assertEquals(expected, places("FR"));

        // GIS ids are negative here; Bruges has code PPLX and is still stored as a City, and
        // Bruxelles is an existing place.
        String be = zip("be.zip", file("be.txt", gis(-1, "Wallonie", "ADM1", "BE", "WAL"),
                gis(-2, "Liege", "PPL", "BE", "WAL"), gis(-3, "Bruges", "PPLX", "BE", "VLG"))).getPath();
        assertTrue(geoloc.importData(be, "GIS"));
        assertEquals("AdminDivision:Wallonie,City:Bruges,City:Bruxelles,City:Liege", places("BE"));
        assertEquals("WAL", select("select CODE from ADMINDIVISION a join LOCATION l on l.ID = a.ID where NAME = 'Wallonie'"));
        String nantes = file("nantes.txt", geoname(2990969, "Nantes", "PPL", "FR", "52"),
                geoname(2972315, "Tours", "PPL", "FR", "24").replace("48.5", "nord")).getPath();
        // Tours has a latitude that is not a number, so importData returns false and Nantes,
        // although valid, is not added either.
        assertFalse(geoloc.importData(nantes, "geoname"));
        assertEquals(expected, places("FR"));
        try {
            // An unknown format throws ImportFormatException and no place has changed.
            geoloc.importData(fr, "csv");
            fail("format inconnu");
        } catch (ImportFormatException ex) {
            assertEquals(expected, places("FR"));
        }
    }

    @Test
    public void getLocationByidGivesBackAnImportedPlace() throws Exception {
        geoloc.importData(file("fr.txt", geoname(2988507, "Paris", "PPLA", "FR", "11")).getPath(), "geoname");
        // The id is read from the table so the test does not depend on the generated value.
        Location paris = geoloc.getLocationByid(Long.parseLong(select("select ID from LOCATION where NAME = 'Paris'")));
        assertEquals("Paris", paris.getName());
        assertEquals("FR", paris.getCountry().getCode());
        assertTrue(paris instanceof City);
    }

    @Test
    public void searchFullTextSortedByName() throws Exception {
        geoloc.updateImportTimer();
        assertEquals(Arrays.asList("City:Rennes"), names(geoloc.searchFullTextLocation("Ren")));
        geoloc.importData(file("fr.txt", geoname(2988507, "Paris", "PPLA", "FR", "11"),
                geoname(2988358, "Pau", "PPL", "FR", "97"), geoname(2988289, "Lyon", "PPL", "FR", "84"),
                geoname(2988289, "Pays de la Loire", "ADM1", "FR", "52")).getPath(), "geoname");
        // Results are sorted by name, not by type: Paris, Pau, then Pays de la Loire, since u
        // sorts before y; Lyon does not match the prefix.
        assertEquals(Arrays.asList("City:Paris", "City:Pau", "AdminDivision:Pays de la Loire"),
                names(geoloc.searchFullTextLocation("Pa")));
        try {
            // An empty query is refused with an EvasionException whose message begins with Erreur
            // technique.
            geoloc.searchFullTextLocation("");
            fail("requete vide");
        } catch (EvasionException ex) {
            assertTrue(ex.getMessage().startsWith("Erreur technique"));
        }
    }

    /** Les timers du service de ImportTimerEJB. */
    private static List<CalendarTimerData> importTimers() {
        List<CalendarTimerData> timers = new ArrayList<>();
        for (BeanContext bean : SystemInstance.get().getComponent(ContainerSystem.class).deployments()) {
            if ("ImportTimerEJB".equals(bean.getEjbName())) {
                // Collects the timers of the deployment named ImportTimerEJB from its timer store;
                // each is cast to CalendarTimerData, so a timer of another kind would end the test
                // with a ClassCastException.
                for (TimerData timer : bean.getEjbTimerService().getTimerStore().getTimers((String) bean.getDeploymentID())) {
                    timers.add((CalendarTimerData) timer);
                }
            }
        }
        return timers;
    }

    @Test
    public void updateImportTimerReplacesTheTimer() throws Exception {
        parametres.saveParametre(Constante.IMPORT_TIMER_ENABLED, "true", true);
        parametres.saveParametre(Constante.IMPORT_TIMER_INTERVAL, "*|*|3|0", true);
        // After two calls only one timer exists, so each call replaces the previous timer instead
        // of adding one; the third interval field, 3, becomes the hour of the schedule.
        geoloc.updateImportTimer();
        geoloc.updateImportTimer();
        assertEquals(1, importTimers().size());
        assertEquals(Constante.IMPORT_TIMER_NAME, importTimers().get(0).getInfo());
        assertEquals("3", importTimers().get(0).getSchedule().getHour());

        // Hour 25 is out of range, so scheduling fails with the message checked below.
        parametres.saveParametre(Constante.IMPORT_TIMER_INTERVAL, "*|*|25|0", true);
        try {
            geoloc.updateImportTimer();
            fail("heure 25");
        } catch (EvasionException ex) {
            assertEquals("Fail update import Geoloc Data.", ex.getMessage());
        }
        // Once disabled, the update removes the timer and creates none.
        parametres.saveParametre(Constante.IMPORT_TIMER_ENABLED, "false", true);
        geoloc.updateImportTimer();
        assertEquals(0, importTimers().size());
    }

    /** Attend au plus 70 s que les lieux de France et de Belgique soient ceux attendus. */
    private static void awaitPlaces(String expected) throws Exception {
        // Polls once a second, at most 70 times, then asserts, so a timeout reports the last FR/BE
        // state.
        for (int i = 0; i < 70 && !expected.equals(places("FR") + "/" + places("BE")); i++) {
            Thread.sleep(1000);
        }
        assertEquals(expected, places("FR") + "/" + places("BE"));
    }

    @Test
    public void scheduledImportReplacesThePlacesOfEachCountry() throws Exception {
        // Only be.zip exists at first, so the first run replaces the Belgian places with Liege and
        // leaves France as it was.
        zip("be.zip", file("be.txt", geoname(2792413, "Liege", "PPL", "BE", "WAL")));
        // The download URL is the temporary folder's file URI, so the import reads the zip files
        // written here; every interval field is a wildcard.
        parametres.saveParametre(Constante.IMPORT_FTP_DOWNLOAD_URL, folder.getRoot().toURI().toString(), true);
        parametres.saveParametre(Constante.IMPORT_FILE_FORMAT, "geoname", true);
        parametres.saveParametre(Constante.IMPORT_TIMER_INTERVAL, "*|*|*|*", true);
        parametres.saveParametre(Constante.IMPORT_TIMER_ENABLED, "true", true);
        try {
            geoloc.updateImportTimer();
            // Bruxelles is gone from BE after the run, so an imported country's places are
            // replaced, not merged.
            awaitPlaces("AdminDivision:Bretagne,AdminDivision:Normandie,City:Brest,City:Rennes/City:Liege");
            assertTrue(parametres.getProperty(Constante.IMPORT_LAST_UPDATE) != null);

            zip("fr.zip", file("fr.txt", geoname(2988507, "Paris", "PPLA", "FR", "11"), geoname(3012874, "Ile-de-France", "ADM1", "FR", "11")));
            // Bruxelles has a bad latitude, so the new be.zip is rejected and Liege stays, while
            // fr.zip replaces every French place.
            zip("be.zip", file("be.txt", geoname(2790471, "Namur", "PPL", "BE", "WNA"),
                    geoname(2800866, "Bruxelles", "PPL", "BE", "BRU").replace("48.5", "nord")));
            awaitPlaces("AdminDivision:Ile-de-France,City:Paris/City:Liege");
            // Replacing the French places leaves REGIONADM2 empty, and the search index follows:
            // Rennes is no longer found.
            assertEquals("0", select("select count(*) from REGIONADM2"));
            assertEquals(Arrays.asList("City:Paris"), names(geoloc.searchFullTextLocation("Pari")));
            assertEquals(0, geoloc.searchFullTextLocation("Ren").size());
        } finally {
            // Disabled in finally so the timer cannot fire during the tests that follow.
            parametres.saveParametre(Constante.IMPORT_TIMER_ENABLED, "false", true);
            geoloc.updateImportTimer();
        }
    }

    @Test
    public void listsOfCountriesDivisionsAndCities() throws Exception {
        Country fr = null;
        List<String> codes = new ArrayList<>();
        for (Country country : geoloc.listCountry()) {
            codes.add(country.getCode());
            fr = "FR".equals(country.getCode()) ? country : fr;
        }
        // Codes are sorted so the check does not depend on listCountry's order; fr ends as the
        // last country coded FR.
        Collections.sort(codes);
        assertEquals(Arrays.asList("BE", "FR"), codes);
        List<AdminDivision> divisions = geoloc.listRegionAdm1(fr);
        // Divisions are compared in the order returned, Bretagne then Normandie.
        assertEquals(Arrays.asList("AdminDivision:Bretagne", "AdminDivision:Normandie"), names(divisions));
        AdminDivision bretagne = divisions.get(0).getName().equals("Bretagne") ? divisions.get(0) : divisions.get(1);
        assertEquals(2, geoloc.listRegionAdm2(fr, bretagne).size());
        // listCity filters by country: the same value 1000 finds Bruxelles for BE, given as a
        // code, and nothing for France.
        assertEquals(Arrays.asList("City:Rennes"), names(geoloc.listCity(fr, 35000L)));
        assertEquals(Arrays.asList("City:Bruxelles"), names(geoloc.listCity("BE", 1000L)));
        assertEquals(0, geoloc.listCity(fr, 1000L).size());
    }

    @Test
    public void dumpExportsThenImportsThePlaces() throws Exception {
        String before = places("FR") + places("BE");
        String file = new File(folder.getRoot(), "dump.txt").getPath();
        assertTrue(geoloc.dump(GeolocEJBRemote.TypeDump.exportD, file));
        try (Connection con = ((DataSource) new InitialContext().lookup("jdbc/__default")).getConnection()) {
            // CITY and ADMINDIVISION are emptied before LOCATION because joined inheritance stores
            // each City or AdminDivision as a LOCATION row plus a row with the same id.
            for (String table : new String[]{"REGIONADM2", "CITY", "ADMINDIVISION", "LOCATION"}) {
                con.createStatement().executeUpdate("delete from " + table);
            }
        }
        // group_concat over no rows gives null.
        assertEquals(null, places("FR"));
        assertTrue(geoloc.dump(GeolocEJBRemote.TypeDump.importD, file));
        assertEquals(before, places("FR") + places("BE"));
        // The import restores the same places and also keeps fields beyond name and type, such as
        // Bretagne's geoname id and altitude.
        assertEquals("3030293", select("select GEONAMEID from LOCATION where NAME = 'Bretagne'"));
        assertEquals("100", select("select ALTITUDE from LOCATION where NAME = 'Bretagne'"));
    }
}
