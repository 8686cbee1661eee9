package util;

/**
 * Declares no fields or methods, so it holds no parsing behaviour of its own.
 */
public class PreferenceParser {
}
