/*
 * Local business interface for saving a partnership, listing partnerships either all or only the
 * active ones, and listing the corporations offered as potential partners.
 */
package com.syrabex.ejb.local;

import com.syrabex.entity.Corporation;
import com.syrabex.entity.Partenaire;
import com.syrabex.exception.PersistenceViolationException;

import java.util.List;

/**
 * Gestion des partenariats, vue locale.
 */
public interface PartnershipManagerLocal {

    Partenaire savePartnership(Partenaire partenaire) throws PersistenceViolationException;

    List<Partenaire> listActivePartenaires();

    List<Partenaire> listAllPartenaires();

    List<Corporation> listPotentialPartenaires();
}
