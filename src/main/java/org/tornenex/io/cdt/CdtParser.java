package org.tornenex.io.cdt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.tornenex.io.DatasetHandler;
import org.tornenex.io.DatasetParser;
import org.tornenex.io.IOUtil;
import org.tornenex.io.ParseException;

/**
 * Reads the tab-delimited clustered data table (.cdt) that goes with row (.gtr) and column (.atr)
 * tree files. The header names the columns: an optional GID (the row's node id in the row tree),
 * the row name, its description (NAME) and an optional GWEIGHT, then the data columns. An
 * optional AID line gives each data column's node id in the column tree, and an optional EWEIGHT
 * line is skipped. The ids become the "GID" row and "AID" column metadata.
 */
public class CdtParser implements DatasetParser {

    private DatasetHandler handler;

    public void setHandler(DatasetHandler handler) {
        this.handler = handler;
    }

    public boolean canDecode(InputStream in) throws IOException {
        String line = new BufferedReader(new InputStreamReader(in)).readLine();
        return line != null && line.contains("\t");
    }

    public void parse(InputStream in) throws ParseException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String headerLine = reader.readLine();
        if (headerLine == null) {
            throw new ParseException("Line 1: the header is missing.");
        }
        String[] header = headerLine.split("\t", -1);
        boolean hasGid = header[0].trim().equalsIgnoreCase("GID");
        int nameColumn = hasGid ? 1 : 0;
        int dataStart = nameColumn + 2;
        for (int j = 0; j < header.length; j++) {
            if (header[j].trim().equalsIgnoreCase("GWEIGHT")) dataStart = j + 1;
        }
        int columns = header.length - dataStart;
        handler.init(-1, columns, new String[]{"description", "GID"}, new String[]{"AID"}, null);
        for (int j = 0; j < columns; j++) {
            handler.columnName(j, header[dataStart + j]);
        }
        int row = 0;
        int lineNumber = 1;
        String line;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            if (line.trim().equals("")) continue;
            String[] tokens = line.split("\t", -1);
            String first = tokens[0].trim();
            if (first.equalsIgnoreCase("AID")) {
                for (int j = 0; j < columns && dataStart + j < tokens.length; j++) {
                    handler.columnMetaData(j, 0, tokens[dataStart + j].trim());
                }
                continue;
            }
            if (first.equalsIgnoreCase("EWEIGHT")) continue;
            if (tokens.length != header.length) {
                throw new ParseException("Line " + lineNumber + ": expected " + header.length + " fields, found " + tokens.length + ".");
            }
            handler.beginRow(row);
            handler.rowName(row, tokens[nameColumn]);
            handler.rowMetaData(row, 0, tokens[nameColumn + 1]);
            if (hasGid) {
                handler.rowMetaData(row, 1, first);
            }
            for (int j = 0; j < columns; j++) {
                try {
                    handler.data(row, j, IOUtil.parseDouble(tokens[dataStart + j]));
                } catch (NumberFormatException e) {
                    throw new ParseException("Line " + lineNumber + ": " + tokens[dataStart + j] + " is not a number.");
                }
            }
            row++;
        }
    }

    public String getFormatName() {
        return "cdt";
    }

    public List<String> getFileSuffixes() {
        return Arrays.asList("cdt");
    }
}
