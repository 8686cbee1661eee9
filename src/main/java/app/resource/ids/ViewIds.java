/*
 * Two literal int constants, copied at compile time into each class that reads them.
 */
package app.resource.ids;

public final class ViewIds {

    public static final int viewIdOne = 2131296258;

    public static final int viewIdTwo = 2131296278;
}
