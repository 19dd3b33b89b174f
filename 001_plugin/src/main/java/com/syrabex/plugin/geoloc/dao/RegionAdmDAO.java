package com.syrabex.plugin.geoloc.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.geolocation.AdminDivision;

import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Dao pour les objets AdminDivision.
 *
 */
public class RegionAdmDAO extends
        AbstractJPAGenericDAO<AdminDivision, Long> {

    private static final long serialVersionUID = 1L;

    /**
     * Find a admin division by admCode : <strong>[country.code].[ADM1]</strong>.
     *
     * @param admCode admCode to find
     * @return admDiv found or null
     */
    public AdminDivision findByAdmCode(final String admCode) {
        final Query query = getEntityManager()
                .createNamedQuery("findByAdmCode");
        // Positional parameter 1, so the named query must use ?1.
        query.setParameter(1, admCode);
        final AdminDivision result;
        // No match returns null. Several matches throw NonUniqueResultException, which is not
        // caught here and reaches the caller.
        try {
            result = (AdminDivision) query.getSingleResult();
        } catch (final NoResultException ex) {
            return null;
        }
        return result;
    }
}
