/*
 * Replacement for the annotation service client's LSID helper, which no package registry serves:
 * the identifier of a life science identifier such as "urn:lsid:host:namespace:id".
 */
package edu.mit.broad.gc;

public class LSID {

    /**
     * @return the text after the last ':' of an LSID, or the value unchanged when it is none
     */
    public static String getId(String lsid) {
        if (lsid == null || !lsid.toLowerCase().startsWith("urn:lsid:")) {
            return lsid;
        }
        return lsid.substring(lsid.lastIndexOf(':') + 1);
    }
}
