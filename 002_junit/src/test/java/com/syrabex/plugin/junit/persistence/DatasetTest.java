package com.syrabex.plugin.junit.persistence;

import static org.junit.Assert.assertEquals;

import com.syrabex.plugin.junit.EmbeddedContainer;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.ClassRule;
import org.junit.Test;

public class DatasetTest extends AbstractPersistentTest {

    @ClassRule
    public static EmbeddedContainer container = new EmbeddedContainer();

    private static String select(String sql) throws Exception {
        try (Connection con = ((DataSource) new InitialContext().lookup("jdbc/__default")).getConnection();
                ResultSet rs = con.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void datasetLoadedBeforeTheTest() throws Exception {
        assertEquals("France", select("select NOMLONG from COUNTRY where CODE = 'FR'"));
        assertEquals("1", select("select count(*) from COUNTRY"));
        assertEquals("fr", select("select VALUE from PARAMETRE where NAME = 'LANGUE'"));
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        assertEquals("0", select("select count(*) from COUNTRY"));
        assertEquals("0", select("select count(*) from PARAMETRE"));
        assertEquals("1", select("select count(*) from SEQUENCE"));
    }
}
