/*
 * Adds to the handler callbacks a create method returning the dataset they built.
 */
package org.tornenex.io;

public interface DatasetCreator<T> extends DatasetHandler
{
    T create();
}
