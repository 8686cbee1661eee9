/*
 * One literal int constant, copied at compile time into each class that reads it.
 */
package app.resource.ids;

public final class IntegerIds {

    public static final int integerOne = 2131623936;
}
