/*
 * Base class for JUnit tests that run against the JNDI datasource jdbc/__default. Once per test
 * class it looks up the datasource and matches the database product name against the known
 * engines. Before each test it opens a DBUnit connection and, when a resource named after the test
 * class exists, loads its flat XML dataset. After each test, if the engine was recognised, it
 * empties every table except SEQUENCE with foreign-key checks switched off around the delete, then
 * closes the connection. Static fields hold the datasource and engine for all tests of a class and
 * are reset after it.
 */
package com.syrabex.plugin.junit.persistence;

import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.DatabaseDataSet;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.filter.ExcludeTableFilter;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.ext.hsqldb.HsqldbDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPersistentTest {

    private static enum Database {

        /**
         * Each name is compared case-insensitively with the JDBC product name, so "hsql database
         * engine" would also select hsql.
         */
        derby("Apache Derby"), hsql("HSQL Database Engine"), mysql("MySQL");

        private String productName;

        private Database(String p) {
            this.productName = p;
        }

        public String getProductName() {
            return this.productName;
        }
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractPersistentTest.class);
    /**
     * Set by checkDatabase and left null when no product name matches; openConnection and both
     * integrity methods branch on it.
     */
    private static Database database;
    private static DataSource datasource;
    /**
     * Per-test connection, opened in setUp and closed in tearDown.
     */
    private IDatabaseConnection connection = null;
    private static boolean dataSourceFound = false;

    /**
     * 
	 * @throws java.lang.Exception
	 */
    @BeforeClass
    public static void initEntityManager() throws Exception {
        // recherche la datasource dans le contexte JNDI
        Context ctx = new InitialContext();
        // If the name is not bound, the lookup throws and the whole test class fails before any
        // test runs.
        datasource = (DataSource) ctx.lookup("jdbc/__default");
        // The connection is only used to read metadata and is closed straight away.
        try (Connection con = datasource.getConnection()) {
            dataSourceFound = checkDatabase(con.getMetaData());
        }
    }

    @AfterClass
    public static void afterClass() throws Exception {
        datasource = null;
        dataSourceFound = false;
        System.gc();
    }

    /**
     * Open DBUnit compatible connection. Don't forget to manual close
     * connection.getConnection()
     * 
     * @throws Exception
     *             exception.
     * 
     */
    private void openConnection() throws Exception {
        // Wraps a fresh JDBC connection, which is closed in tearDown through this wrapper.
        this.connection = new DatabaseConnection(datasource.getConnection());
        if (database == Database.hsql) {
            DatabaseConfig config = this.connection.getConfig();
            // Only for HSQL does DBUnit get the HSQL datatype factory, so it maps that engine's
            // column types.
            config.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new HsqldbDataTypeFactory());
        }
    }

    /**
     * Execute une requete SQL sur la datasource.
     *
     * @param sql la requete
     * @return la premiere colonne de la premiere ligne, null si aucune ligne
     * @throws SQLException erreur SQL.
     */
    protected static String select(String sql) throws SQLException {
        // Returns the first column of the first row as text; for example SELECT COUNT(*) FROM T on
        // a three-row table gives "3".
        try (Connection con = datasource.getConnection(); ResultSet rs = con.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static boolean checkDatabase(DatabaseMetaData metaData) {
        Database db[] = Database.values();
        try {
            LOGGER.debug("database product name: {}", metaData.getDatabaseProductName());
            for (int i = 0; i < db.length; i++) {
                Database base = db[i];
                // The first constant whose name matches wins; Derby is recognised, but neither
                // integrity method has a Derby branch.
                if (base.getProductName().equalsIgnoreCase(metaData.getDatabaseProductName())) {
                    database = base;
                    return true;
                }
            }
        } catch (SQLException e) {
            LOGGER.warn("Datasource non compatible ou non trouve.", e);
        }
        // Reached on no match or on an SQLException, so later code sees a null engine.
        database = null;
        return false;
    }

    /**
     * recharge le jeu de donnees du fichier NomDeLaClasse-dataset.xml de la
     * classe de test.
     * 
     * @throws Exception
     *             exception.
     */
    @Before
    public void setUp() throws Exception {
        openConnection();
        // For a test class FooTest this looks for FooTest-dataset.xml through the system class
        // loader; when it is absent, the tables are left as they are.
        String dateFile = this.getClass().getSimpleName() + "-dataset.xml";
        URL file = ClassLoader.getSystemResource(dateFile);
        if (file != null) {
            IDataSet dataset = new FlatXmlDataSetBuilder().build(file);
            LOGGER.info("Dataset File: {}", dateFile);
            // CLEAN_INSERT deletes all rows of each table in the dataset, then inserts the dataset
            // rows; the commit that follows makes them visible to other connections.
            DatabaseOperation.CLEAN_INSERT.execute(this.connection, dataset);
            LOGGER.info("Dataset inserted.");
            this.connection.getConnection().commit();

        }
    }

    private void clearDataBase() throws Exception {
        LOGGER.info("Clean Database except SEQUENCE table");
        // Built from live metadata, so the dataset covers every table except SEQUENCE.
        IDataSet dataset = new DatabaseDataSet(this.connection, false, new ExcludeTableFilter(new String[]{"SEQUENCE"}));
        // Foreign-key checks are switched off before DELETE_ALL so that tables can be emptied in
        // any order, then switched back on before the commit.
        disableReferentialIntegrity(connection);
        DatabaseOperation.DELETE_ALL.execute(this.connection, dataset);
        enableReferentialIntegrity(connection);
        this.connection.getConnection().commit();
    }

    /**
     * supprime les donnees de la BD.
     * 
     * @throws Exception
     *             exception.
     */
    @After
    public void tearDown() throws Exception {
        // Cleanup runs only for a recognised engine, because the integrity methods need a non-null
        // database.
        if (dataSourceFound) {
            clearDataBase();
        }
        this.connection.close();
        this.connection = null;
        System.gc();
    }

    /**
     * Désactive l'intégrité referentiel.
     * 
     * @param con
     */
    protected void disableReferentialIntegrity(IDatabaseConnection con) {
        try {
            // The caller must have a recognised engine; tearDown ensures this by checking
            // dataSourceFound.
            if (database.equals(Database.hsql)) {
                con.getConnection().prepareStatement("SET DATABASE REFERENTIAL INTEGRITY FALSE").execute();
            } else if (database.equals(Database.mysql)) {
                con.getConnection().prepareStatement("set foreign_key_checks=0").execute();
            }
        } catch (Exception x) {
            // Any error is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(x);
        }
    }

    /**
     * Active l'intégrité referentiel.
     * 
     * @param con
     */
    protected void enableReferentialIntegrity(IDatabaseConnection con) {
        try {
            if (database.equals(Database.hsql)) {
                con.getConnection().prepareStatement("SET DATABASE REFERENTIAL INTEGRITY TRUE").execute();
            } else if (database.equals(Database.mysql)) {
                // Restores MySQL foreign-key checking, undoing the disable step.
                con.getConnection().prepareStatement("set foreign_key_checks=1").execute();
            }
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

}
