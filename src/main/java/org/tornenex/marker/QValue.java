package org.tornenex.marker;

import java.io.File;

import org.tornenex.io.RInterpreter;

public class QValue {

    private static final String R_FILE = "qvalue.R";

    /* Executes R code to compute q-values */
    public static boolean qvalue(File markerInputFile) {

        // Any exception from starting R, sourcing the script or running compute.qvalue yields
        // false; an R already started is then quit too.
        RInterpreter r = null;
        try {
            String[] args = {markerInputFile.getCanonicalPath()};
            r = new RInterpreter(System.getProperty("R"));
            File rSource = new File(System.getProperty("libdir"), R_FILE);
            r.source(rSource);
            r.runMethod("compute.qvalue", args);
            r.quit();
            
            return true;

        } catch (Exception e) {
           System.err.println("Unable to compute q values.");
           if (r != null) {
               try {
                   r.quit();
               } catch (InterruptedException x) {
               }
           }
           return false;
        }

    }
}
