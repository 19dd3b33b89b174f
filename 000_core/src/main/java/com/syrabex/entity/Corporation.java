/*
 * Entity for a company with a logo held as a large object. Its named query selects the
 * corporations that no Partenaire references through its person field.
 */
package com.syrabex.entity;

import com.syrabex.EntityJPA;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.NamedQuery;

/**
 * Une société, partenaire possible.
 */
@Entity
@NamedQuery(name = "CORPO_NOT_PARTENAIRE",
        query = "select c from Corporation c where not exists (select p from Partenaire p where p.person = c)")
public class Corporation extends EntityJPA {

    private static final long serialVersionUID = 1L;
    /**
     * Loading is lazy so that corporation lists need not read the image bytes, though providers
     * may treat a lazy basic field only as a hint.
     */
    @Lob
    @Basic(fetch = FetchType.LAZY)
    private byte[] logo;

    public byte[] getLogo() {
        return logo;
    }
}
