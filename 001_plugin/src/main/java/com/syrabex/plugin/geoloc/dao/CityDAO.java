/*
 * Gives City entities, keyed by Long ids, a DAO using only the generic JPA base.
 */
package com.syrabex.plugin.geoloc.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.geolocation.City;

/**
 * Dao pour les ville.
 *
 */
public class CityDAO extends AbstractJPAGenericDAO<City, Long> {

    private static final long serialVersionUID = 1L;

}
