package com.syrabex.plugin.partnership.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.Partenaire;

/**
 * Implementation of the partnership generic DAO.<br /> Ce DAO gère les
 * partenaires
 *
 */
public class PartenaireDAO extends AbstractJPAGenericDAO<Partenaire, Long> {

    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
