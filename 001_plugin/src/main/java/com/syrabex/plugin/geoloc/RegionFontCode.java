/*
 * Defines six region-group constants.
 */
package com.syrabex.plugin.geoloc;

public enum RegionFontCode {
    Americas_WesternEurope, EasternEurope, Africa_MiddleEast, Russia_CentralAsia, Asia_Pacific, Vietnam;
   
    /**
     * Delegates to Enum, so Asia_Pacific prints as "Asia_Pacific".
     */
    @Override
    public String toString(){
        return super.toString();
    }
    
}
