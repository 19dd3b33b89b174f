package com.syrabex.plugin.geoloc.dataimport;

/**
 * Classe de constantes utilisees dans les fichiers d'inports.
 */
public final class  DesignationCode {

    /**
     * Feature Designation.
     */
    public static final String PPL = "PPL";

    /**
     * ppl admendivision designated feature.
     */
    public static final String PPLA = "PPLA";
    
    /**
     * Code administratif 1.
     */
    public static final String ADM1 = "ADM1";

    /**
     * Constants only; never instantiated.
     */
    private DesignationCode() {
    }
    
}
