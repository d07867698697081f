/*
 * Replacement for the annotation web service's client, which no package registry serves and whose
 * server cannot be had. It answers from a local annotation table that the endpoint names (a URL
 * such as file:/data/annotations.txt, or a path): tab-delimited, a header row, the probe in the
 * first column, then one column per field named "<database>.<field>"; several values in one cell
 * are separated by '|'. Other endpoints, such as the default web address, fail to read.
 */
package edu.mit.broad.gc.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import edu.mit.broad.gc.AnnotationResult;

public class GeneCruiserServiceProxy {

    private final String endpoint;

    private int timeout;

    private String[] fields;

    private Map<String, String[]> probeToValues;

    public GeneCruiserServiceProxy(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private void read() throws IOException {
        if (probeToValues != null) {
            return;
        }
        URLConnection c = (endpoint.contains(":/") ? new URL(endpoint) : new File(endpoint).toURI().toURL()).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
        try {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("No header in " + endpoint + ".");
            }
            String[] header = line.split("\t");
            Map<String, String[]> table = new HashMap<String, String[]>();
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split("\t", -1);
                table.put(tokens[0], Arrays.copyOfRange(tokens, 1, header.length));
            }
            fields = Arrays.copyOfRange(header, 1, header.length);
            probeToValues = table;
        } finally {
            reader.close();
        }
    }

    /**
     * @return each database's fields, in the table's column order
     */
    public Map<String, List<String>> getDatabaseToFieldsMap() throws Exception {
        read();
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        for (String field : fields) {
            String database = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
            if (!map.containsKey(database)) {
                map.put(database, new ArrayList<String>());
            }
            map.get(database).add(field);
        }
        return map;
    }

    /**
     * @return the fields that hold web addresses: those whose names end in "Link"
     */
    public String[] getLinks() throws Exception {
        read();
        List<String> links = new ArrayList<String>();
        for (String field : fields) {
            if (field.endsWith("Link")) {
                links.add(field);
            }
        }
        return links.toArray(new String[0]);
    }

    /**
     * @return one result per probe, in order; an unknown field gives no values
     */
    public AnnotationResult[] annotateProbes(String[] probes, String[] queryFields) throws Exception {
        read();
        List<String> all = Arrays.asList(fields);
        AnnotationResult[] results = new AnnotationResult[probes.length];
        for (int i = 0; i < probes.length; i++) {
            String[] values = probeToValues.get(probes[i]);
            if (values == null) {
                results[i] = new AnnotationResult(null);
                continue;
            }
            String[][] columns = new String[queryFields.length][];
            for (int j = 0; j < queryFields.length; j++) {
                int k = all.indexOf(queryFields[j]);
                String value = k >= 0 && k < values.length ? values[k] : "";
                columns[j] = value.equals("") ? new String[0] : value.split("\\|");
            }
            results[i] = new AnnotationResult(columns);
        }
        return results;
    }
}
