/*
 * Read-only data access for a single entity type that a subclass fixes by its type arguments. The
 * constructor finds the entity class by reflection, and findById and findAll then pass it to the
 * EntityManager. The EntityManager has to be given through setEntityManager before either finder
 * is called.
 */
package com.syrabex.dao.api;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO générique sur l'EntityManager, pour l'entité donnée en argument de type.
 *
 * @param <T> l'entité
 * @param <ID> le type de son identifiant
 */
public abstract class AbstractJPAGenericDAO<T, ID extends Serializable> implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Class<T> entityClass;
    /**
     * Being transient, the EntityManager is not serialized with the DAO, so it is null after
     * deserialization until setEntityManager runs again.
     */
    private transient EntityManager entityManager;

    @SuppressWarnings("unchecked")
    protected AbstractJPAGenericDAO() {
        // Reads the first type argument of the direct superclass, so the concrete class must
        // directly extend this one with real types, as in XDAO extends AbstractJPAGenericDAO<X,
        // Long>; otherwise the cast to ParameterizedType fails.
        entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public T findById(ID id) {
        return entityManager.find(entityClass, id);
    }

    public List<T> findAll() {
        // The JPQL uses the class's simple name as the entity name.
        return entityManager.createQuery("select e from " + entityClass.getSimpleName() + " e", entityClass).getResultList();
    }
}
