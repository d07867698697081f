package org.tornenex.matrix;

import java.util.Set;

/**
 * This dataset wrapper adds a mask to either or both dimensions, allowing the user to specify
 * which rows or columns to mask. This class is most frequently used to visually exclude rows,
 * columns or both from the dataset.
 */
public class MaskedDataset extends DatasetAdapter {
    private Set<String> maskedRowNames;
    private Set<String> maskedColumnNames;

    /**
     * Construct the masked dataset for the given dataset.
     * @param dataset the dataset to wrap
     * @param maskedRowNames the names of the masked rows, or null for no row mask
     * @param maskedColumnNames the names of the masked columns, or null for no column mask
     */
    public MaskedDataset(Dataset dataset, Set<String> maskedRowNames, Set<String> maskedColumnNames) {
        super(dataset);
        this.maskedRowNames = maskedRowNames;
        this.maskedColumnNames = maskedColumnNames;
    }

    /**
     * When a row mask is set, the "mask" metadata is answered from the mask set and never from the
     * wrapped dataset. A masked row gives Boolean.TRUE and an unmasked row gives null. Without a
     * mask, every name is passed through. A null name throws NullPointerException.
     */
    public Object getRowMetadata(int rowIndex, String name) {
        if (name.equals("mask") && maskedRowNames != null) {
            return maskedRowNames.contains(getRowName(rowIndex)) ? Boolean.TRUE : null;
        }
        return dataset.getRowMetadata(rowIndex, name);
    }

    public int getRowMetadataCount() {
        // The mask adds one metadata series in front of those of the wrapped dataset.
        return (maskedRowNames != null ? 1 : 0) + dataset.getRowMetadataCount();
    }

    public String getRowMetadataName(int series) {
        // With a row mask, series 0 is always "mask" and the wrapped dataset's series follow it.
        if (maskedRowNames == null) {
            return dataset.getRowMetadataName(series);
        }
        return series == 0 ? "mask" : dataset.getRowMetadataName(series - 1);
    }

    /**
     * Same rule as the row metadata, using the column mask.
     */
    public Object getColumnMetadata(int columnIndex, String name) {
        if (name.equals("mask") && maskedColumnNames != null) {
            return maskedColumnNames.contains(getColumnName(columnIndex)) ? Boolean.TRUE : null;
        }
        return dataset.getColumnMetadata(columnIndex, name);
    }

    public int getColumnMetadataCount() {
        return (maskedColumnNames != null ? 1 : 0) + dataset.getColumnMetadataCount();
    }

    public String getColumnMetadataName(int series) {
        if (maskedColumnNames == null) {
            return dataset.getColumnMetadataName(series);
        }
        return series == 0 ? "mask" : dataset.getColumnMetadataName(series - 1);
    }
}
