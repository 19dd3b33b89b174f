package com.syrabex.plugin.geoloc.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.geolocation.Location;

import java.util.List;

import javax.persistence.Query;

/**
 * Dao Pour rechercher les localisation.
 *
 */
public class LocationDAO extends AbstractJPAGenericDAO<Location, Long> {

    private static final long serialVersionUID = 1L;

    /**
     * find by like name.
     *
     * @param partialName
     *            partial name to find
     * @return list of locations found
     */
    public List<Location> findLikeName(final String partialName) {
        final Query query = getEntityManager().createNamedQuery("findLikeName");
        // The value is wrapped in % so the name matches anywhere. A % or _ inside partialName
        // still acts as a wildcard, and null becomes the pattern "%null%".
        query.setParameter(1, "%" + partialName + "%");

        final List<Location> result = query.getResultList();
        return result;
    }

}
