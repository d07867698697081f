/*
 * Records one step as a label plus a snapshot of the plates taken with the LuminexPlateRaw copy
 * constructor. Each data row is copied, so later in-place edits do not change the snapshot, but
 * the snapshot shares the plates' other arrays and stats map. A null plate array throws
 * NullPointerException.
 */
package org.bradabex.luminex;

import java.util.HashMap;
import java.util.Map;

import org.bradabex.luminex.data.LuminexPlateRaw;

public class ProcessingStep {

    LuminexPlateRaw[] platesAtStep;
    
    String description;
    Map<String, Object> info;

    public static final String RAW_DATA = "Raw data";
    public static final String SUBTRACT_BEAD_BACKGROUND_MEAN = "Subtract bead background mean";
    public static final String SUBTRACT_PCR_NO_DNA_MEAN = "Subtract PCR no DNA mean";
    public static final String THRESHOLD_TO = "Threshold values to ";
    public static final String SCALE_TO_WELL = "Scale to well signal fraction (total=1)";

    public ProcessingStep(String type, LuminexPlateRaw[] plates) {
        if (plates == null) {
            throw new NullPointerException("Plates is null");
        }
        description = type;
        platesAtStep = new LuminexPlateRaw[plates.length];
        for (int i = 0; i<platesAtStep.length; i++) {
            platesAtStep[i] = new LuminexPlateRaw(plates[i]);
        }
        info = new HashMap<String, Object>();
    }

    public String getDescription() {
        return description;
    }
    public LuminexPlateRaw[] getPlatesAtStep() {
        return platesAtStep;
    }

}
