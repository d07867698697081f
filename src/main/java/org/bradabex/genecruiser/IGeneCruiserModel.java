package org.bradabex.genecruiser;

import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A table of features that GeneCruiser annotations can be added to as columns.
 */
public interface IGeneCruiserModel extends TableModel {

    void createProxy() throws Exception;

    Map<String, List<String>> getDatabaseToFieldsMap() throws Exception;

    void update(List<String> selectedQueryTerms) throws Exception;

    void addGeneCruiserModelListener(GeneCruiserModelListener l);
}
