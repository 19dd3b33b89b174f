/*
 * Checks that the dataset of the base test class is present during a test and removed after it.
 */
package com.syrabex.plugin.junit.persistence;

import static org.junit.Assert.assertEquals;

import com.syrabex.plugin.junit.EmbeddedContainer;

import org.junit.ClassRule;
import org.junit.Test;

public class DatasetTest extends AbstractPersistentTest {

    @ClassRule
    public static EmbeddedContainer container = new EmbeddedContainer();

    @Test
    public void datasetLoadedBeforeTheTest() throws Exception {
        // One country, France coded FR, and the LANGUE parameter fr are present when the test
        // runs.
        assertEquals("France", select("select NOMLONG from COUNTRY where CODE = 'FR'"));
        assertEquals("1", select("select count(*) from COUNTRY"));
        assertEquals("fr", select("select VALUE from PARAMETRE where NAME = 'LANGUE'"));
    }

    @Override
    public void tearDown() throws Exception {
        // After super.tearDown the country and parameter tables are empty while SEQUENCE keeps one
        // row.
        super.tearDown();
        assertEquals("0", select("select count(*) from COUNTRY"));
        assertEquals("0", select("select count(*) from PARAMETRE"));
        assertEquals("1", select("select count(*) from SEQUENCE"));
    }
}
