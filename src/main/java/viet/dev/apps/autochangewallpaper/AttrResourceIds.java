/*
 * Holds two kinds of static constants: plain int values from 0 to 64, and int arrays of attribute
 * identifier values. Every array lists its values in strictly ascending order, so no array repeats
 * a value, and all values in the 0x0101 range come before all values in the 0x7f04 range. Many
 * identifiers appear in several arrays, usually at different positions. Nothing in the class links
 * a given int constant to a given array, so the code that uses them must keep that pairing. There
 * is no shared mutable state and no required call order; the arrays are built once, when the class
 * is initialized.
 */
package viet.dev.apps.autochangewallpaper;

/**
 * Being abstract and declaring no constructor, the class cannot be instantiated with new, and
 * since every member is static no instance is ever needed. A subclass is still possible, but it
 * would reach these same static fields rather than get its own.
 */
public abstract class AttrResourceIds {
    /**
     * Each int field here is a compile-time constant, so javac copies its value into every class
     * that reads it. A changed value therefore reaches those readers only after they are
     * recompiled, and reading one of these fields never triggers this class's initialization.
     * Equal values under different names, such as 1 for attrIndexA2, attrIndexC1 and attrIndexE,
     * do not clash: a position only means something against the array it indexes.
     */
    public static final int attrIndexA0 = 18;
    public static final int attrIndexA2 = 1;
    public static final int attrIndexA4 = 7;
    /**
     * Sorted by value, the names ending in 5 form one unbroken run. attrIndexLowerB5 is 0 and
     * attrIndexLowerZ5 is 24, then attrIndexA5 is 25 and attrIndexZ5 is 50. The run then continues
     * into the names ending in 6, from attrIndexLowerA6 at 51. Alphabetical order of the names is
     * therefore not value order, so go by the numbers when checking for gaps or overlaps.
     */
    public static final int attrIndexA5 = 25;
    public static final int attrIndexB0 = 19;
    /**
     * attrIndexB1 and attrIndexC1 hold 0 and 1. They stand apart from the longer run that starts
     * at attrIndexE1 = 0, and both runs are valid together because they are used against different
     * arrays.
     */
    public static final int attrIndexB1 = 0;
    public static final int attrIndexB2 = 2;
    public static final int attrIndexB5 = 26;
    public static final int attrIndexC0 = 20;
    public static final int attrIndexC1 = 1;
    public static final int attrIndexC2 = 3;
    public static final int attrIndexC5 = 27;
    public static final int attrIndexD0 = 21;
    public static final int attrIndexD2 = 4;
    public static final int attrIndexD5 = 28;
    /**
     * The single-letter names hold two overlapping runs. attrIndexE through attrIndexL run from 1
     * to 8, and attrIndexP through attrIndexZ run from 0 to 10. So attrIndexE and attrIndexQ are
     * both 1, and attrIndexL and attrIndexX are both 8.
     */
    public static final int attrIndexE = 1;
    public static final int attrIndexE0 = 22;
    public static final int attrIndexE1 = 0;
    public static final int attrIndexE2 = 5;
    public static final int attrIndexE5 = 29;
    public static final int attrIndexF = 2;
    public static final int attrIndexF0 = 23;
    public static final int attrIndexF1 = 1;
    public static final int attrIndexF2 = 6;
    public static final int attrIndexF5 = 30;
    public static final int attrIndexG = 3;
    public static final int attrIndexG0 = 24;
    public static final int attrIndexG1 = 2;
    public static final int attrIndexG2 = 7;
    public static final int attrIndexG5 = 31;
    public static final int attrIndexH = 4;
    public static final int attrIndexH0 = 25;
    public static final int attrIndexH1 = 3;
    public static final int attrIndexH2 = 8;
    public static final int attrIndexH5 = 32;
    public static final int attrIndexI = 5;
    public static final int attrIndexI0 = 26;
    public static final int attrIndexI1 = 4;
    public static final int attrIndexI2 = 9;
    public static final int attrIndexI5 = 33;
    public static final int attrIndexJ = 6;
    public static final int attrIndexJ0 = 27;
    public static final int attrIndexJ1 = 5;
    public static final int attrIndexJ2 = 10;
    public static final int attrIndexJ5 = 34;
    public static final int attrIndexK = 7;
    public static final int attrIndexK0 = 28;
    public static final int attrIndexK1 = 6;
    public static final int attrIndexK2 = 11;
    public static final int attrIndexK5 = 35;
    public static final int attrIndexL = 8;
    public static final int attrIndexL0 = 29;
    public static final int attrIndexL1 = 7;
    public static final int attrIndexL2 = 12;
    /**
     * attrIndexL4 starts a run at 0 that climbs one step per letter up to attrIndexV4 = 10. After
     * that the values skip: attrIndexW4 is 12 and attrIndexX4 is 14, so 11 and 13 are not used in
     * this run.
     */
    public static final int attrIndexL4 = 0;
    public static final int attrIndexL5 = 36;
    public static final int attrIndexM0 = 30;
    public static final int attrIndexM1 = 8;
    public static final int attrIndexM2 = 13;
    public static final int attrIndexM4 = 1;
    public static final int attrIndexM5 = 37;
    public static final int attrIndexN0 = 31;
    public static final int attrIndexN1 = 9;
    public static final int attrIndexN2 = 14;
    /**
     * Several names ending in 3 start short runs that restart at 0. For example attrIndexLowerJ3,
     * attrIndexLowerK3 and attrIndexLowerL3 hold 0, 1 and 2, and attrIndexLowerN3 starts again at
     * 0. Each restart matches positions in a different short array, so these constants cannot be
     * exchanged across runs.
     */
    public static final int attrIndexN3 = 0;
    public static final int attrIndexN4 = 2;
    public static final int attrIndexN5 = 38;
    public static final int attrIndexO0 = 32;
    public static final int attrIndexO1 = 10;
    public static final int attrIndexO2 = 15;
    public static final int attrIndexO4 = 3;
    public static final int attrIndexO5 = 39;
    public static final int attrIndexP = 0;
    public static final int attrIndexP0 = 33;
    public static final int attrIndexP1 = 11;
    public static final int attrIndexP2 = 16;
    public static final int attrIndexP4 = 4;
    public static final int attrIndexP5 = 40;
    public static final int attrIndexQ = 1;
    public static final int attrIndexQ0 = 34;
    public static final int attrIndexQ1 = 12;
    /**
     * In the run of names ending in 2 that starts at attrIndexB2 = 2, attrIndexP2 is 16 and then
     * attrIndexQ2 jumps to 19. No constant in this run holds 17 or 18. If entries are inserted
     * into or removed from the indexed array, these values must follow the new positions one by
     * one.
     */
    public static final int attrIndexQ2 = 19;
    public static final int attrIndexQ4 = 5;
    public static final int attrIndexQ5 = 41;
    public static final int attrIndexR = 2;
    public static final int attrIndexR0 = 35;
    /**
     * In the run of names ending in 1 that starts at attrIndexE1 = 0, attrIndexQ1 is 12 and then
     * attrIndexR1 jumps to 15, so 13 and 14 are not used. attrIndexS1 continues at 16.
     */
    public static final int attrIndexR1 = 15;
    public static final int attrIndexR2 = 20;
    public static final int attrIndexR4 = 6;
    public static final int attrIndexR5 = 42;
    public static final int attrIndexS = 3;
    public static final int attrIndexS0 = 36;
    public static final int attrIndexS1 = 16;
    public static final int attrIndexS4 = 7;
    public static final int attrIndexS5 = 43;
    public static final int attrIndexT = 4;
    public static final int attrIndexT0 = 37;
    public static final int attrIndexT2 = 0;
    public static final int attrIndexT3 = 0;
    public static final int attrIndexT4 = 8;
    public static final int attrIndexT5 = 44;
    public static final int attrIndexU = 5;
    /**
     * attrIndexT0 is 37 and attrIndexU0 is 39, so 38 is skipped in this run of names ending in 0.
     * Later in the same run, attrIndexY0 and attrIndexZ0 hold 0 and 1, which means this run does
     * not increase steadily through the alphabet.
     */
    public static final int attrIndexU0 = 39;
    public static final int attrIndexU1 = 0;
    public static final int attrIndexU2 = 1;
    public static final int attrIndexU4 = 9;
    public static final int attrIndexU5 = 45;
    public static final int attrIndexV = 6;
    public static final int attrIndexV0 = 40;
    public static final int attrIndexV2 = 2;
    public static final int attrIndexV4 = 10;
    public static final int attrIndexV5 = 46;
    public static final int attrIndexW = 7;
    public static final int attrIndexW0 = 41;
    public static final int attrIndexW1 = 0;
    public static final int attrIndexW3 = 0;
    public static final int attrIndexW4 = 12;
    public static final int attrIndexW5 = 47;
    public static final int attrIndexX = 8;
    public static final int attrIndexX1 = 1;
    public static final int attrIndexX3 = 1;
    public static final int attrIndexX4 = 14;
    public static final int attrIndexX5 = 48;
    public static final int attrIndexY = 9;
    public static final int attrIndexY0 = 0;
    public static final int attrIndexY3 = 2;
    public static final int attrIndexY5 = 49;
    public static final int attrIndexZ = 10;
    public static final int attrIndexZ0 = 1;
    public static final int attrIndexZ3 = 3;
    public static final int attrIndexZ4 = 0;
    public static final int attrIndexZ5 = 50;
    public static final int attrIndexLowerA0 = 11;
    public static final int attrIndexLowerA1 = 2;
    public static final int attrIndexLowerA3 = 0;
    public static final int attrIndexLowerA4 = 4;
    public static final int attrIndexLowerA6 = 51;
    public static final int attrIndexLowerB0 = 12;
    public static final int attrIndexLowerB1 = 3;
    public static final int attrIndexLowerB2 = 0;
    public static final int attrIndexLowerB3 = 1;
    public static final int attrIndexLowerB4 = 5;
    public static final int attrIndexLowerB5 = 0;
    public static final int attrIndexLowerB6 = 52;
    public static final int attrIndexLowerC0 = 13;
    public static final int attrIndexLowerC1 = 4;
    public static final int attrIndexLowerC2 = 1;
    public static final int attrIndexLowerC4 = 6;
    public static final int attrIndexLowerC5 = 1;
    public static final int attrIndexLowerC6 = 53;
    public static final int attrIndexLowerD0 = 14;
    public static final int attrIndexLowerD1 = 5;
    public static final int attrIndexLowerD2 = 2;
    public static final int attrIndexLowerD3 = 0;
    public static final int attrIndexLowerD4 = 7;
    public static final int attrIndexLowerD5 = 2;
    public static final int attrIndexLowerD6 = 54;
    public static final int attrIndexLowerE0 = 15;
    public static final int attrIndexLowerE1 = 6;
    public static final int attrIndexLowerE3 = 1;
    public static final int attrIndexLowerE4 = 8;
    public static final int attrIndexLowerE5 = 3;
    /**
     * The run of names ending in 6 goes 51, 52, 53, 54 for attrIndexLowerA6 to attrIndexLowerD6,
     * then attrIndexLowerE6 jumps to 57. Values 55 and 56 are not used in the run, which then
     * climbs one step per letter to attrIndexLowerL6 = 64, the largest int constant in the class.
     */
    public static final int attrIndexLowerE6 = 57;
    public static final int attrIndexLowerF0 = 16;
    public static final int attrIndexLowerF4 = 9;
    public static final int attrIndexLowerF5 = 4;
    public static final int attrIndexLowerF6 = 58;
    public static final int attrIndexLowerG3 = 0;
    public static final int attrIndexLowerG5 = 5;
    public static final int attrIndexLowerG6 = 59;
    public static final int attrIndexLowerH1 = 0;
    public static final int attrIndexLowerH3 = 1;
    public static final int attrIndexLowerH4 = 0;
    public static final int attrIndexLowerH5 = 6;
    public static final int attrIndexLowerH6 = 60;
    public static final int attrIndexLowerI1 = 1;
    public static final int attrIndexLowerI4 = 1;
    public static final int attrIndexLowerI5 = 7;
    public static final int attrIndexLowerI6 = 61;
    public static final int attrIndexLowerJ0 = 0;
    public static final int attrIndexLowerJ3 = 0;
    public static final int attrIndexLowerJ4 = 2;
    public static final int attrIndexLowerJ5 = 8;
    public static final int attrIndexLowerJ6 = 62;
    public static final int attrIndexLowerK0 = 1;
    public static final int attrIndexLowerK1 = 0;
    public static final int attrIndexLowerK3 = 1;
    public static final int attrIndexLowerK4 = 3;
    public static final int attrIndexLowerK5 = 9;
    public static final int attrIndexLowerK6 = 63;
    public static final int attrIndexLowerL = 0;
    public static final int attrIndexLowerL0 = 3;
    public static final int attrIndexLowerL1 = 1;
    public static final int attrIndexLowerL3 = 2;
    public static final int attrIndexLowerL4 = 4;
    public static final int attrIndexLowerL5 = 10;
    public static final int attrIndexLowerL6 = 64;
    public static final int attrIndexLowerM = 1;
    public static final int attrIndexLowerM0 = 4;
    public static final int attrIndexLowerM1 = 2;
    public static final int attrIndexLowerM4 = 5;
    public static final int attrIndexLowerM5 = 11;
    public static final int attrIndexLowerN = 2;
    public static final int attrIndexLowerN0 = 5;
    public static final int attrIndexLowerN3 = 0;
    public static final int attrIndexLowerN4 = 6;
    public static final int attrIndexLowerN5 = 12;
    /**
     * attrIndexLowerN6 restarts at 0, so attrIndexLowerN6, attrIndexLowerO6 and attrIndexLowerP6
     * are a three-value run, 0 to 2, separate from the run that ended at attrIndexLowerL6 = 64.
     */
    public static final int attrIndexLowerN6 = 0;
    public static final int attrIndexLowerO = 3;
    public static final int attrIndexLowerO0 = 6;
    public static final int attrIndexLowerO3 = 1;
    /**
     * attrIndexLowerO4 is 9 although attrIndexLowerN4 is 6. The run starting at attrIndexLowerH4 =
     * 0 therefore skips 7 and 8, and then continues with attrIndexLowerP4 = 10.
     */
    public static final int attrIndexLowerO4 = 9;
    public static final int attrIndexLowerO5 = 13;
    public static final int attrIndexLowerO6 = 1;
    public static final int attrIndexLowerP = 4;
    public static final int attrIndexLowerP0 = 7;
    public static final int attrIndexLowerP3 = 2;
    public static final int attrIndexLowerP4 = 10;
    public static final int attrIndexLowerP5 = 14;
    public static final int attrIndexLowerP6 = 2;
    public static final int attrIndexLowerQ = 5;
    public static final int attrIndexLowerQ0 = 8;
    public static final int attrIndexLowerQ5 = 15;
    public static final int attrIndexLowerR = 6;
    public static final int attrIndexLowerR0 = 9;
    public static final int attrIndexLowerR2 = 0;
    public static final int attrIndexLowerR5 = 16;
    public static final int attrIndexLowerS = 7;
    public static final int attrIndexLowerS0 = 10;
    public static final int attrIndexLowerS2 = 1;
    public static final int attrIndexLowerS3 = 0;
    public static final int attrIndexLowerS5 = 17;
    public static final int attrIndexLowerT0 = 11;
    public static final int attrIndexLowerT3 = 1;
    public static final int attrIndexLowerT4 = 0;
    public static final int attrIndexLowerT5 = 18;
    public static final int attrIndexLowerU0 = 12;
    public static final int attrIndexLowerU3 = 2;
    public static final int attrIndexLowerU4 = 1;
    public static final int attrIndexLowerU5 = 19;
    public static final int attrIndexLowerV = 0;
    public static final int attrIndexLowerV0 = 13;
    public static final int attrIndexLowerV4 = 2;
    public static final int attrIndexLowerV5 = 20;
    public static final int attrIndexLowerW = 1;
    public static final int attrIndexLowerW0 = 14;
    public static final int attrIndexLowerW4 = 3;
    public static final int attrIndexLowerW5 = 21;
    public static final int attrIndexLowerX0 = 15;
    public static final int attrIndexLowerX2 = 0;
    public static final int attrIndexLowerX4 = 4;
    public static final int attrIndexLowerX5 = 22;
    public static final int attrIndexLowerY0 = 16;
    public static final int attrIndexLowerY4 = 5;
    public static final int attrIndexLowerY5 = 23;
    public static final int attrIndexLowerZ0 = 17;
    public static final int attrIndexLowerZ2 = 0;
    public static final int attrIndexLowerZ4 = 6;
    public static final int attrIndexLowerZ5 = 24;
    /**
     * None of the array fields is a compile-time constant. Each is created once during class
     * initialization, which the first read of any of them triggers, and every reader shares that
     * one array object. attrIdsA has 29 entries, so valid positions are 0 to 28. For example,
     * position 18 gives 0x7f0401b3 and position 12 gives 0x7f04013a.
     */
    public static final int[] attrIdsA = new int[]{0x7f040042, 0x7f040049, 0x7f04004a, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f040110, 0x7f040121, 0x7f040122, 0x7f04013a, 0x7f040193, 0x7f04019a, 0x7f0401a2, 0x7f0401a3, 0x7f0401a6, 0x7f0401b3, 0x7f0401c5, 0x7f040235, 0x7f040291, 0x7f0402c3, 0x7f0402ca, 0x7f0402cb, 0x7f040332, 0x7f040336, 0x7f040395, 0x7f0403a1};
    /**
     * A one-entry array, so 0 is its only valid position. The same value 0x10100b3 is also the
     * first entry of attrIdsW1 and attrIdsP2.
     */
    public static final int[] attrIdsB = new int[]{0x10100b3};
    /**
     * A one-entry array holding 0x101013f. This value is the first entry of attrIdsH0 and sits at
     * position 11 of attrIdsR1, which shows that one identifier takes different positions in
     * different arrays.
     */
    public static final int[] attrIdsC = new int[]{0x101013f};
    /**
     * An empty array with length 0. A loop over it runs zero times, and indexing it at any
     * position throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsD = new int[]{};
    /**
     * Five of these six values also occur in attrIdsA, but at other positions. For example
     * 0x7f040193 is attrIdsE[3] but attrIdsA[13], so a position taken from one array cannot be
     * reused for the other.
     */
    public static final int[] attrIdsE = new int[]{0x7f040042, 0x7f040049, 0x7f0400bd, 0x7f040193, 0x7f040336, 0x7f0403a1};
    public static final int[] attrIdsF = new int[]{0x7f04014e, 0x7f0401b9};
    public static final int[] attrIdsG = new int[]{0x10100f2, 0x7f04007f, 0x7f040080, 0x7f04022a, 0x7f04022b, 0x7f040289, 0x7f040300, 0x7f04030c};
    /**
     * The contents are equal, value for value, to attrIdsBigD4. Because each field uses its own
     * new int[], the two are distinct objects: == between them is false, while Arrays.equals is
     * true.
     */
    public static final int[] attrIdsH = new int[]{0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d};
    public static final int[] attrIdsI = new int[]{0x10100d0, 0x1010199};
    public static final int[] attrIdsJ = new int[]{0x1010199, 0x1010449, 0x101044a, 0x101044b};
    /**
     * 0x7f04013a sits at position 3 here, after three values from the 0x0101 range. It also
     * appears in attrIdsA, attrIdsBigM, attrIdsZ1, attrIdsBigD1, attrIdsY2, attrIdsBigE3,
     * attrIdsBigG3 and attrIdsS4, each time at its sorted place.
     */
    public static final int[] attrIdsK = new int[]{0x10100d4, 0x101048f, 0x1010540, 0x7f04013a, 0x7f04014f, 0x7f040220, 0x7f040221, 0x7f04032b};
    public static final int[] attrIdsT = new int[]{0x7f040325, 0x7f040326, 0x7f040328, 0x7f040329};
    public static final int[] attrIdsU = new int[]{0x7f04021e, 0x7f04021f};
    public static final int[] attrIdsX = new int[]{0x1010119, 0x7f040319, 0x7f040393, 0x7f040394};
    public static final int[] attrIdsY = new int[]{0x1010142, 0x7f04038b, 0x7f04038c, 0x7f04038d};
    public static final int[] attrIdsZ = new int[]{0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392, 0x1010393};
    public static final int[] attrIdsBigA = new int[]{0x1010034, 0x7f04003b, 0x7f04003c, 0x7f04003d, 0x7f04003e, 0x7f04003f, 0x7f04012a, 0x7f04012b, 0x7f04012c, 0x7f04012d, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040132, 0x7f040167, 0x7f04017d, 0x7f040187, 0x7f0401de, 0x7f040223, 0x7f04035f, 0x7f04037b};
    /**
     * One of the longest arrays, running from 0x1010057 to 0x7f0403ec. Because it is strictly
     * ascending, Arrays.binarySearch can find the position of an identifier in it. Inserting a
     * value anywhere shifts every later position up by one.
     */
    public static final int[] attrIdsBigB = new int[]{0x1010057, 0x10100ae, 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000e, 0x7f04000f, 0x7f040010, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f040022, 0x7f040028, 0x7f040029, 0x7f04002a, 0x7f04002b, 0x7f04003a, 0x7f040066, 0x7f040078, 0x7f040079, 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f040082, 0x7f040083, 0x7f04008f, 0x7f040099, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400d2, 0x7f0400d3, 0x7f0400da, 0x7f0400f2, 0x7f04011e, 0x7f04011f, 0x7f040120, 0x7f040123, 0x7f040125, 0x7f040134, 0x7f040135, 0x7f040137, 0x7f040138, 0x7f040139, 0x7f0401a2, 0x7f0401b1, 0x7f040226, 0x7f040227, 0x7f040228, 0x7f040229, 0x7f04022c, 0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230, 0x7f040231, 0x7f040232, 0x7f040233, 0x7f040234, 0x7f0402aa, 0x7f0402ab, 0x7f0402ac, 0x7f0402c2, 0x7f0402c4, 0x7f0402cf, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402ed, 0x7f0402ee, 0x7f0402ef, 0x7f0402f0, 0x7f040316, 0x7f040317, 0x7f04033e, 0x7f04036a, 0x7f04036c, 0x7f04036d, 0x7f04036e, 0x7f040370, 0x7f040371, 0x7f040372, 0x7f040373, 0x7f040376, 0x7f040377, 0x7f0403a3, 0x7f0403a4, 0x7f0403a5, 0x7f0403a6, 0x7f0403c6, 0x7f0403e3, 0x7f0403e4, 0x7f0403e5, 0x7f0403e6, 0x7f0403e7, 0x7f0403e8, 0x7f0403e9, 0x7f0403ea, 0x7f0403eb, 0x7f0403ec};
    public static final int[] attrIdsBigC = new int[]{0x7f040043, 0x7f04004d, 0x7f04004f, 0x7f0401a4, 0x7f040260, 0x7f040297, 0x7f0403c5};
    public static final int[] attrIdsBigD = new int[]{0x1010139, 0x7f040198, 0x7f0401b4, 0x7f04026a, 0x7f0402f9, 0x7f0402fb, 0x7f0403ae, 0x7f0403b1, 0x7f0403b3};
    public static final int[] attrIdsBigM = new int[]{0x7f04004b, 0x7f04013a, 0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f04015e, 0x7f04015f, 0x7f04019b, 0x7f0402a3, 0x7f0402a5, 0x7f0402a6};
    public static final int[] attrIdsBigN = new int[]{0x7f0401c0};
    public static final int[] attrIdsBigO = new int[]{0x101011f, 0x1010440, 0x7f04004b, 0x7f040058, 0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005c, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f04018e, 0x7f0402a3, 0x7f0402a5, 0x7f0402a6, 0x7f0402a9, 0x7f0402f3, 0x7f0402f6};
    public static final int[] attrIdsG0 = new int[]{0x7f04002c};
    public static final int[] attrIdsH0 = new int[]{0x101013f, 0x1010140, 0x7f040086, 0x7f040087, 0x7f040088, 0x7f04008a, 0x7f04008b, 0x7f04008c, 0x7f0400e9, 0x7f0400ea, 0x7f0400ec, 0x7f0400ed, 0x7f0400ef};
    public static final int[] attrIdsI0 = new int[]{0x1010034, 0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f040092, 0x7f040093, 0x7f040096, 0x7f040097, 0x7f04009a, 0x7f04009b, 0x7f04009c, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f0400a9, 0x7f0400aa, 0x7f0400ab, 0x7f0400ad, 0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400b9, 0x7f0400ba, 0x7f0400bb, 0x7f0400bc, 0x7f040146, 0x7f040199, 0x7f0401a7, 0x7f0401ab, 0x7f0402dd, 0x7f0402f3, 0x7f0402f6, 0x7f0402fd, 0x7f040378, 0x7f04037c};
    public static final int[] attrIdsBigX0 = new int[]{0x7f040091, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0402f1, 0x7f04030d, 0x7f04030e};
    public static final int[] attrIdsF1 = new int[]{0x7f0401b5, 0x7f0401b7, 0x7f0401b8};
    public static final int[] attrIdsG1 = new int[]{0x7f0400b2, 0x7f0400b5};
    public static final int[] attrIdsJ1 = new int[]{0x7f0400b3, 0x7f040258, 0x7f0402f2};
    public static final int[] attrIdsN1 = new int[]{0x7f0400c1, 0x7f0400c2, 0x7f0400f0, 0x7f040151, 0x7f040152, 0x7f040153, 0x7f040154, 0x7f040155, 0x7f040156, 0x7f040157, 0x7f04015a, 0x7f040189, 0x7f040263, 0x7f0402e3, 0x7f0402e5, 0x7f04032c, 0x7f040395, 0x7f040397, 0x7f040398, 0x7f0403a2};
    public static final int[] attrIdsO1 = new int[]{0x7f0401e6, 0x7f0401e7};
    public static final int[] attrIdsP1 = new int[]{0x10101a5, 0x101031f, 0x1010647, 0x7f04002d, 0x7f0401da};
    public static final int[] attrIdsQ1 = new int[]{0x1010107, 0x7f04007d, 0x7f040084, 0x7f040085};
    /**
     * attrIdsR1 and attrIdsU1 agree up to position 12, 0x1010140. attrIdsU1 then has 0x10101b5 and
     * 0x10101b6, and later 0x7f04011d, which attrIdsR1 lacks. attrIdsR1 alone ends with
     * 0x7f0403c7. So 0x101031f is attrIdsR1[13] but attrIdsU1[15].
     */
    public static final int[] attrIdsR1 = new int[]{0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6, 0x10103fa, 0x1010440, 0x7f040030, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f04008e, 0x7f0400df, 0x7f040129, 0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f, 0x7f040170, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174, 0x7f040175, 0x7f040177, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f040283, 0x7f040284, 0x7f0402b2, 0x7f0402b9, 0x7f0403b7, 0x7f0403b9, 0x7f0403c7};
    /**
     * Shares with attrIdsR1 and attrIdsU1 the long ascending run from 0x7f0401e8 to 0x7f04021a,
     * where 0x7f040212 is absent. The values before that run differ, so the same identifier falls
     * at a different position in each of the three arrays.
     */
    public static final int[] attrIdsS1 = new int[]{0x10100c4, 0x10100d5, 0x10100d6, 0x10100d7, 0x10100d8, 0x10100d9, 0x10100dc, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x10103b3, 0x10103b4, 0x1010440, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f04008e, 0x7f0400dc, 0x7f0400df, 0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f, 0x7f040170, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174, 0x7f040175, 0x7f040177, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f0401e0, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f04021d};
    public static final int[] attrIdsT1 = new int[]{0x7f0400e1, 0x7f0402bd};
    /**
     * Compared with attrIdsR1, this array has two extra values after position 12 and one more
     * after 0x7f0400df. Positions are therefore offset by 2 and then by 3 from those in attrIdsR1,
     * and it has no 0x7f0403c7 at the end.
     */
    public static final int[] attrIdsU1 = new int[]{0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x10101b5, 0x10101b6, 0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6, 0x10103fa, 0x1010440, 0x7f040030, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f04008e, 0x7f0400df, 0x7f04011d, 0x7f040129, 0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f, 0x7f040170, 0x7f040171, 0x7f040172, 0x7f040173, 0x7f040174, 0x7f040175, 0x7f040177, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f040283, 0x7f040284, 0x7f0402b2, 0x7f0402b9, 0x7f0403b7, 0x7f0403b9};
    public static final int[] attrIdsV1 = new int[]{0x7f0401d9, 0x7f04032a};
    public static final int[] attrIdsW1 = new int[]{0x10100b3, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5, 0x7f040212, 0x7f04021b, 0x7f04021c};
    public static final int[] attrIdsX1 = new int[]{0x7f040039, 0x7f04010a, 0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f04010e, 0x7f04010f, 0x7f040111, 0x7f040112};
    public static final int[] attrIdsY1 = new int[]{0x7f040036, 0x7f040037, 0x7f040050, 0x7f0400c4, 0x7f04012e, 0x7f04018d, 0x7f040315, 0x7f04037f};
    public static final int[] attrIdsZ1 = new int[]{0x7f0400c0, 0x7f04013a, 0x7f040158, 0x7f040199, 0x7f0402fd, 0x7f04030a};
    public static final int[] attrIdsBigA1 = new int[]{0x7f040056, 0x7f040057};
    public static final int[] attrIdsBigD1 = new int[]{0x101000e, 0x7f04004b, 0x7f04004c, 0x7f040063, 0x7f04013a, 0x7f040146, 0x7f040160, 0x7f040161, 0x7f040199, 0x7f0401a5, 0x7f040262, 0x7f0402c9, 0x7f0402dd, 0x7f0402f3, 0x7f0402f6, 0x7f0402fd, 0x7f0403c0};
    public static final int[] attrIdsBigT1 = new int[]{0x7f040056};
    public static final int[] attrIdsBigV1 = new int[]{0x7f0401ce, 0x7f040224};
    public static final int[] attrIdsBigY1 = new int[]{0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185};
    public static final int[] attrIdsBigZ1 = new int[]{0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f04017c, 0x7f040186, 0x7f040187, 0x7f040188, 0x7f0403be};
    public static final int[] attrIdsA2 = new int[]{0x1010109, 0x1010200, 0x7f04018b};
    public static final int[] attrIdsE2 = new int[]{0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513};
    public static final int[] attrIdsF2 = new int[]{0x10101a5, 0x1010514};
    public static final int[] attrIdsG2 = new int[]{0x7f04002f, 0x7f040076, 0x7f0400f1, 0x7f040107, 0x7f0402a1, 0x7f0402de, 0x7f0402df, 0x7f0402e0, 0x7f0403c9};
    public static final int[] attrIdsH2 = new int[]{0x7f0402a3, 0x7f0402a5, 0x7f0402a6, 0x7f0402a9};
    /**
     * 18 entries: ten consecutive values from 0x101031f to 0x1010328, then 0x10103fa and
     * 0x1010440, then six 0x7f04 values. attrIdsS6 equals entries 1 to 11 of this array, so
     * attrIdsS6[k] equals attrIdsI2[k + 1] for k from 0 to 10.
     */
    public static final int[] attrIdsI2 = new int[]{0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f040109, 0x7f04018c, 0x7f040283, 0x7f040285, 0x7f0403b7, 0x7f0403b9};
    /**
     * attrIdsJ2 and attrIdsL2 have the same first 16 entries, and both leave out 0x1010320 and
     * 0x1010321, which attrIdsI2 has. They differ only at the end: attrIdsJ2[16] is 0x7f0403cb,
     * while attrIdsL2[16] is 0x7f0403ca, so the last four positions of each refer to different
     * values.
     */
    public static final int[] attrIdsJ2 = new int[]{0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f040109, 0x7f04018c, 0x7f040283, 0x7f040285, 0x7f0403b7, 0x7f0403b9, 0x7f0403cb, 0x7f0403cc, 0x7f0403cd, 0x7f0403ce};
    public static final int[] attrIdsK2 = new int[]{0x7f040109, 0x7f040129, 0x7f04018c, 0x7f0401d7, 0x7f040285, 0x7f0402b2, 0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f04030f, 0x7f0403b7};
    public static final int[] attrIdsL2 = new int[]{0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f040109, 0x7f04018c, 0x7f040283, 0x7f040285, 0x7f0403b7, 0x7f0403b9, 0x7f0403ca, 0x7f0403cb, 0x7f0403cc, 0x7f0403cd};
    public static final int[] attrIdsM2 = new int[]{0x7f04018c, 0x7f040285, 0x7f040286, 0x7f040287, 0x7f040299, 0x7f04029b, 0x7f04029c, 0x7f0403bb, 0x7f0403bc, 0x7f0403bd};
    /**
     * Contains the 0x7f0401e8 to 0x7f04021a run also found in attrIdsR1, except that both
     * 0x7f040207 and 0x7f040212 are absent here. Every position after 0x7f040206 is therefore one
     * lower than it would be with 0x7f040207 present.
     */
    public static final int[] attrIdsN2 = new int[]{0x10100c4, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x10103b5, 0x10103b6, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f04008e, 0x7f0400df, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206, 0x7f040208, 0x7f040209, 0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f040261, 0x7f040265, 0x7f040269, 0x7f04026d};
    public static final int[] attrIdsO2 = new int[]{0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f040122, 0x7f040124, 0x7f040266, 0x7f0402fc};
    public static final int[] attrIdsP2 = new int[]{0x10100b3, 0x10100f4, 0x10100f5, 0x1010181};
    public static final int[] attrIdsQ2 = new int[]{0x7f0401b2, 0x7f0401b6};
    public static final int[] attrIdsT2 = new int[]{0x10102ac, 0x10102ad};
    public static final int[] attrIdsU2 = new int[]{0x7f040044, 0x7f040045, 0x7f040046, 0x7f040047};
    public static final int[] attrIdsV2 = new int[]{0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245};
    public static final int[] attrIdsW2 = new int[]{0x1010220};
    public static final int[] attrIdsY2 = new int[]{0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f04004b, 0x7f04004c, 0x7f0400fa, 0x7f04013a, 0x7f0401a6, 0x7f0401a8, 0x7f0401a9, 0x7f0401aa, 0x7f0401ac, 0x7f0401ad, 0x7f0402dd, 0x7f0402f3, 0x7f0402f6, 0x7f04032d, 0x7f04032e};
    public static final int[] attrIdsBigS2 = new int[]{0x7f040090, 0x7f0402f1, 0x7f04030e};
    public static final int[] attrIdsBigW2 = new int[]{0x101020d, 0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116, 0x7f040296, 0x7f0402d0, 0x7f0403ed, 0x7f0403ee, 0x7f0403ef};
    public static final int[] attrIdsBigX2 = new int[]{0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0401be, 0x7f0401c7, 0x7f0401c8, 0x7f0401cf, 0x7f0401d0, 0x7f0401d4};
    public static final int[] attrIdsBigY2 = new int[]{0x10101e5, 0x7f040089, 0x7f040092, 0x7f040094, 0x7f040095, 0x7f040096, 0x7f0402dd, 0x7f0402f3, 0x7f0402f6, 0x7f040327, 0x7f04032d, 0x7f04032e};
    /**
     * Same two values as attrIdsC3, 0x7f040084 then 0x7f0403c1, but a separate array object.
     * 0x7f0403c1 is also the only entry of attrIdsBigH4.
     */
    public static final int[] attrIdsBigZ2 = new int[]{0x7f040084, 0x7f0403c1};
    public static final int[] attrIdsC3 = new int[]{0x7f040084, 0x7f0403c1};
    public static final int[] attrIdsF3 = new int[]{0x7f0402f3, 0x7f0402f6};
    public static final int[] attrIdsI3 = new int[]{0x10104b6, 0x101057f, 0x7f040223};
    public static final int[] attrIdsM3 = new int[]{0x1010034, 0x101057f, 0x7f040223};
    public static final int[] attrIdsQ3 = new int[]{0x7f0400b4, 0x7f0401d8};
    public static final int[] attrIdsR3 = new int[]{0x7f040290, 0x7f040333, 0x7f040396};
    public static final int[] attrIdsV3 = new int[]{0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0};
    public static final int[] attrIdsW3 = new int[]{0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f04000d, 0x7f04001f, 0x7f040021, 0x7f04002e, 0x7f0400e2, 0x7f0401ac, 0x7f0401ad, 0x7f040298, 0x7f0402fa, 0x7f0403a8};
    public static final int[] attrIdsX3 = new int[]{0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f0402c8, 0x7f04032f};
    public static final int[] attrIdsY3 = new int[]{0x7f04026e, 0x7f04026f, 0x7f040270, 0x7f040271, 0x7f040272, 0x7f040273};
    public static final int[] attrIdsZ3 = new int[]{0x7f040030, 0x7f040129, 0x7f040282, 0x7f040284, 0x7f0402b2, 0x7f0403b7};
    public static final int[] attrIdsBigA3 = new int[]{0x7f04029a, 0x7f04029d};
    public static final int[] attrIdsBigB3 = new int[]{0x7f040034, 0x7f040108, 0x7f0401e0, 0x7f040274, 0x7f040283, 0x7f0402fe};
    public static final int[] attrIdsBigC3 = new int[]{0x7f040117, 0x7f0401e1};
    public static final int[] attrIdsBigD3 = new int[]{0x7f04035c, 0x7f04035d, 0x7f04035e};
    public static final int[] attrIdsBigE3 = new int[]{0x7f04004b, 0x7f04013a, 0x7f0401bd, 0x7f0401c2, 0x7f0401c3, 0x7f0401c6, 0x7f0401d2, 0x7f0401d3, 0x7f0401d4, 0x7f0401dd, 0x7f040267};
    public static final int[] attrIdsBigF3 = new int[]{0x7f040192, 0x7f040268};
    public static final int[] attrIdsBigG3 = new int[]{0x10100d4, 0x10100dd, 0x101011f, 0x7f04013a, 0x7f040192, 0x7f0401bd, 0x7f0401bf, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c7, 0x7f0401c8, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb, 0x7f0401cc, 0x7f0401cd, 0x7f0401d1, 0x7f0401d4, 0x7f040267, 0x7f0402f3, 0x7f0402f6};
    public static final int[] attrIdsBigH3 = new int[]{0x7f0400b1, 0x7f04035b};
    public static final int[] attrIdsBigI3 = new int[]{0x7f040126, 0x7f040127, 0x7f040128, 0x7f040222, 0x7f04025d, 0x7f040264, 0x7f040288, 0x7f040294, 0x7f04029e, 0x7f0403a9, 0x7f0403aa, 0x7f0403ab};
    public static final int[] attrIdsBigJ3 = new int[]{0x1010176, 0x10102c9, 0x7f0402a0};
    /**
     * A one-entry array holding 0x7f040324, so 0 is its only valid position.
     */
    public static final int[] attrIdsBigK3 = new int[]{0x7f040324};
    public static final int[] attrIdsBigL3 = new int[]{0x10100dc, 0x101031f, 0x7f040207, 0x7f040283, 0x7f0403c7};
    public static final int[] attrIdsBigM3 = new int[]{0x7f040258};
    public static final int[] attrIdsBigO3 = new int[]{0x7f04026b, 0x7f0403c4};
    public static final int[] attrIdsBigP3 = new int[]{0x7f0402a2, 0x7f0402a8};
    public static final int[] attrIdsBigQ3 = new int[]{0x10100c4, 0x10100eb, 0x10100f1, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040166, 0x7f0401e2, 0x7f0402db, 0x7f040314, 0x7f04031a};
    public static final int[] attrIdsBigR3 = new int[]{0x7f0401ba};
    public static final int[] attrIdsBigS3 = new int[]{0x7f04005d};
    public static final int[] attrIdsBigU3 = new int[]{0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f0400b6, 0x7f0400db, 0x7f040118, 0x7f04018f, 0x7f0401ae, 0x7f0401df, 0x7f0402cc, 0x7f0402cd, 0x7f0402eb, 0x7f0402ec, 0x7f040331, 0x7f04033a, 0x7f0403c8};
    public static final int[] attrIdsBigV3 = new int[]{0x7f0400f5, 0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fb, 0x7f0400fc, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff};
    public static final int[] attrIdsG4 = new int[]{0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0400ec, 0x7f0400ed, 0x7f0400ee, 0x7f0400ef, 0x7f0402f3, 0x7f0402f6, 0x7f04032d, 0x7f04032e};
    public static final int[] attrIdsQ4 = new int[]{0x101000e, 0x1010024, 0x1010146, 0x10102de, 0x10102df, 0x7f040190, 0x7f040191, 0x7f0401db, 0x7f0401dc, 0x7f040380, 0x7f040381, 0x7f040382, 0x7f040383, 0x7f040384, 0x7f040388, 0x7f040389, 0x7f04038a, 0x7f04038e, 0x7f0403ae, 0x7f0403af, 0x7f0403b0, 0x7f0403b2};
    public static final int[] attrIdsR4 = new int[]{0x7f040311, 0x7f040312, 0x7f040313};
    public static final int[] attrIdsS4 = new int[]{0x101011f, 0x7f040020, 0x7f040031, 0x7f040048, 0x7f04004b, 0x7f04004c, 0x7f04013a, 0x7f04025e};
    public static final int[] attrIdsBigB4 = new int[]{0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f0402c3};
    public static final int[] attrIdsBigC4 = new int[]{0x10100d0, 0x7f0400e0};
    public static final int[] attrIdsBigD4 = new int[]{0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d};
    /**
     * Holds only 0x1010199, which is also attrIdsI[1] and attrIdsJ[0].
     */
    public static final int[] attrIdsBigE4 = new int[]{0x1010199};
    public static final int[] attrIdsBigF4 = new int[]{0x7f040119};
    public static final int[] attrIdsBigG4 = new int[]{0x1010124, 0x1010125, 0x1010142, 0x7f0402ff, 0x7f040318, 0x7f04033c, 0x7f04033d, 0x7f04033f, 0x7f040385, 0x7f040386, 0x7f040387, 0x7f0403ad, 0x7f0403b4, 0x7f0403b5};
    public static final int[] attrIdsBigH4 = new int[]{0x7f0403c1};
    public static final int[] attrIdsBigI4 = new int[]{0x1010002, 0x10100f2, 0x101014f};
    public static final int[] attrIdsBigJ4 = new int[]{0x7f040340, 0x7f040341, 0x7f040342, 0x7f040343, 0x7f040344, 0x7f040345, 0x7f040346, 0x7f040347, 0x7f040348, 0x7f040349, 0x7f04034a, 0x7f04034b, 0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352, 0x7f040353, 0x7f040354, 0x7f040355, 0x7f040356, 0x7f040358, 0x7f040359, 0x7f04035a};
    public static final int[] attrIdsBigK4 = new int[]{0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f04017d, 0x7f040187, 0x7f04035f, 0x7f04037b};
    public static final int[] attrIdsBigY4 = new int[]{0x7f040379};
    /**
     * 65 entries: five values from the 0x0101 range, then mostly unbroken runs of 0x7f04 values,
     * such as 0x7f04006b to 0x7f040075. A single gap inside a run, for example 0x7f040144 to
     * 0x7f040146 being absent, means every later position is lower than a full run would give.
     */
    public static final int[] attrIdsA5 = new int[]{0x101000e, 0x101009a, 0x101011f, 0x101013f, 0x1010150, 0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075, 0x7f040101, 0x7f040102, 0x7f040103, 0x7f040104, 0x7f040105, 0x7f040106, 0x7f04013e, 0x7f04013f, 0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143, 0x7f040147, 0x7f040148, 0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c, 0x7f04014d, 0x7f040150, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a1, 0x7f0402ad, 0x7f0402ae, 0x7f0402af, 0x7f0402b0, 0x7f0402b1, 0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402f3, 0x7f0402f6, 0x7f04031f, 0x7f040320, 0x7f040321, 0x7f040322, 0x7f040323, 0x7f040337, 0x7f040338, 0x7f040339};
    public static final int[] attrIdsM6 = new int[]{0x1010034, 0x7f040144, 0x7f040145};
    public static final int[] attrIdsQ6 = new int[]{0x10100af, 0x1010140, 0x7f04007e, 0x7f0400be, 0x7f0400bf, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f040235, 0x7f040236, 0x7f04025f, 0x7f040267, 0x7f04028e, 0x7f04028f, 0x7f0402c3, 0x7f040332, 0x7f040334, 0x7f040335, 0x7f040395, 0x7f040399, 0x7f04039a, 0x7f04039b, 0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f04039f, 0x7f0403a0};
    public static final int[] attrIdsR6 = new int[]{0x1010034, 0x10100d5, 0x10100f6, 0x101013f, 0x1010140, 0x101014f, 0x7f04004b};
    /**
     * Eleven values, all from the 0x0101 range and all also present in attrIdsI2, one position
     * lower here. Position 0 is 0x1010320 here but position 1 in attrIdsI2.
     */
    public static final int[] attrIdsS6 = new int[]{0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440};
    public static final int[] attrIdsT6 = new int[]{0x10100d0, 0x7f040040, 0x7f0400dd, 0x7f0400de, 0x7f040136, 0x7f0401e1, 0x7f040280, 0x7f0402b2, 0x7f04031b, 0x7f0403b6, 0x7f0403b8};
    public static final int[] attrIdsU6 = new int[]{0x7f0400e0, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f0402d8};
    public static final int[] attrIdsV6 = new int[]{0x1010000, 0x10100da, 0x7f0402a4, 0x7f0402a7, 0x7f04037d};
    public static final int[] attrIdsW6 = new int[]{0x10100d4, 0x7f04004b, 0x7f04004c};
    /**
     * Holds only 0x10100c4. That value is the first entry of attrIdsR1, attrIdsS1, attrIdsU1,
     * attrIdsN2 and attrIdsBigQ3, and the second entry of attrIdsO2 after 0x10100af.
     */
    public static final int[] attrIdsX6 = new int[]{0x10100c4};
    /**
     * Three ascending values from the 0x0101 range: 0x10100d0, 0x10100f2 and 0x10100f3. 0x10100d0
     * is also the first entry of attrIdsI, attrIdsBigC4 and attrIdsT6.
     */
    public static final int[] attrIdsY6 = new int[]{0x10100d0, 0x10100f2, 0x10100f3};
}
