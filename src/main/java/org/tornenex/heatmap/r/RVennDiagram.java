/*
 * Gives static entry points that draw two- or three-set Venn diagrams from arrays of item names,
 * either in a window or as an image file. Each method wraps every non-null array in a named
 * DefaultFeatureSet. It then passes all three sets, nulls included, to the diagram component. The
 * static block runs Application.standaloneInit once, when the class is first loaded, before either
 * method can run.
 */
package org.tornenex.heatmap.r;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFrame;

import org.tornenex.gui.venn.VennDiagram;
import org.tornenex.gui.venn.VennPanel;
import org.tornenex.heatmap.Application;
import org.tornenex.io.ImageUtil;
import org.tornenex.matrix.DefaultFeatureSet;

/**
 * 
 * 
 * @R 
 * # three set example with names
 * RVennDiagram.vennDiagram(c("A","B","C"), c("X","Y","Z"), c("A","Y"), "Set 1", "Set 2", "Set 3");
 * 
 * # write to file
 * RVennDiagram.vennDiagramImage(c("A","B","C"), c("X","Y","Z"), c("A","Y"), "Set 1", "Set 2", "Set 3", "png", "test.png")
 * 
 * @end R
 *
 */
public class RVennDiagram {    
    static {
    	Application.standaloneInit("Data Visualization Explorer", true, true);
    }    
    
    /**
     * Builds the feature sets, then shows them in a new frame that carries the diagram's own menu
     * bar. The frame is packed to the diagram's size before it is made visible.
     */
    public static void vennDiagram(String[] set1, String[] set2, String set3[], String set1Name, String set2Name, String set3Name) {
    	JFrame frame = Application.createJFrame("Venn");
    	 
    	DefaultFeatureSet fs1 = null;
    	DefaultFeatureSet fs2 = null;
    	DefaultFeatureSet fs3 = null;
    	
    	// A null array leaves its set null rather than empty, so that set is handed on as null.
    	if(set1 != null) {
    		fs1 = new DefaultFeatureSet();
    		fs1.setName(set1Name);
    		fs1.setFeatures(Arrays.asList(set1));
    	}
    	if(set2 != null) {
    		fs2 = new DefaultFeatureSet();
    		fs2.setName(set2Name);
    		fs2.setFeatures(Arrays.asList(set2));
    	}
    	if(set3 != null) {
    		fs3 = new DefaultFeatureSet();
    		fs3.setName(set3Name);
    		fs3.setFeatures(Arrays.asList(set3));
    	}
    	VennDiagram vennDiagram = new VennDiagram(frame, fs1, fs2, fs3, 300, false);
    	frame.setJMenuBar(vennDiagram.getMenuBar());
    	frame.getContentPane().add(vennDiagram);
    	frame.pack();
    	frame.setVisible(true);
    }
    
    /**
     * Builds the sets the same way as vennDiagram, but renders a VennPanel with no frame and
     * writes it to the named file in the given format. Write failures reach the caller as the
     * declared IOException.
     */
    public static void vennDiagramImage(String[] set1, String[] set2, String set3[], String set1Name, String set2Name, String set3Name, String format, String file) throws IOException {
    	DefaultFeatureSet fs1 = null;
    	DefaultFeatureSet fs2 = null;
    	DefaultFeatureSet fs3 = null;
    	
    	if(set1 != null) {
    		fs1 = new DefaultFeatureSet();
    		fs1.setName(set1Name);
    		fs1.setFeatures(Arrays.asList(set1));
    	}
    	if(set2 != null) {
    		fs2 = new DefaultFeatureSet();
    		fs2.setName(set2Name);
    		fs2.setFeatures(Arrays.asList(set2));
    	}
    	if(set3 != null) {
    		fs3 = new DefaultFeatureSet();
    		fs3.setName(set3Name);
    		fs3.setFeatures(Arrays.asList(set3));
    	}

    	VennPanel venn = new VennPanel(fs1, fs2, fs3, 300);
    	ImageUtil.saveImage(venn, format, new File(file), false);
    }
}
