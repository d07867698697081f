package org.tornenex.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A list of the files in a directory of an FTP site, read when the list is made, in the order of
 * the comparator (or as the site lists them when it is null). Of a long listing line, such as
 * "-rw-r--r-- 1 owner group 120 Dec 17 12:00 name", the name is kept.
 */
public class FTPList extends JList {

    public FTPList(String host, String directory, Comparator<String> comparator) {
        DefaultListModel model = new DefaultListModel();
        List<String> names = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new URL("ftp://" + host + "/" + directory + "/").openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+", 9);
                if (!line.trim().equals("")) names.add(fields.length == 9 ? fields[8] : line.trim());
            }
            reader.close();
        } catch (IOException e) {
            UIUtil.showErrorDialog(null, "Unable to list " + host + "/" + directory + ": " + e.getMessage());
        }
        if (comparator != null) {
            Collections.sort(names, comparator);
        }
        for (String name : names) {
            model.addElement(new FTPFile(host, directory, name));
        }
        setModel(model);
    }
}
