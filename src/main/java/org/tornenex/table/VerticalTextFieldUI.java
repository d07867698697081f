/*
 * An empty class: it declares no fields, constructors or methods.
 */
package org.tornenex.table;

public class VerticalTextFieldUI {
}
