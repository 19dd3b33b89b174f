/*
 * Tests the partnership bean through its remote view, and once through its local view, against the
 * data present when each test starts: partners 10 and 11, of which only 10 is active, and
 * potential partner corporations 3 and 4. The ids helper sorts the ids so the checks do not depend
 * on the order the bean returns.
 */
package com.syrabex.plugin.partnership;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syrabex.EntityJPA;
import com.syrabex.ejb.local.PartnershipManagerLocal;
import com.syrabex.ejb.remote.PartnershipManagerRemote;
import com.syrabex.entity.Corporation;
import com.syrabex.entity.Partenaire;
import com.syrabex.exception.PersistenceViolationException;
import com.syrabex.plugin.junit.EmbeddedContainer;
import com.syrabex.plugin.junit.persistence.AbstractPersistentTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class PartnershipManagerTest extends AbstractPersistentTest {

    @ClassRule
    public static EmbeddedContainer container = new EmbeddedContainer();
    private PartnershipManagerRemote manager;

    @Before
    public void lookup() throws Exception {
        manager = container.lookup("java:global/003_partnership/PartnershipManager!com.syrabex.ejb.remote.PartnershipManagerRemote");
    }

    private static List<Long> ids(List<? extends EntityJPA> entities) {
        List<Long> ids = new ArrayList<>();
        for (EntityJPA entity : entities) {
            ids.add(entity.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void savePartnershipOfAnExistingCorporation() throws Exception {
        Partenaire partenaire = new Partenaire();
        // The first potential partner corporation becomes the person of a new active partner; the
        // saved id must match the PARTENAIRE row for that person, and the total rises from two to
        // three.
        partenaire.setPerson(manager.listPotentialPartenaires().get(0));
        partenaire.setActif(true);
        Partenaire saved = manager.savePartnership(partenaire);
        assertEquals(String.valueOf(saved.getId()), select("select ID from PARTENAIRE where PERSON_ID = " + partenaire.getPerson().getId()));
        assertEquals(3, manager.listAllPartenaires().size());
        try {
            // A partner with no person set is refused with PersistenceViolationException and no
            // row is added, the count staying at 3.
            manager.savePartnership(new Partenaire());
            fail("partenaire sans societe");
        } catch (PersistenceViolationException ex) {
            assertEquals("3", select("select count(*) from PARTENAIRE"));
        }
    }

    @Test
    public void listActivePartenaires() throws Exception {
        assertEquals(Collections.singletonList(10L), ids(manager.listActivePartenaires()));
        // The local view gives the same single active partner as the remote view.
        PartnershipManagerLocal local = container.lookup("java:global/003_partnership/PartnershipManager!com.syrabex.ejb.local.PartnershipManagerLocal");
        assertEquals(Collections.singletonList(10L), ids(local.listActivePartenaires()));
    }

    @Test
    public void listAllPartenaires() throws Exception {
        assertEquals(Arrays.asList(10L, 11L), ids(manager.listAllPartenaires()));
    }

    @Test
    public void listPotentialPartenairesWithTheirLogo() throws Exception {
        List<Corporation> corporations = manager.listPotentialPartenaires();
        assertEquals(Arrays.asList(3L, 4L), ids(corporations));
        // Picks corporation 3 whichever of the two comes first; its logo bytes are 7, 8, 9.
        Corporation third = corporations.get(0).getId() == 3L ? corporations.get(0) : corporations.get(1);
        assertArrayEquals(new byte[]{7, 8, 9}, third.getLogo());
    }
}
