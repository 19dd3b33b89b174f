package com.syrabex.plugin.geoloc.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.geolocation.Country;

import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Dao pour les pays.
 *
 */
public class CountryDAO extends AbstractJPAGenericDAO<Country, Long> {

    private static final long serialVersionUID = 1L;

    /**
     * find a country by its code.
     *
     * @param code code to find
     * @return the country found or null if not finded
     */
    public Country findByCtCode(final String code) {
        final Query query = getEntityManager()
                .createNamedQuery("findByCtCode");
        // Binds positional parameter 1, so the named query must use ?1.
        query.setParameter(1, code);

        final Country result;
        // An unknown code gives null instead of an exception. More than one match still throws,
        // because only NoResultException is caught.
        try {
            result = (Country) query.getSingleResult();
        } catch (final NoResultException ex) {
            return null;
        }
        return result;
    }
}
