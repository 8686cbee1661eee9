/*
 * Four int constants set from literals, so their values are copied at compile time into every
 * class that reads them.
 */
package app.resource.ids;

public final class DrawableIds {

    public static final int drawableFour = 2130837529;

    public static final int drawableOne = 2130837505;

    public static final int drawableThree = 2130837528;

    public static final int drawableTwo = 2130837506;
}
