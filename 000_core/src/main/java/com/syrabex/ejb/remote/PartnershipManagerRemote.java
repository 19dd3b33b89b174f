/*
 * Remote business interface with the same operations as the local one: saving a partnership,
 * listing all or active partnerships, and listing potential partner corporations.
 */
package com.syrabex.ejb.remote;

import com.syrabex.entity.Corporation;
import com.syrabex.entity.Partenaire;
import com.syrabex.exception.PersistenceViolationException;

import java.util.List;

/**
 * Gestion des partenariats, vue distante.
 */
public interface PartnershipManagerRemote {

    Partenaire savePartnership(Partenaire partenaire) throws PersistenceViolationException;

    List<Partenaire> listActivePartenaires();

    List<Partenaire> listAllPartenaires();

    List<Corporation> listPotentialPartenaires();
}
