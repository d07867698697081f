package org.bradabex.misc;

import org.tornenex.io.AnalysisUtil;
import org.tornenex.matrix.Dataset;

/**
 * Provides methods to compare two Datasets.
 */
public class DatasetDiff
{
    /**
     * The default constructor is declared private in order to make this a non-instantiable object.
     */
    private DatasetDiff()
    {
    }

    
    /**
     * Compares one row metadata field as strings, matching rows by name. Two nulls count as equal.
     * Messages are appended with no separator.
     */
    public static StringBuffer compareRowMetadata(Dataset data1, Dataset data2, String metadataName)
    {
    	StringBuffer errors = new StringBuffer();
    	// Rows present in only one dataset are reported here, before any metadata is compared.
    	int[] rowMappings = createRowMappings(data1, data2, errors);
    	
        int rows = data1.getRowCount();
        for (int i = 0; i < rows; i++)
        {
    		// A row missing from the second dataset was reported by the mapping step.
    		if (rowMappings[i] == -1) {
    			continue;
    		}
    		String desc1 = (String)data1.getRowMetadata(i, metadataName);
    		String desc2 = (String) data2.getRowMetadata(rowMappings[i], metadataName);
    		if (desc1 == null && desc2 != null){
                errors.append(metadataName + " for " + data1.getRowName(i) + " don't match");
            }
    		else if (desc2 == null && desc1 != null){
    			errors.append(metadataName + " for " + data1.getRowName(i) + " don't match");
    		}
    		else if ((desc1 != null) && (desc2 != null)) {
    			boolean b = desc1.equals(desc2);
    			if (!b){
    				errors.append(metadataName + " for " + data1.getRowName(i) + " don't match");
    			}
    		}
    	}
    	return errors;
    }
    
    
    /**
     * Compares two Dataset objects and reports any differences.  The order of the rows in the two matrices may be
     * different; in this case, the row mapping is constructed based on the row names.  Two cell values are
     * considered to be the same unless their difference is greater than the specified tolerance value.
     * 
     * @param data1
     *            The first matrix.
     * @param data2
     *            The second matrix.
     * @param tolerance
     *            The largest difference that still qualifies as two values being the same.
     * @return Any differences found between the matrixes listed.
     */
    public static StringBuffer compareValues(Dataset data1, Dataset data2, double tolerance)
    {
        // A count mismatch is only printed to stderr, and only the first kind found is printed.
        // The comparison still proceeds using name-based mappings.
        if (data1.getColumnCount() != data2.getColumnCount())
        {
            System.err.println("Column counts differ (" + data1.getColumnCount() + " " + data2.getColumnCount() + ").");
        } else if (data1.getRowCount() != data2.getRowCount())
        {
            System.err.println("Row counts differ (" + data1.getRowCount() + " " + data2.getRowCount() + ").");
        }
        return compareData(data1, data2, tolerance);
    }

    public static void main(String[] args)
    {
        Dataset dataset1 = AnalysisUtil.readDataset(args[0]);
        Dataset dataset2 = AnalysisUtil.readDataset(args[1]);
        // The tolerance is absolute, not relative.
        System.out.println(compareValues(dataset1, dataset2, 0.000001));
    }

    /**
     * Compares data values between two Dataset objects.
     */
    private static StringBuffer compareData(Dataset data1, Dataset data2, double tolerance)
    {
        int mappedColumn;
        // Each entry is the data2 index of data1's column j, or -1 when data2 has no column of
        // that name.
        int[] columnMappings = new int[data1.getColumnCount()];
        StringBuffer errors = new StringBuffer();
        int columns = data1.getColumnCount();
        for (int j = 0; j < columns; j++)
        {
            String name = data1.getColumnName(j);
            columnMappings[j] = data2.getColumnIndex(name);
            if (columnMappings[j] == -1)
            {
                errors.append("Column " + name + " not found.");
            }
        }

        int mappedRow;
        int[] rowMappings = createRowMappings(data1, data2, errors);

        int rows = data1.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            int columns1 = data1.getColumnCount();
            for (int j = 0; j < columns1; j++)
            {
                mappedRow = rowMappings[i];
                mappedColumn = columnMappings[j];
                // Cells in unmatched rows or columns are skipped, since the mapping step already
                // reported them.
                if (mappedRow != -1 && mappedColumn != -1)
                {
                    double diff = Math.abs(data1.getValue(i, j) - data2.getValue(mappedRow, mappedColumn));
                    // A difference exactly equal to the tolerance counts as the same. A NaN
                    // difference never exceeds it, so NaN values are not reported.
                    if (diff > tolerance)
                    {
                        errors.append("Diff " + data1.getRowName(i) + " & " + data1.getColumnName(j));
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Creates an array which will map rows in one Dataset to another.
     */
    private static int[] createRowMappings(Dataset data1, Dataset data2, StringBuffer errors)
    {
        String name;
        int mappedRow;
        int[] rowMappings = new int[data1.getRowCount()];

        int rows = data1.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            name = data1.getRowName(i);
            mappedRow = data2.getRowIndex(name);
            rowMappings[i] = mappedRow;
            if (mappedRow == -1)
            {
                errors.append("Row " + name + " not found in 2nd dataset.");
            }
        }

        int rows1 = data2.getRowCount();
        for (int i = 0; i < rows1; i++)
        {
            name = data2.getRowName(i);
            mappedRow = data1.getRowIndex(name);
            if (mappedRow == -1)
            {
                errors.append("Row " + name + " not found in 1st dataset.");
            }
        }
        return rowMappings;
    }
}
