/*
 * Selects whether matrix cells show values as decimal or 0x-prefixed hexadecimal.
 */
package IxriMex.Panels;

public enum NumberType {
    DEC, HEX
}
