/*
 * Untyped access to any entity, passing reads, inserts and merges straight to an injected
 * EntityManager that must be set first.
 */
package com.syrabex.dao.api;

import com.syrabex.EntityJPA;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO pour toute entité : lecture, création et fusion.
 */
public class DefaultDAO {

    private EntityManager entityManager;

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @SuppressWarnings("unchecked")
    public List<EntityJPA> findAll(Class clazz) {
        // The query is built from the simple name of the given class and is untyped, so its
        // results are cast unchecked to EntityJPA.
        return entityManager.createQuery("select e from " + clazz.getSimpleName() + " e").getResultList();
    }

    public void persist(EntityJPA entity) {
        entityManager.persist(entity);
    }

    public EntityJPA merge(EntityJPA entity) {
        // The returned instance is the managed copy, while the argument itself stays detached.
        return entityManager.merge(entity);
    }
}
