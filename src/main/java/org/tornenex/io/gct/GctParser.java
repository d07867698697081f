/*
 * Parses a GCT 1.2 stream line by line and passes it to the DatasetHandler set beforehand. The
 * handler first receives init with the declared sizes and then the column names; for each data
 * line it receives beginRow, the row name, the description and the values. The declared row and
 * column counts are checked against the file. Any mismatch or non-numeric value stops the parse
 * with a ParseException that names the line.
 */
package org.tornenex.io.gct;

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
 * Reads the tab-delimited GCT 1.2 format: the version line "#1.2", the row and column counts, a
 * header "Name, Description, column names", then one line per row with its name, description and
 * values. The description becomes the row's "description" metadata.
 */
public class GctParser implements DatasetParser {

    private DatasetHandler handler;

    public void setHandler(DatasetHandler handler) {
        this.handler = handler;
    }

    public boolean canDecode(InputStream in) throws IOException {
        String line = new BufferedReader(new InputStreamReader(in)).readLine();
        return line != null && line.trim().startsWith("#1.2");
    }

    public void parse(InputStream in) throws ParseException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        // The version is checked again here, so parse does not depend on canDecode having been
        // called first.
        String version = reader.readLine();
        if (version == null || !version.trim().startsWith("#1.2")) {
            throw new ParseException("Line 1: expected the version #1.2.");
        }
        String[] dimensions = split(reader.readLine(), 2);
        int rows;
        int columns;
        // A dimension line with a single field has no second element, and the resulting
        // ArrayIndexOutOfBoundsException is reported as a missing count.
        try {
            rows = IOUtil.parseInt(dimensions[0]);
            columns = IOUtil.parseInt(dimensions[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new ParseException("Line 2: expected the number of rows and columns.");
        }
        handler.init(rows, columns, new String[] { "description" }, null, null);

        String[] header = split(reader.readLine(), 3);
        // The two leading header fields are Name and Description, so with 3 columns declared the
        // header needs 5 fields.
        if (header.length != columns + 2) {
            throw new ParseException("Line 3: expected " + columns + " column names, found " + (header.length - 2) + ".");
        }
        for (int j = 0; j < columns; j++) {
            handler.columnName(j, header[j + 2]);
        }

        int row = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().equals("")) continue;
            int lineNumber = row + 4;
            // This is checked before the line is split, so an extra row fails as soon as it
            // appears and never reaches the handler.
            if (row == rows) {
                throw new ParseException("Line " + lineNumber + ": more rows than the " + rows + " declared.");
            }
            // The limit -1 keeps trailing empty fields, so a line ending in a tab counts one more
            // field and fails the check below.
            String[] tokens = line.split("\t", -1);
            if (tokens.length != columns + 2) {
                throw new ParseException("Line " + lineNumber + ": expected " + (columns + 2) + " fields, found " + tokens.length + ".");
            }
            handler.beginRow(row);
            handler.rowName(row, tokens[0]);
            handler.rowMetaData(row, 0, tokens[1]);
            for (int j = 0; j < columns; j++) {
                try {
                    handler.data(row, j, IOUtil.parseDouble(tokens[j + 2]));
                } catch (NumberFormatException e) {
                    throw new ParseException("Line " + lineNumber + ": " + tokens[j + 2] + " is not a number.");
                }
            }
            row++;
        }
        // Catches files that end early; too many rows are already caught inside the loop.
        if (row != rows) {
            throw new ParseException("Expected " + rows + " rows, found " + row + ".");
        }
    }

    private static String[] split(String line, int lineNumber) throws ParseException {
        if (line == null) {
            throw new ParseException("Line " + lineNumber + " is missing.");
        }
        return line.split("\t", -1);
    }

    public String getFormatName() {
        return "gct";
    }

    public List<String> getFileSuffixes() {
        return Arrays.asList("gct");
    }
}
