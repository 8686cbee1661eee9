/*
 * Publishes thirty-six int arrays of values, plus int constants that each name one position inside
 * one of those arrays, all filled in once when the class is first initialized. Each position
 * constant carries its array's name and ends with the very number it holds, so
 * styleableFifthIndex40 is 40 and selects entry 40 of styleableFifth. A reader pairs an array with
 * a constant of that same array, because one value can sit at different positions in different
 * arrays. Every field is a blank final set in the static block, so none is a compile-time
 * constant, and reading any of them triggers class initialization.
 */
package app.resource.ids;

/**
 * Attribute arrays and the positions of their entries within those arrays.
 */
public final class StyleableIds {
    /**
     * Each field here and in the int[] group below is a blank final: it gets no value at its
     * declaration and must be assigned exactly once in the static block, or the class will not
     * compile. The declarations interleave constants of different arrays, so the full set for one
     * array is found by its name prefix, not by its place in this list. Every constant shown is
     * smaller than its array's length, so it is always a valid index into that array.
     */
    public static final int styleableFourthIndex5;
    public static final int styleableFifthIndex40;
    public static final int styleableTwelfthIndex7;
    public static final int styleableThirtiethIndex4;
    public static final int styleableThirtyFifthIndex0;
    public static final int styleableThirtyFifthIndex52;
    public static final int styleableFourthIndex6;
    public static final int styleableFifthIndex41;
    public static final int styleableTwelfthIndex8;
    /**
     * Positions count from 0, so a constant ending in 0 names the first entry; for
     * styleableTwentieth that entry is 16843191.
     */
    public static final int styleableTwentiethIndex0;
    public static final int styleableThirtiethIndex5;
    public static final int styleableThirtyFifthIndex1;
    public static final int styleableThirtyFifthIndex53;
    public static final int styleableFourthIndex7;
    public static final int styleableTwelfthIndex9;
    public static final int styleableTwentiethIndex1;
    public static final int styleableThirtiethIndex6;
    public static final int styleableThirtyFifthIndex2;
    public static final int styleableThirtyFifthIndex54;
    public static final int styleableFourthIndex8;
    public static final int styleableSixthIndex0;
    public static final int styleableTwelfthIndex10;
    public static final int styleableTwentiethIndex2;
    public static final int styleableThirtiethIndex7;
    public static final int styleableThirtyFifthIndex3;
    public static final int styleableThirtyFifthIndex57;
    public static final int styleableFourthIndex9;
    public static final int styleableSixthIndex1;
    public static final int styleableTwelfthIndex11;
    public static final int styleableTwentiethIndex3;
    public static final int styleableThirtyFifthIndex4;
    public static final int styleableThirtyFifthIndex58;
    public static final int styleableFourthIndex10;
    public static final int styleableSixthIndex2;
    public static final int styleableTwelfthIndex12;
    public static final int styleableTwentiethIndex4;
    public static final int styleableThirtyFirstIndex0;
    public static final int styleableThirtyFifthIndex5;
    public static final int styleableThirtyFifthIndex59;
    public static final int styleableFourthIndex11;
    public static final int styleableSixthIndex3;
    public static final int styleableTwelfthIndex15;
    public static final int styleableTwentiethIndex5;
    public static final int styleableThirtyFirstIndex1;
    public static final int styleableThirtyFifthIndex6;
    public static final int styleableThirtyFifthIndex60;
    public static final int styleableFourthIndex12;
    public static final int styleableSixthIndex4;
    public static final int styleableTwelfthIndex16;
    public static final int styleableTwentiethIndex6;
    public static final int styleableThirtyFirstIndex2;
    public static final int styleableThirtyFifthIndex7;
    public static final int styleableThirtyFifthIndex61;
    public static final int styleableFourthIndex13;
    public static final int styleableSixthIndex5;
    public static final int styleableTwentiethIndex7;
    public static final int styleableThirtyFifthIndex8;
    public static final int styleableThirtyFifthIndex62;
    public static final int styleableFourthIndex14;
    public static final int styleableSixthIndex6;
    public static final int styleableThirteenthIndex0;
    public static final int styleableTwentiethIndex8;
    public static final int styleableThirtySecondIndex0;
    public static final int styleableThirtyFifthIndex9;
    public static final int styleableThirtyFifthIndex63;
    public static final int styleableFourthIndex15;
    public static final int styleableTwentiethIndex9;
    public static final int styleableThirtySecondIndex1;
    public static final int styleableThirtyFifthIndex10;
    public static final int styleableThirtyFifthIndex64;
    public static final int styleableFourthIndex16;
    public static final int styleableSeventhIndex0;
    public static final int styleableFourteenthIndex0;
    public static final int styleableThirtySecondIndex2;
    public static final int styleableThirtyFifthIndex11;
    public static final int styleableSeventhIndex1;
    public static final int styleableFourteenthIndex1;
    public static final int styleableTwentyFirstIndex0;
    public static final int styleableThirtySecondIndex3;
    public static final int styleableThirtyFifthIndex12;
    public static final int styleableThirtySixthIndex0;
    public static final int styleableFifthIndex0;
    public static final int styleableTwentyFirstIndex1;
    public static final int styleableThirtySecondIndex4;
    public static final int styleableThirtyFifthIndex13;
    public static final int styleableThirtySixthIndex1;
    public static final int styleableFifthIndex1;
    public static final int styleableEighthIndex0;
    public static final int styleableFifteenthIndex0;
    public static final int styleableThirtySecondIndex5;
    public static final int styleableThirtyFifthIndex14;
    public static final int styleableThirtySixthIndex2;
    public static final int styleableFifthIndex2;
    public static final int styleableEighthIndex1;
    public static final int styleableFifteenthIndex1;
    public static final int styleableTwentySecondIndex0;
    public static final int styleableThirtySecondIndex6;
    public static final int styleableThirtyFifthIndex15;
    public static final int styleableFifthIndex3;
    public static final int styleableEighthIndex2;
    public static final int styleableFifteenthIndex2;
    public static final int styleableTwentySecondIndex1;
    public static final int styleableThirtySecondIndex7;
    public static final int styleableThirtyFifthIndex16;
    public static final int styleableFifthIndex4;
    public static final int styleableThirtySecondIndex8;
    public static final int styleableThirtyFifthIndex17;
    public static final int styleableFifthIndex5;
    public static final int styleableNinthIndex0;
    public static final int styleableSixteenthIndex0;
    public static final int styleableTwentyThirdIndex0;
    public static final int styleableThirtySecondIndex9;
    public static final int styleableThirtyFifthIndex18;
    public static final int styleableFifthIndex6;
    public static final int styleableNinthIndex1;
    public static final int styleableTwentyThirdIndex1;
    public static final int styleableThirtySecondIndex10;
    public static final int styleableThirtyFifthIndex19;
    public static final int styleableFifthIndex7;
    public static final int styleableNinthIndex2;
    public static final int styleableSeventeenthIndex0;
    public static final int styleableThirtySecondIndex11;
    public static final int styleableThirtyFifthIndex20;
    public static final int styleableFifthIndex8;
    public static final int styleableNinthIndex3;
    public static final int styleableSeventeenthIndex1;
    public static final int styleableTwentyFourthIndex0;
    public static final int styleableThirtySecondIndex12;
    public static final int styleableThirtyFifthIndex21;
    public static final int styleableFifthIndex9;
    public static final int styleableNinthIndex4;
    public static final int styleableSeventeenthIndex2;
    public static final int styleableTwentyFourthIndex1;
    public static final int styleableThirtySecondIndex13;
    public static final int styleableThirtyFifthIndex22;
    public static final int styleableFifthIndex10;
    public static final int styleableNinthIndex5;
    public static final int styleableSeventeenthIndex3;
    public static final int styleableTwentyFourthIndex2;
    public static final int styleableThirtySecondIndex14;
    public static final int styleableThirtyFifthIndex23;
    public static final int styleableFifthIndex11;
    public static final int styleableNinthIndex6;
    public static final int styleableSeventeenthIndex4;
    public static final int styleableThirtySecondIndex15;
    public static final int styleableThirtyFifthIndex24;
    public static final int styleableFifthIndex12;
    public static final int styleableNinthIndex7;
    public static final int styleableSeventeenthIndex5;
    public static final int styleableTwentyFifthIndex0;
    public static final int styleableThirtySecondIndex16;
    public static final int styleableThirtyFifthIndex25;
    public static final int styleableFifthIndex13;
    public static final int styleableNinthIndex8;
    public static final int styleableSeventeenthIndex6;
    public static final int styleableTwentyFifthIndex1;
    public static final int styleableThirtySecondIndex17;
    public static final int styleableThirtyFifthIndex26;
    public static final int styleableFirstIndex0;
    public static final int styleableFifthIndex14;
    public static final int styleableNinthIndex9;
    public static final int styleableSeventeenthIndex7;
    public static final int styleableTwentyFifthIndex2;
    public static final int styleableThirtySecondIndex18;
    public static final int styleableThirtyFifthIndex27;
    public static final int styleableFirstIndex1;
    public static final int styleableFifthIndex15;
    public static final int styleableNinthIndex10;
    public static final int styleableSeventeenthIndex8;
    public static final int styleableThirtySecondIndex19;
    public static final int styleableThirtyFifthIndex28;
    public static final int styleableFirstIndex2;
    public static final int styleableFifthIndex16;
    public static final int styleableNinthIndex11;
    public static final int styleableSeventeenthIndex9;
    public static final int styleableTwentySixthIndex0;
    public static final int styleableThirtySecondIndex20;
    public static final int styleableThirtyFifthIndex29;
    public static final int styleableFirstIndex3;
    public static final int styleableFifthIndex17;
    public static final int styleableNinthIndex12;
    public static final int styleableSeventeenthIndex10;
    public static final int styleableTwentySixthIndex1;
    public static final int styleableThirtySecondIndex21;
    public static final int styleableThirtyFifthIndex30;
    public static final int styleableFirstIndex4;
    public static final int styleableFifthIndex18;
    public static final int styleableNinthIndex13;
    public static final int styleableSeventeenthIndex11;
    public static final int styleableTwentySixthIndex2;
    public static final int styleableThirtySecondIndex22;
    public static final int styleableThirtyFifthIndex31;
    public static final int styleableFirstIndex5;
    public static final int styleableFifthIndex19;
    public static final int styleableNinthIndex14;
    public static final int styleableSeventeenthIndex12;
    public static final int styleableThirtySecondIndex23;
    public static final int styleableThirtyFifthIndex32;
    public static final int styleableFirstIndex6;
    public static final int styleableFifthIndex20;
    public static final int styleableNinthIndex15;
    public static final int styleableSeventeenthIndex13;
    public static final int styleableTwentySeventhIndex0;
    public static final int styleableThirtySecondIndex24;
    public static final int styleableThirtyFifthIndex33;
    public static final int styleableFirstIndex7;
    public static final int styleableFifthIndex21;
    public static final int styleableNinthIndex16;
    public static final int styleableSeventeenthIndex14;
    public static final int styleableThirtySecondIndex25;
    public static final int styleableThirtyFifthIndex34;
    public static final int styleableFifthIndex22;
    public static final int styleableNinthIndex17;
    public static final int styleableSeventeenthIndex15;
    public static final int styleableTwentyEighthIndex0;
    public static final int styleableThirtyFifthIndex35;
    public static final int styleableSecondIndex0;
    public static final int styleableFifthIndex23;
    public static final int styleableNinthIndex18;
    public static final int styleableSeventeenthIndex16;
    public static final int styleableThirtyThirdIndex0;
    public static final int styleableThirtyFifthIndex36;
    public static final int styleableSecondIndex1;
    public static final int styleableFifthIndex24;
    public static final int styleableNinthIndex19;
    public static final int styleableSeventeenthIndex19;
    public static final int styleableTwentyNinthIndex0;
    public static final int styleableThirtyThirdIndex1;
    public static final int styleableThirtyFifthIndex37;
    public static final int styleableFifthIndex25;
    public static final int styleableSeventeenthIndex20;
    public static final int styleableTwentyNinthIndex1;
    public static final int styleableThirtyThirdIndex2;
    public static final int styleableThirtyFifthIndex38;
    public static final int styleableThirdIndex0;
    public static final int styleableFifthIndex26;
    public static final int styleableTenthIndex0;
    public static final int styleableTwentyNinthIndex2;
    public static final int styleableThirtyThirdIndex3;
    public static final int styleableThirtyFifthIndex39;
    public static final int styleableThirdIndex1;
    public static final int styleableFifthIndex27;
    public static final int styleableTenthIndex1;
    public static final int styleableEighteenthIndex0;
    public static final int styleableTwentyNinthIndex3;
    public static final int styleableThirtyThirdIndex4;
    public static final int styleableThirtyFifthIndex40;
    public static final int styleableThirdIndex2;
    public static final int styleableFifthIndex28;
    public static final int styleableEighteenthIndex1;
    public static final int styleableTwentyNinthIndex4;
    public static final int styleableThirtyThirdIndex5;
    public static final int styleableThirtyFifthIndex41;
    public static final int styleableThirdIndex3;
    public static final int styleableFifthIndex29;
    public static final int styleableEleventhIndex0;
    public static final int styleableEighteenthIndex2;
    public static final int styleableTwentyNinthIndex5;
    public static final int styleableThirtyThirdIndex6;
    public static final int styleableThirtyFifthIndex42;
    public static final int styleableThirdIndex4;
    public static final int styleableFifthIndex30;
    public static final int styleableEleventhIndex1;
    public static final int styleableTwentyNinthIndex6;
    public static final int styleableThirtyThirdIndex7;
    public static final int styleableThirtyFifthIndex43;
    public static final int styleableThirdIndex5;
    public static final int styleableFifthIndex31;
    public static final int styleableNineteenthIndex1;
    public static final int styleableTwentyNinthIndex7;
    public static final int styleableThirtyThirdIndex8;
    public static final int styleableThirtyFifthIndex44;
    public static final int styleableThirdIndex6;
    public static final int styleableFifthIndex32;
    public static final int styleableTwelfthIndex0;
    public static final int styleableNineteenthIndex2;
    public static final int styleableTwentyNinthIndex8;
    public static final int styleableThirtyThirdIndex9;
    public static final int styleableThirtyFifthIndex45;
    public static final int styleableFifthIndex33;
    public static final int styleableTwelfthIndex1;
    public static final int styleableNineteenthIndex3;
    public static final int styleableTwentyNinthIndex9;
    public static final int styleableThirtyThirdIndex10;
    public static final int styleableThirtyFifthIndex46;
    public static final int styleableFourthIndex0;
    public static final int styleableFifthIndex34;
    public static final int styleableTwelfthIndex2;
    public static final int styleableNineteenthIndex4;
    public static final int styleableThirtyThirdIndex12;
    public static final int styleableThirtyFifthIndex47;
    public static final int styleableFourthIndex1;
    public static final int styleableFifthIndex35;
    public static final int styleableTwelfthIndex3;
    public static final int styleableNineteenthIndex6;
    public static final int styleableThirtiethIndex0;
    public static final int styleableThirtyThirdIndex14;
    public static final int styleableThirtyFifthIndex48;
    public static final int styleableFourthIndex2;
    public static final int styleableFifthIndex36;
    public static final int styleableTwelfthIndex4;
    public static final int styleableNineteenthIndex7;
    public static final int styleableThirtiethIndex1;
    public static final int styleableThirtyFifthIndex49;
    public static final int styleableFourthIndex3;
    public static final int styleableFifthIndex37;
    public static final int styleableTwelfthIndex5;
    public static final int styleableNineteenthIndex8;
    public static final int styleableThirtiethIndex2;
    public static final int styleableThirtyFourthIndex0;
    public static final int styleableThirtyFifthIndex50;
    public static final int styleableFourthIndex4;
    public static final int styleableFifthIndex39;
    public static final int styleableTwelfthIndex6;
    public static final int styleableNineteenthIndex9;
    public static final int styleableThirtiethIndex3;
    public static final int styleableThirtyFifthIndex51;
    /**
     * The keyword final fixes only which array each field refers to. The elements stay writable,
     * and every reader gets the same array object, so a write through any reference would be seen
     * by all of them. Every array below is in strictly ascending numeric order with no repeated
     * value inside one array, so Arrays.binarySearch can find a value's position in any of them.
     */
    public static final int[] styleableEighteenth;
    public static final int[] styleableEighth;
    public static final int[] styleableEleventh;
    public static final int[] styleableFifteenth;
    public static final int[] styleableFifth;
    public static final int[] styleableFirst;
    public static final int[] styleableFourteenth;
    public static final int[] styleableFourth;
    public static final int[] styleableNineteenth;
    public static final int[] styleableNinth;
    public static final int[] styleableSecond;
    public static final int[] styleableSeventeenth;
    public static final int[] styleableSeventh;
    public static final int[] styleableSixteenth;
    public static final int[] styleableSixth;
    public static final int[] styleableTenth;
    public static final int[] styleableThirteenth;
    public static final int[] styleableThird;
    public static final int[] styleableTwelfth;
    public static final int[] styleableTwentieth;
    public static final int[] styleableTwentyEighth;
    public static final int[] styleableTwentyFifth;
    public static final int[] styleableTwentyFirst;
    public static final int[] styleableTwentyFourth;
    public static final int[] styleableTwentyNinth;
    public static final int[] styleableTwentySecond;
    public static final int[] styleableTwentySeventh;
    public static final int[] styleableTwentySixth;
    public static final int[] styleableTwentyThird;
    public static final int[] styleableThirtieth;
    public static final int[] styleableThirtyFirst;
    public static final int[] styleableThirtySecond;
    public static final int[] styleableThirtyThird;
    public static final int[] styleableThirtyFourth;
    public static final int[] styleableThirtyFifth;
    public static final int[] styleableThirtySixth;
    

	static {
		// Runs once, when the class is first initialized, for example on the first read of any
		// field here. Each index assignment stores the number its name ends with:
		// styleableFourthIndex5 gets 5 and styleableThirtyFifthIndex52 gets 52. No assignment
		// reads another field, so their order inside the block does not change any result. Because
		// the values are set here and not in the declarations, the fields are not constant
		// expressions: they cannot serve as switch case labels and are read at run time instead of
		// being copied into calling classes.
		styleableFourthIndex5 = 5;
		styleableFifthIndex40 = 40;
		styleableTwelfthIndex7 = 7;
		styleableThirtiethIndex4 = 4;
		styleableThirtyFifthIndex0 = 0;
		styleableThirtyFifthIndex52 = 52;
		styleableFourthIndex6 = 6;
		styleableFifthIndex41 = 41;
		styleableTwelfthIndex8 = 8;
		styleableTwentiethIndex0 = 0;
		styleableThirtiethIndex5 = 5;
		styleableThirtyFifthIndex1 = 1;
		styleableThirtyFifthIndex53 = 53;
		styleableFourthIndex7 = 7;
		styleableTwelfthIndex9 = 9;
		styleableTwentiethIndex1 = 1;
		styleableThirtiethIndex6 = 6;
		styleableThirtyFifthIndex2 = 2;
		styleableThirtyFifthIndex54 = 54;
		styleableFourthIndex8 = 8;
		styleableSixthIndex0 = 0;
		styleableTwelfthIndex10 = 10;
		styleableTwentiethIndex2 = 2;
		styleableThirtiethIndex7 = 7;
		styleableThirtyFifthIndex3 = 3;
		styleableThirtyFifthIndex57 = 57;
		styleableFourthIndex9 = 9;
		styleableSixthIndex1 = 1;
		styleableTwelfthIndex11 = 11;
		styleableTwentiethIndex3 = 3;
		styleableThirtyFifthIndex4 = 4;
		styleableThirtyFifthIndex58 = 58;
		styleableFourthIndex10 = 10;
		styleableSixthIndex2 = 2;
		styleableTwelfthIndex12 = 12;
		styleableTwentiethIndex4 = 4;
		styleableThirtyFirstIndex0 = 0;
		styleableThirtyFifthIndex5 = 5;
		styleableThirtyFifthIndex59 = 59;
		styleableFourthIndex11 = 11;
		styleableSixthIndex3 = 3;
		styleableTwelfthIndex15 = 15;
		styleableTwentiethIndex5 = 5;
		styleableThirtyFirstIndex1 = 1;
		styleableThirtyFifthIndex6 = 6;
		styleableThirtyFifthIndex60 = 60;
		styleableFourthIndex12 = 12;
		styleableSixthIndex4 = 4;
		styleableTwelfthIndex16 = 16;
		styleableTwentiethIndex6 = 6;
		styleableThirtyFirstIndex2 = 2;
		styleableThirtyFifthIndex7 = 7;
		styleableThirtyFifthIndex61 = 61;
		styleableFourthIndex13 = 13;
		styleableSixthIndex5 = 5;
		styleableTwentiethIndex7 = 7;
		styleableThirtyFifthIndex8 = 8;
		styleableThirtyFifthIndex62 = 62;
		styleableFourthIndex14 = 14;
		styleableSixthIndex6 = 6;
		styleableThirteenthIndex0 = 0;
		styleableTwentiethIndex8 = 8;
		styleableThirtySecondIndex0 = 0;
		styleableThirtyFifthIndex9 = 9;
		styleableThirtyFifthIndex63 = 63;
		styleableFourthIndex15 = 15;
		styleableTwentiethIndex9 = 9;
		styleableThirtySecondIndex1 = 1;
		styleableThirtyFifthIndex10 = 10;
		styleableThirtyFifthIndex64 = 64;
		styleableFourthIndex16 = 16;
		styleableSeventhIndex0 = 0;
		styleableFourteenthIndex0 = 0;
		styleableThirtySecondIndex2 = 2;
		styleableThirtyFifthIndex11 = 11;
		styleableSeventhIndex1 = 1;
		styleableFourteenthIndex1 = 1;
		styleableTwentyFirstIndex0 = 0;
		styleableThirtySecondIndex3 = 3;
		styleableThirtyFifthIndex12 = 12;
		styleableThirtySixthIndex0 = 0;
		styleableFifthIndex0 = 0;
		styleableTwentyFirstIndex1 = 1;
		styleableThirtySecondIndex4 = 4;
		styleableThirtyFifthIndex13 = 13;
		styleableThirtySixthIndex1 = 1;
		styleableFifthIndex1 = 1;
		styleableEighthIndex0 = 0;
		styleableFifteenthIndex0 = 0;
		styleableThirtySecondIndex5 = 5;
		styleableThirtyFifthIndex14 = 14;
		styleableThirtySixthIndex2 = 2;
		styleableFifthIndex2 = 2;
		styleableEighthIndex1 = 1;
		styleableFifteenthIndex1 = 1;
		styleableTwentySecondIndex0 = 0;
		styleableThirtySecondIndex6 = 6;
		styleableThirtyFifthIndex15 = 15;
		styleableFifthIndex3 = 3;
		styleableEighthIndex2 = 2;
		styleableFifteenthIndex2 = 2;
		styleableTwentySecondIndex1 = 1;
		styleableThirtySecondIndex7 = 7;
		styleableThirtyFifthIndex16 = 16;
		styleableFifthIndex4 = 4;
		styleableThirtySecondIndex8 = 8;
		styleableThirtyFifthIndex17 = 17;
		styleableFifthIndex5 = 5;
		styleableNinthIndex0 = 0;
		styleableSixteenthIndex0 = 0;
		styleableTwentyThirdIndex0 = 0;
		styleableThirtySecondIndex9 = 9;
		styleableThirtyFifthIndex18 = 18;
		styleableFifthIndex6 = 6;
		styleableNinthIndex1 = 1;
		styleableTwentyThirdIndex1 = 1;
		styleableThirtySecondIndex10 = 10;
		styleableThirtyFifthIndex19 = 19;
		styleableFifthIndex7 = 7;
		styleableNinthIndex2 = 2;
		styleableSeventeenthIndex0 = 0;
		styleableThirtySecondIndex11 = 11;
		styleableThirtyFifthIndex20 = 20;
		styleableFifthIndex8 = 8;
		styleableNinthIndex3 = 3;
		styleableSeventeenthIndex1 = 1;
		styleableTwentyFourthIndex0 = 0;
		styleableThirtySecondIndex12 = 12;
		styleableThirtyFifthIndex21 = 21;
		styleableFifthIndex9 = 9;
		styleableNinthIndex4 = 4;
		styleableSeventeenthIndex2 = 2;
		styleableTwentyFourthIndex1 = 1;
		styleableThirtySecondIndex13 = 13;
		styleableThirtyFifthIndex22 = 22;
		styleableFifthIndex10 = 10;
		styleableNinthIndex5 = 5;
		styleableSeventeenthIndex3 = 3;
		styleableTwentyFourthIndex2 = 2;
		styleableThirtySecondIndex14 = 14;
		styleableThirtyFifthIndex23 = 23;
		styleableFifthIndex11 = 11;
		styleableNinthIndex6 = 6;
		styleableSeventeenthIndex4 = 4;
		styleableThirtySecondIndex15 = 15;
		styleableThirtyFifthIndex24 = 24;
		styleableFifthIndex12 = 12;
		styleableNinthIndex7 = 7;
		styleableSeventeenthIndex5 = 5;
		styleableTwentyFifthIndex0 = 0;
		styleableThirtySecondIndex16 = 16;
		styleableThirtyFifthIndex25 = 25;
		styleableFifthIndex13 = 13;
		styleableNinthIndex8 = 8;
		styleableSeventeenthIndex6 = 6;
		styleableTwentyFifthIndex1 = 1;
		styleableThirtySecondIndex17 = 17;
		styleableThirtyFifthIndex26 = 26;
		styleableFirstIndex0 = 0;
		styleableFifthIndex14 = 14;
		styleableNinthIndex9 = 9;
		styleableSeventeenthIndex7 = 7;
		styleableTwentyFifthIndex2 = 2;
		styleableThirtySecondIndex18 = 18;
		styleableThirtyFifthIndex27 = 27;
		styleableFirstIndex1 = 1;
		styleableFifthIndex15 = 15;
		styleableNinthIndex10 = 10;
		styleableSeventeenthIndex8 = 8;
		styleableThirtySecondIndex19 = 19;
		styleableThirtyFifthIndex28 = 28;
		styleableFirstIndex2 = 2;
		styleableFifthIndex16 = 16;
		styleableNinthIndex11 = 11;
		styleableSeventeenthIndex9 = 9;
		styleableTwentySixthIndex0 = 0;
		styleableThirtySecondIndex20 = 20;
		styleableThirtyFifthIndex29 = 29;
		styleableFirstIndex3 = 3;
		styleableFifthIndex17 = 17;
		styleableNinthIndex12 = 12;
		styleableSeventeenthIndex10 = 10;
		styleableTwentySixthIndex1 = 1;
		styleableThirtySecondIndex21 = 21;
		styleableThirtyFifthIndex30 = 30;
		styleableFirstIndex4 = 4;
		styleableFifthIndex18 = 18;
		styleableNinthIndex13 = 13;
		styleableSeventeenthIndex11 = 11;
		styleableTwentySixthIndex2 = 2;
		styleableThirtySecondIndex22 = 22;
		styleableThirtyFifthIndex31 = 31;
		styleableFirstIndex5 = 5;
		styleableFifthIndex19 = 19;
		styleableNinthIndex14 = 14;
		styleableSeventeenthIndex12 = 12;
		styleableThirtySecondIndex23 = 23;
		styleableThirtyFifthIndex32 = 32;
		styleableFirstIndex6 = 6;
		styleableFifthIndex20 = 20;
		styleableNinthIndex15 = 15;
		styleableSeventeenthIndex13 = 13;
		styleableTwentySeventhIndex0 = 0;
		styleableThirtySecondIndex24 = 24;
		styleableThirtyFifthIndex33 = 33;
		styleableFirstIndex7 = 7;
		styleableFifthIndex21 = 21;
		styleableNinthIndex16 = 16;
		styleableSeventeenthIndex14 = 14;
		styleableThirtySecondIndex25 = 25;
		styleableThirtyFifthIndex34 = 34;
		styleableFifthIndex22 = 22;
		styleableNinthIndex17 = 17;
		styleableSeventeenthIndex15 = 15;
		styleableTwentyEighthIndex0 = 0;
		styleableThirtyFifthIndex35 = 35;
		styleableSecondIndex0 = 0;
		styleableFifthIndex23 = 23;
		styleableNinthIndex18 = 18;
		styleableSeventeenthIndex16 = 16;
		styleableThirtyThirdIndex0 = 0;
		styleableThirtyFifthIndex36 = 36;
		styleableSecondIndex1 = 1;
		styleableFifthIndex24 = 24;
		styleableNinthIndex19 = 19;
		styleableSeventeenthIndex19 = 19;
		styleableTwentyNinthIndex0 = 0;
		styleableThirtyThirdIndex1 = 1;
		styleableThirtyFifthIndex37 = 37;
		styleableFifthIndex25 = 25;
		styleableSeventeenthIndex20 = 20;
		styleableTwentyNinthIndex1 = 1;
		styleableThirtyThirdIndex2 = 2;
		styleableThirtyFifthIndex38 = 38;
		styleableThirdIndex0 = 0;
		styleableFifthIndex26 = 26;
		styleableTenthIndex0 = 0;
		styleableTwentyNinthIndex2 = 2;
		styleableThirtyThirdIndex3 = 3;
		styleableThirtyFifthIndex39 = 39;
		styleableThirdIndex1 = 1;
		styleableFifthIndex27 = 27;
		styleableTenthIndex1 = 1;
		styleableEighteenthIndex0 = 0;
		styleableTwentyNinthIndex3 = 3;
		styleableThirtyThirdIndex4 = 4;
		styleableThirtyFifthIndex40 = 40;
		styleableThirdIndex2 = 2;
		styleableFifthIndex28 = 28;
		styleableEighteenthIndex1 = 1;
		styleableTwentyNinthIndex4 = 4;
		styleableThirtyThirdIndex5 = 5;
		styleableThirtyFifthIndex41 = 41;
		styleableThirdIndex3 = 3;
		styleableFifthIndex29 = 29;
		styleableEleventhIndex0 = 0;
		styleableEighteenthIndex2 = 2;
		styleableTwentyNinthIndex5 = 5;
		styleableThirtyThirdIndex6 = 6;
		styleableThirtyFifthIndex42 = 42;
		styleableThirdIndex4 = 4;
		styleableFifthIndex30 = 30;
		styleableEleventhIndex1 = 1;
		styleableTwentyNinthIndex6 = 6;
		styleableThirtyThirdIndex7 = 7;
		styleableThirtyFifthIndex43 = 43;
		styleableThirdIndex5 = 5;
		styleableFifthIndex31 = 31;
		styleableNineteenthIndex1 = 1;
		styleableTwentyNinthIndex7 = 7;
		styleableThirtyThirdIndex8 = 8;
		styleableThirtyFifthIndex44 = 44;
		styleableThirdIndex6 = 6;
		styleableFifthIndex32 = 32;
		styleableTwelfthIndex0 = 0;
		styleableNineteenthIndex2 = 2;
		styleableTwentyNinthIndex8 = 8;
		styleableThirtyThirdIndex9 = 9;
		styleableThirtyFifthIndex45 = 45;
		styleableFifthIndex33 = 33;
		styleableTwelfthIndex1 = 1;
		styleableNineteenthIndex3 = 3;
		styleableTwentyNinthIndex9 = 9;
		styleableThirtyThirdIndex10 = 10;
		styleableThirtyFifthIndex46 = 46;
		styleableFourthIndex0 = 0;
		styleableFifthIndex34 = 34;
		styleableTwelfthIndex2 = 2;
		styleableNineteenthIndex4 = 4;
		styleableThirtyThirdIndex12 = 12;
		styleableThirtyFifthIndex47 = 47;
		styleableFourthIndex1 = 1;
		styleableFifthIndex35 = 35;
		styleableTwelfthIndex3 = 3;
		styleableNineteenthIndex6 = 6;
		styleableThirtiethIndex0 = 0;
		styleableThirtyThirdIndex14 = 14;
		styleableThirtyFifthIndex48 = 48;
		styleableFourthIndex2 = 2;
		styleableFifthIndex36 = 36;
		styleableTwelfthIndex4 = 4;
		styleableNineteenthIndex7 = 7;
		styleableThirtiethIndex1 = 1;
		styleableThirtyFifthIndex49 = 49;
		styleableFourthIndex3 = 3;
		styleableFifthIndex37 = 37;
		styleableTwelfthIndex5 = 5;
		styleableNineteenthIndex8 = 8;
		styleableThirtiethIndex2 = 2;
		styleableThirtyFourthIndex0 = 0;
		styleableThirtyFifthIndex50 = 50;
		styleableFourthIndex4 = 4;
		styleableFifthIndex39 = 39;
		styleableTwelfthIndex6 = 6;
		styleableNineteenthIndex9 = 9;
		styleableThirtiethIndex3 = 3;
		styleableThirtyFifthIndex51 = 51;

		// Eight entries, with styleableFirstIndex0 to styleableFirstIndex7 covering every
		// position. For example, styleableFirst[styleableFirstIndex3] is 2130903526, the first
		// entry after the three smaller values.
		styleableFirst = new int[]{
				16842964, 16843919, 16844096, 2130903526, 2130903548, 2130903802, 2130903803, 2130904107
		};
		// Two entries: styleableSecondIndex0 selects 2130903799 and styleableSecondIndex1 selects
		// 2130903800.
		styleableSecond = new int[]{
				2130903799, 2130903800
		};
		// Seven entries with a constant for every position; styleableThirdIndex6 picks the last
		// one, 2130904281, and styleableThirdIndex0 the first, 2130903111.
		styleableThird = new int[]{
				2130903111, 2130903121, 2130903123, 2130903660, 2130903865, 2130903928, 2130904281
		};
		// Eighteen entries over two source lines, with positions continuing across the break, so
		// the second line starts at position 7 with 2130903134. Constants run from
		// styleableFourthIndex0 to styleableFourthIndex16, and styleableFourthIndex16 selects
		// 2130904038. Position 17, which holds 2130904041, has no named constant.
		styleableFourth = new int[]{
				16843039, 16843840, 2130903119, 2130903130, 2130903131, 2130903132, 2130903133,
				2130903134, 2130903136, 2130903137, 2130903138, 2130903639, 2130903944, 2130903946, 2130903947, 2130903950, 2130904038, 2130904041
		};
		// Forty-two entries over five source lines, counted straight through. Positions 0 to 6
		// hold seven values below 2130000000, and 2130903266 follows at position 7. Named
		// constants cover positions 0 to 41 except 38. So styleableFifthIndex37 gives 2130904038
		// and styleableFifthIndex39 gives 2130904067, while the 2130904041 between them at
		// position 38 has no constant. styleableFifthIndex41 picks the last entry, 2130904196.
		styleableFifth = new int[]{
				16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903266,
				2130903267, 2130903270, 2130903271, 2130903273, 2130903274, 2130903275, 2130903277,
				2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903288,
				2130903289, 2130903290, 2130903292, 2130903313, 2130903314, 2130903315, 2130903316,
				2130903317, 2130903318, 2130903319, 2130903538, 2130903651, 2130903664, 2130903668, 2130904014, 2130904038, 2130904041, 2130904067, 2130904187, 2130904196
		};
		// Seven entries, each with a constant from styleableSixthIndex0 to styleableSixthIndex6.
		// Positions 4 and 6 hold 2130904035 and 2130904074, the same values that
		// styleableEighteenth keeps at positions 1 and 2, so each array has to be read with its
		// own index constants.
		styleableSixth = new int[]{
				2130903265, 2130903284, 2130903285, 2130903286, 2130904035, 2130904073, 2130904074
		};
		// Two entries, with styleableSeventhIndex0 and styleableSeventhIndex1 naming both
		// positions.
		styleableSeventh = new int[]{
				2130903309, 2130903312
		};
		// Three entries with constants for positions 0 to 2. The middle one, 2130903857, is also
		// the only entry of styleableTwentySeventh.
		styleableEighth = new int[]{
				2130903310, 2130903857, 2130904036
		};
		// Twenty entries over two source lines, the second starting at position 9 with 2130903556.
		// styleableNinthIndex0 to styleableNinthIndex19 cover every position, so
		// styleableNinthIndex11, for example, selects 2130903633.
		styleableNinth = new int[]{
				2130903324, 2130903325, 2130903387, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555,
				2130903556, 2130903559, 2130903633, 2130903868, 2130904025, 2130904027, 2130904108, 2130904222, 2130904224, 2130904225, 2130904235
		};
		// Two entries, named by styleableTenthIndex0 and styleableTenthIndex1.
		styleableTenth =new int[]{
				2130903734, 2130903735
		};
		// Two entries with constants 0 and 1. Its first value, 2130903128, is also the single
		// entry of styleableThirteenth.
		styleableEleventh = new int[]{
				2130903128, 2130903129
		};
		// Seventeen entries, with constants for positions 0 to 12 and for 15 and 16. So
		// styleableTwelfthIndex15 selects 2130904067 and styleableTwelfthIndex16 selects
		// 2130904277, while positions 13 and 14, which hold 2130904038 and 2130904041, have no
		// named constant.
		styleableTwelfth = new int[]{
				16842766, 2130903119, 2130903120, 2130903142, 2130903526, 2130903538, 2130903565, 2130903566, 2130903651, 2130903662, 2130903867, 2130903980, 2130904014, 2130904038, 2130904041, 2130904067, 2130904277
		};
		// A single entry, read through styleableThirteenthIndex0; with length 1, any other index
		// throws ArrayIndexOutOfBoundsException.
		styleableThirteenth = new int[]{
				2130903128
		};
		// Two entries, with constants for positions 0 and 1.
		styleableFourteenth = new int[]{
				2130903709, 2130903806
		};
		// Three entries; the two values below 2130000000 come first because the array is sorted,
		// and styleableFifteenthIndex2 picks 2130903634.
		styleableFifteenth = new int[]{
				16843017, 16843264, 2130903634
		};
		// One entry, named by styleableSixteenthIndex0.
		styleableSixteenth = new int[]{
				16843296
		};
		// Twenty-one entries over two source lines, the second starting at position 13 with
		// 2130903667. Constants cover positions 0 to 16 and then 19 and 20:
		// styleableSeventeenthIndex19 selects 2130904109 and styleableSeventeenthIndex20 selects
		// 2130904110. Positions 17 and 18 hold 2130904038 and 2130904041 without a named constant.
		// Positions 1 to 4 hold the four values that styleableTwentieth keeps at positions 0 to 3.
		styleableSeventeenth = new int[]{
				16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903119, 2130903120, 2130903396, 2130903526, 2130903663, 2130903665, 2130903666,
				2130903667, 2130903669, 2130903670, 2130904014, 2130904038, 2130904041, 2130904109, 2130904110
		};
		// Three entries with constants 0 to 2; styleableSixth holds two of the same values at
		// different positions.
		styleableEighteenth = new int[]{
				2130903264, 2130904035, 2130904074
		};
		// Ten entries, with constants for positions 1 to 4 and 6 to 9 only.
		// styleableNineteenthIndex9 picks 2130904310, while position 0 (16843277) and position 5
		// (2130903927) have no named constant.
		styleableNineteenth = new int[]{
				16843277, 2130903432, 2130903433, 2130903434, 2130903435, 2130903927, 2130904000, 2130904308, 2130904309, 2130904310
		};
		// Ten entries, with a constant for each position from 0 to 9. The first four values equal
		// positions 1 to 4 of styleableSeventeenth, so 16843191 is
		// styleableTwentieth[styleableTwentiethIndex0] but
		// styleableSeventeenth[styleableSeventeenthIndex1]. Using one array's index constant on
		// the other array reads a different entry.
		styleableTwentieth = new int[]{
				16843191, 16843192, 16843193, 16843194, 2130903693, 2130903702, 2130903703, 2130903710, 2130903711, 2130903715
		};
		// Holds the same two values as styleableTwentySecond, but each initializer builds its own
		// array, so the two fields never refer to one object. Comparing them with == gives false
		// while Arrays.equals gives true, and a write into one leaves the other unchanged.
		styleableTwentyFirst = new int[]{
				2130903172, 2130904278
		};
		// Same contents as styleableTwentyFirst, with its own constants
		// styleableTwentySecondIndex0 and styleableTwentySecondIndex1, which equal the matching
		// styleableTwentyFirst constants.
		styleableTwentySecond = new int[]{
				2130903172, 2130904278
		};
		// Two entries, 2130904038 and 2130904041, which also sit side by side in five other arrays
		// at other positions: 16 and 17 in styleableFourth, 37 and 38 in styleableFifth, 13 and 14
		// in styleableTwelfth, 17 and 18 in styleableSeventeenth, and 55 and 56 in
		// styleableThirtyFifth. Here they are at positions 0 and 1, named by
		// styleableTwentyThirdIndex0 and styleableTwentyThirdIndex1.
		styleableTwentyThird = new int[]{
				2130904038, 2130904041
		};
		// Three entries with constants 0 to 2. It matches styleableTwentyFifth at positions 1 and
		// 2 and differs only at position 0, which holds 16843958 here and 16842804 there.
		styleableTwentyFourth = new int[]{
				16843958, 16844159, 2130903805
		};
		// Three entries with constants 0 to 2; its first value, 16842804, also opens
		// styleableFifth and styleableThirtySixth.
		styleableTwentyFifth = new int[]{
				16842804, 16844159, 2130903805
		};
		// Three entries, each named by one of styleableTwentySixthIndex0 to
		// styleableTwentySixthIndex2.
		styleableTwentySixth = new int[]{
				2130903922, 2130904114, 2130904223
		};
		// One entry, 2130903857, equal to styleableEighth at position 1.
		styleableTwentySeventh = new int[]{
				2130903857
		};
		// One entry, named by styleableTwentyEighthIndex0.
		styleableTwentyEighth = new int[]{
				2130903135
		};
		// Ten entries from 2130903391 to 2130903401 with 2130903396 absent, so position p holds
		// 2130903391 + p only while p is at most 4. styleableTwentyNinthIndex5 therefore selects
		// 2130903397, not 2130903396. Constants cover positions 0 to 9.
		styleableTwentyNinth = new int[]{
				2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401
		};
		// Eight entries with constants 0 to 7. styleableThirtiethIndex0 selects the single value
		// below 2130000000, which is 16843039, and styleableThirtiethIndex7 selects the last
		// entry, 2130903863.
		styleableThirtieth = new int[]{
				16843039, 2130903077, 2130903094, 2130903116, 2130903119, 2130903120, 2130903526, 2130903863
		};
		// Three entries, all below 2130000000, with constants styleableThirtyFirstIndex0 to
		// styleableThirtyFirstIndex2.
		styleableThirtyFirst = new int[]{
				16842754, 16842994, 16843087
		};
		// Twenty-six entries with constants 0 to 25. Values rise by one from 2130904126 to
		// 2130904148 and then skip 2130904149, so position p holds 2130904126 + p only while p is
		// at most 22. styleableThirtySecondIndex23 selects 2130904150, and
		// styleableThirtySecondIndex25 selects the last entry, 2130904152.
		styleableThirtySecond = new int[]{
				2130904126, 2130904127, 2130904128, 2130904129, 2130904130, 2130904131, 2130904132, 2130904133, 2130904134, 2130904135, 2130904136,
				2130904137, 2130904138, 2130904139, 2130904140, 2130904141, 2130904142, 2130904143, 2130904144, 2130904145, 2130904146, 2130904147, 2130904148, 2130904150, 2130904151, 2130904152
		};
		// Sixteen entries, with constants only for positions 0 to 10, 12 and 14.
		// styleableThirtyThirdIndex12 selects 2130903622 and styleableThirtyThirdIndex14 selects
		// 2130904157, while positions 11, 13 and 15 (16844165, 2130903631 and 2130904191) have no
		// named constant.
		styleableThirtyThird = new int[]{
				16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903622, 2130903631, 2130904157, 2130904191
		};
		// One entry, named by styleableThirtyFourthIndex0.
		styleableThirtyFourth = new int[]{
				2130904189
		};
		// The longest array, with sixty-five entries over four source lines counted straight
		// through: 14 on the first, 16 on the second, 17 on the third and 18 on the last, so the
		// last line starts at position 47 with 2130903957. Constants cover positions 0 to 54 and
		// 57 to 64. Positions 55 and 56 hold 2130904038 and 2130904041 without a constant.
		// styleableThirtyFifthIndex57 selects 2130904095 and styleableThirtyFifthIndex64 selects
		// the final entry, 2130904120.
		styleableThirtyFifth = new int[]{
				16842766, 16842906, 16843039, 16843071, 16843088, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156,
				2130903157, 2130903158, 2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903540, 2130903541,
				2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903549, 2130903646, 2130903647, 2130903648, 2130903649, 2130903654, 2130903655, 2130903656, 2130903657, 2130903954, 2130903955, 2130903956,
				2130903957, 2130903958, 2130903967, 2130903968, 2130903969, 2130903976, 2130903977, 2130903978, 2130904038, 2130904041, 2130904095, 2130904096, 2130904097, 2130904098, 2130904099, 2130904118, 2130904119, 2130904120
		};

		// Three entries with constants 0 to 2. It is assigned last, but no assignment in the block
		// depends on another, so moving it would not change any value.
		styleableThirtySixth = new int[]{
				16842804, 2130903536, 2130903537
		};
	}


}
