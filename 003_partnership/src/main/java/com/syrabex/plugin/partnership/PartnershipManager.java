package com.syrabex.plugin.partnership;

import com.syrabex.ejb.local.PartnershipManagerLocal;
import com.syrabex.ejb.remote.PartnershipManagerRemote;
import com.syrabex.entity.Corporation;
import com.syrabex.entity.Partenaire;
import com.syrabex.exception.PersistenceViolationException;
import com.syrabex.plugin.partnership.dao.PartenaireDAO;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
@Local(PartnershipManagerLocal.class)
@Remote(PartnershipManagerRemote.class)
public class PartnershipManager implements PartnershipManagerLocal, PartnershipManagerRemote {

    private static final Logger LOGGER = LoggerFactory.getLogger(PartnershipManager.class);
    @PersistenceContext(unitName = "EvasionPU")
    private EntityManager em;
    private PartenaireDAO partenaireDAO;

    public PartnershipManager() {
        super();
        // The entity manager is not injected yet at this point, so the DAO is given it later in
        // init().
        this.partenaireDAO = new PartenaireDAO();
    }

    /**
     * Sets the DAO's entity manager at once instead of relying on init(), for callers that supply
     * the entity manager themselves.
     */
    protected PartnershipManager(EntityManager em) {
        super();
        this.em = em;
        this.partenaireDAO = new PartenaireDAO();
        this.partenaireDAO.setEntityManager(em);
    }

    @PostConstruct
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    private void init() {
        // Runs after injection, so em is set here; without this, every DAO call would have no
        // entity manager.
        this.partenaireDAO.setEntityManager(em);
    }

    /**
     * Save or update a partnership in the database.
     *
     * @param partenaire The partnership to save or to update.
     * @return The persisted partnership.
     * @throws PersistenceViolationException If the data isn't conform to the
     * rules of the database.
     */
    @Override
    public Partenaire savePartnership(Partenaire partenaire) throws PersistenceViolationException {
        Partenaire newPartenaire = partenaire;
        try {

            // *** Protection conversion lazy ***
            em.merge(newPartenaire.getPerson());
            // merge returns the managed copy and leaves the argument detached, so the returned
            // instance is the one handed back.
            newPartenaire = em.merge(newPartenaire);

            // Flushing here makes constraint violations surface inside the try and get wrapped,
            // rather than at commit.
            em.flush();

        } catch (Exception e) {
            // Any failure is wrapped, including the NullPointerException from a null partenaire.
            throw new PersistenceViolationException("Erreur dans la validation. ", e.fillInStackTrace());
        }

        return newPartenaire;
    }

    /**
     * List all partnership being established.
     *
     * @return A list with all partnership.
     */
    @Override
    public List<Partenaire> listActivePartenaires() {
        // Create a query
        Query query = this.em.createNamedQuery("FIND_ALL_ACTIF");
        // Execute the request
        return query.getResultList();
    }

    /**
     * List all partnership.
     *
     * @return A list with all partnership.
     */
    @Override
    public List<Partenaire> listAllPartenaires() {
        return partenaireDAO.findAll();
    }

    /**
     * List all corporation who are potentially partnership.
     *
     * @return A list with all corporation who are potentially partnership.
     */
    @Override
    public List<Corporation> listPotentialPartenaires() {
        // Create a query
        Query query = this.em.createNamedQuery("CORPO_NOT_PARTENAIRE");
        // Execute the request
        List<Corporation> list = query.getResultList();
        // Touch each logo so it is loaded before the entities leave the bean
        for (Corporation corp : list) {
            corp.getLogo();
        }
        return list;
    }
}
