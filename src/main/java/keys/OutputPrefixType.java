/*
 * RAW is the only constant, so every key described here is unprefixed.
 */
package keys;

/**
 * How a key's output is prefixed. RAW output carries no prefix, so a RAW key has no id
 * requirement.
 */
public enum OutputPrefixType {
    RAW
}
