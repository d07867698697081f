package org.tornenex.io.dchip;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab-delimited sample ("sin") or gene ("gin") information file. The header names the key
 * column first, then one column per category group; each row gives a key and its category in each
 * group, where an empty cell means none. A column headed "&lt;group&gt; color" gives the colour of
 * that group's category on the same row, as #RRGGBB.
 */
public class SinFile {

    private SampleInfo sampleInfo;

    /**
     * @throws IOException when the file cannot be read, has no header or has a bad colour
     */
    public SinFile(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("No header found in " + path + ".");
            }
            String[] header = line.split("\t");
            List<Integer> groupColumns = new ArrayList<Integer>();
            Map<Integer, Integer> groupToColorColumn = new LinkedHashMap<Integer, Integer>();
            for (int j = 1; j < header.length; j++) {
                if (!header[j].toLowerCase().endsWith(" color")) {
                    groupColumns.add(j);
                }
            }
            for (int j = 1; j < header.length; j++) {
                if (header[j].toLowerCase().endsWith(" color")) {
                    String group = header[j].substring(0, header[j].length() - " color".length());
                    for (int g : groupColumns) {
                        if (header[g].equals(group)) groupToColorColumn.put(g, j);
                    }
                }
            }
            String[] groupNames = new String[groupColumns.size()];
            for (int k = 0; k < groupNames.length; k++) {
                groupNames[k] = header[groupColumns.get(k)];
            }
            List<String> keys = new ArrayList<String>();
            List<String[]> categories = new ArrayList<String[]>();
            Map<String, Color> categoryToColor = new LinkedHashMap<String, Color>();
            int lineNumber = 1;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().equals("")) continue;
                String[] tokens = line.split("\t", -1);
                String[] rowCategories = new String[groupNames.length];
                for (int k = 0; k < groupNames.length; k++) {
                    int column = groupColumns.get(k);
                    rowCategories[k] = column < tokens.length ? tokens[column].trim() : "";
                    Integer colorColumn = groupToColorColumn.get(column);
                    if (colorColumn != null && colorColumn < tokens.length && !tokens[colorColumn].trim().equals("")
                            && !rowCategories[k].equals("")) {
                        try {
                            categoryToColor.put(rowCategories[k], Color.decode(tokens[colorColumn].trim()));
                        } catch (NumberFormatException e) {
                            throw new IOException("Line " + lineNumber + ": " + tokens[colorColumn] + " is not a colour.");
                        }
                    }
                }
                keys.add(tokens[0].trim());
                categories.add(rowCategories);
            }
            sampleInfo = new SampleInfo(groupNames, keys.toArray(new String[0]), categories.toArray(new String[0][]),
                    categoryToColor);
        } finally {
            reader.close();
        }
    }

    public SampleInfo getSampleInfo() {
        return sampleInfo;
    }
}
