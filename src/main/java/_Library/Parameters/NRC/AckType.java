/*
 * Enumerates three choices: None, NDP and Normal.
 */
package _Library.Parameters.NRC;

public enum AckType {
    None,
    NDP,
    Normal;
}
