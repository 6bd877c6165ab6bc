/*
 * Holds integer constants and integer arrays and contains no methods, so every value is fixed when
 * the class is initialized. Each constant named ATTRS_N_INDEX_k holds the number k, and its range
 * matches the length of the array ATTRS_N. For example, ATTRS_20 has 27 entries and its constants
 * run from 0 to 26, so the constant works as a subscript into that one array:
 * ATTRS_20[ATTRS_20_INDEX_3] reads 2130903133. The constants come first and the arrays after them,
 * each block in ascending order of N. Many arrays have no index constants at all, and some groups
 * skip positions, so only some entries can be reached by name.
 */
package app.ui.resources;

/**
 * The class is abstract and has only static members, so it is never instantiated; code reaches
 * each value through the class name. Each int constant is static final and set from a literal,
 * which makes it a compile-time constant. Java copies such values into the classes that use them
 * when those classes are compiled, so changing a number here does not reach them until they are
 * compiled again. The arrays are not compile-time constants: they are built once when the class is
 * initialized, and every reader shares the same array objects.
 */
public abstract class ResourceIds {
  /**
   * The ATTRS_20 group names all 27 positions of ATTRS_20 without a gap, from 0 to 26. Its largest
   * constant, 26, selects the last entry, 2130904393. Any subscript of 27 or more throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int ATTRS_20_INDEX_0 = 0;
  public static final int ATTRS_20_INDEX_1 = 1;
  public static final int ATTRS_20_INDEX_2 = 2;
  public static final int ATTRS_20_INDEX_3 = 3;
  public static final int ATTRS_20_INDEX_4 = 4;
  public static final int ATTRS_20_INDEX_5 = 5;
  public static final int ATTRS_20_INDEX_6 = 6;
  public static final int ATTRS_20_INDEX_7 = 7;
  public static final int ATTRS_20_INDEX_8 = 8;
  public static final int ATTRS_20_INDEX_9 = 9;
  public static final int ATTRS_20_INDEX_10 = 10;
  public static final int ATTRS_20_INDEX_11 = 11;
  public static final int ATTRS_20_INDEX_12 = 12;
  public static final int ATTRS_20_INDEX_13 = 13;
  public static final int ATTRS_20_INDEX_14 = 14;
  public static final int ATTRS_20_INDEX_15 = 15;
  public static final int ATTRS_20_INDEX_16 = 16;
  public static final int ATTRS_20_INDEX_17 = 17;
  public static final int ATTRS_20_INDEX_18 = 18;
  public static final int ATTRS_20_INDEX_19 = 19;
  public static final int ATTRS_20_INDEX_20 = 20;
  public static final int ATTRS_20_INDEX_21 = 21;
  public static final int ATTRS_20_INDEX_22 = 22;
  public static final int ATTRS_20_INDEX_23 = 23;
  public static final int ATTRS_20_INDEX_24 = 24;
  public static final int ATTRS_20_INDEX_25 = 25;
  public static final int ATTRS_20_INDEX_26 = 26;
  /**
   * The ATTRS_23 constants cover only positions 0 to 2 of the five-entry ATTRS_23.
   * ATTRS_23_INDEX_2 selects 2130903673, and positions 3 and 4 (2130904090 and 2130904098) have no
   * name here. Index constants from different groups share the same numbers: ATTRS_23_INDEX_0 and
   * ATTRS_24_INDEX_0 are both 0. The compiler therefore cannot tell when a constant is used with
   * the wrong array; the mistake just reads a different entry.
   */
  public static final int ATTRS_23_INDEX_0 = 0;
  public static final int ATTRS_23_INDEX_1 = 1;
  public static final int ATTRS_23_INDEX_2 = 2;
  /**
   * ATTRS_24 has 24 entries. This group names positions 0 through 21 and 23, so position 22
   * (2130904098) has no constant. ATTRS_24_INDEX_23 selects the last entry, 2130904103, and
   * ATTRS_24_INDEX_21 selects 2130904090.
   */
  public static final int ATTRS_24_INDEX_0 = 0;
  public static final int ATTRS_24_INDEX_1 = 1;
  public static final int ATTRS_24_INDEX_2 = 2;
  public static final int ATTRS_24_INDEX_3 = 3;
  public static final int ATTRS_24_INDEX_4 = 4;
  public static final int ATTRS_24_INDEX_5 = 5;
  public static final int ATTRS_24_INDEX_6 = 6;
  public static final int ATTRS_24_INDEX_7 = 7;
  public static final int ATTRS_24_INDEX_8 = 8;
  public static final int ATTRS_24_INDEX_9 = 9;
  public static final int ATTRS_24_INDEX_10 = 10;
  public static final int ATTRS_24_INDEX_11 = 11;
  public static final int ATTRS_24_INDEX_12 = 12;
  public static final int ATTRS_24_INDEX_13 = 13;
  public static final int ATTRS_24_INDEX_14 = 14;
  public static final int ATTRS_24_INDEX_15 = 15;
  public static final int ATTRS_24_INDEX_16 = 16;
  public static final int ATTRS_24_INDEX_17 = 17;
  public static final int ATTRS_24_INDEX_18 = 18;
  public static final int ATTRS_24_INDEX_19 = 19;
  public static final int ATTRS_24_INDEX_20 = 20;
  public static final int ATTRS_24_INDEX_21 = 21;
  public static final int ATTRS_24_INDEX_23 = 23;
  /**
   * Only position 0 of the eleven-entry ATTRS_28 is named, and it selects 2130903214. The other
   * ten entries, 2130903215 through 2130903224, can only be read with a literal subscript or by
   * iterating over the array.
   */
  public static final int ATTRS_28_INDEX_0 = 0;
  /**
   * ATTRS_30 holds 42 entries, and this group names positions 0 through 41 except 38.
   * ATTRS_30_INDEX_37 selects 2130904090, ATTRS_30_INDEX_39 selects 2130904109, and
   * ATTRS_30_INDEX_41 selects the last entry, 2130904294. Position 38 holds 2130904098.
   */
  public static final int ATTRS_30_INDEX_0 = 0;
  public static final int ATTRS_30_INDEX_1 = 1;
  public static final int ATTRS_30_INDEX_2 = 2;
  public static final int ATTRS_30_INDEX_3 = 3;
  public static final int ATTRS_30_INDEX_4 = 4;
  public static final int ATTRS_30_INDEX_5 = 5;
  public static final int ATTRS_30_INDEX_6 = 6;
  public static final int ATTRS_30_INDEX_7 = 7;
  public static final int ATTRS_30_INDEX_8 = 8;
  public static final int ATTRS_30_INDEX_9 = 9;
  public static final int ATTRS_30_INDEX_10 = 10;
  public static final int ATTRS_30_INDEX_11 = 11;
  public static final int ATTRS_30_INDEX_12 = 12;
  public static final int ATTRS_30_INDEX_13 = 13;
  public static final int ATTRS_30_INDEX_14 = 14;
  public static final int ATTRS_30_INDEX_15 = 15;
  public static final int ATTRS_30_INDEX_16 = 16;
  public static final int ATTRS_30_INDEX_17 = 17;
  public static final int ATTRS_30_INDEX_18 = 18;
  public static final int ATTRS_30_INDEX_19 = 19;
  public static final int ATTRS_30_INDEX_20 = 20;
  public static final int ATTRS_30_INDEX_21 = 21;
  public static final int ATTRS_30_INDEX_22 = 22;
  public static final int ATTRS_30_INDEX_23 = 23;
  public static final int ATTRS_30_INDEX_24 = 24;
  public static final int ATTRS_30_INDEX_25 = 25;
  public static final int ATTRS_30_INDEX_26 = 26;
  public static final int ATTRS_30_INDEX_27 = 27;
  public static final int ATTRS_30_INDEX_28 = 28;
  public static final int ATTRS_30_INDEX_29 = 29;
  public static final int ATTRS_30_INDEX_30 = 30;
  public static final int ATTRS_30_INDEX_31 = 31;
  public static final int ATTRS_30_INDEX_32 = 32;
  public static final int ATTRS_30_INDEX_33 = 33;
  public static final int ATTRS_30_INDEX_34 = 34;
  public static final int ATTRS_30_INDEX_35 = 35;
  public static final int ATTRS_30_INDEX_36 = 36;
  public static final int ATTRS_30_INDEX_37 = 37;
  /**
   * The ATTRS_30 constants jump from 37 to 39 here. Code that assumes the group is contiguous and
   * steps through it by adding one to the previous constant would not find a name for 38.
   */
  public static final int ATTRS_30_INDEX_39 = 39;
  public static final int ATTRS_30_INDEX_40 = 40;
  public static final int ATTRS_30_INDEX_41 = 41;
  /**
   * Both entries of the two-entry ATTRS_33 are named. ATTRS_33_INDEX_1 selects 2130903277.
   */
  public static final int ATTRS_33_INDEX_0 = 0;
  public static final int ATTRS_33_INDEX_1 = 1;
  /**
   * ATTRS_34 has three entries, and all three are named. ATTRS_34_INDEX_1 selects 2130903860,
   * which is also the only entry of ATTRS_108, where it sits at position 0.
   */
  public static final int ATTRS_34_INDEX_0 = 0;
  public static final int ATTRS_34_INDEX_1 = 1;
  public static final int ATTRS_34_INDEX_2 = 2;
  /**
   * ATTRS_48 has seven entries, and this group names every position except 1. Position 1 holds
   * 2130903484, the same value that ATTRS_47 holds at position 0 and ATTRS_1 holds at position 12.
   * Because one value sits at different positions in different arrays, its position must come from
   * the constant of the array being read.
   */
  public static final int ATTRS_48_INDEX_0 = 0;
  public static final int ATTRS_48_INDEX_2 = 2;
  public static final int ATTRS_48_INDEX_3 = 3;
  public static final int ATTRS_48_INDEX_4 = 4;
  public static final int ATTRS_48_INDEX_5 = 5;
  public static final int ATTRS_48_INDEX_6 = 6;
  /**
   * Both entries of ATTRS_49 are named, 2130903153 at 0 and 2130903154 at 1.
   */
  public static final int ATTRS_49_INDEX_0 = 0;
  public static final int ATTRS_49_INDEX_1 = 1;
  /**
   * ATTRS_51 contains only 2130903153. That is the same value as ATTRS_49 at position 0, so
   * ATTRS_51[ATTRS_51_INDEX_0] and ATTRS_49[ATTRS_49_INDEX_0] yield the same number.
   */
  public static final int ATTRS_51_INDEX_0 = 0;
  /**
   * All three positions of ATTRS_55 are named. ATTRS_55_INDEX_2 selects 2130903602.
   */
  public static final int ATTRS_55_INDEX_0 = 0;
  public static final int ATTRS_55_INDEX_1 = 1;
  public static final int ATTRS_55_INDEX_2 = 2;
  /**
   * ATTRS_74 has seven entries, and all are named from 0 to 6. ATTRS_74_INDEX_6 selects
   * 2130904120.
   */
  public static final int ATTRS_74_INDEX_0 = 0;
  public static final int ATTRS_74_INDEX_1 = 1;
  public static final int ATTRS_74_INDEX_2 = 2;
  public static final int ATTRS_74_INDEX_3 = 3;
  public static final int ATTRS_74_INDEX_4 = 4;
  public static final int ATTRS_74_INDEX_5 = 5;
  public static final int ATTRS_74_INDEX_6 = 6;
  /**
   * ATTRS_75 has 22 entries. This group names positions 0 to 16 and then 19 to 21, so positions 17
   * and 18 (2130904090 and 2130904098) have no constant. ATTRS_75_INDEX_21 selects the last entry,
   * 2130904343.
   */
  public static final int ATTRS_75_INDEX_0 = 0;
  public static final int ATTRS_75_INDEX_1 = 1;
  public static final int ATTRS_75_INDEX_2 = 2;
  public static final int ATTRS_75_INDEX_3 = 3;
  public static final int ATTRS_75_INDEX_4 = 4;
  public static final int ATTRS_75_INDEX_5 = 5;
  public static final int ATTRS_75_INDEX_6 = 6;
  public static final int ATTRS_75_INDEX_7 = 7;
  public static final int ATTRS_75_INDEX_8 = 8;
  public static final int ATTRS_75_INDEX_9 = 9;
  public static final int ATTRS_75_INDEX_10 = 10;
  public static final int ATTRS_75_INDEX_11 = 11;
  public static final int ATTRS_75_INDEX_12 = 12;
  public static final int ATTRS_75_INDEX_13 = 13;
  public static final int ATTRS_75_INDEX_14 = 14;
  public static final int ATTRS_75_INDEX_15 = 15;
  public static final int ATTRS_75_INDEX_16 = 16;
  public static final int ATTRS_75_INDEX_19 = 19;
  public static final int ATTRS_75_INDEX_20 = 20;
  public static final int ATTRS_75_INDEX_21 = 21;
  /**
   * All four entries of ATTRS_76 are named. ATTRS_76_INDEX_0 selects 16842766, and
   * ATTRS_76_INDEX_3 selects 2130904124.
   */
  public static final int ATTRS_76_INDEX_0 = 0;
  public static final int ATTRS_76_INDEX_1 = 1;
  public static final int ATTRS_76_INDEX_2 = 2;
  public static final int ATTRS_76_INDEX_3 = 3;
  /**
   * ATTRS_77 has eleven entries, and this group starts at 1. Positions 0 (16843277) and 6
   * (2130903964) are unnamed. ATTRS_77_INDEX_7 selects 2130904048, and ATTRS_77_INDEX_10 selects
   * 2130904421.
   */
  public static final int ATTRS_77_INDEX_1 = 1;
  public static final int ATTRS_77_INDEX_2 = 2;
  public static final int ATTRS_77_INDEX_3 = 3;
  public static final int ATTRS_77_INDEX_4 = 4;
  public static final int ATTRS_77_INDEX_5 = 5;
  public static final int ATTRS_77_INDEX_7 = 7;
  public static final int ATTRS_77_INDEX_8 = 8;
  public static final int ATTRS_77_INDEX_9 = 9;
  public static final int ATTRS_77_INDEX_10 = 10;
  /**
   * All ten positions of ATTRS_78 are named. Its first four entries, 16843191 to 16843194, equal
   * ATTRS_75 at positions 1 to 4, so the same value has an index one lower in ATTRS_78 than in
   * ATTRS_75.
   */
  public static final int ATTRS_78_INDEX_0 = 0;
  public static final int ATTRS_78_INDEX_1 = 1;
  public static final int ATTRS_78_INDEX_2 = 2;
  public static final int ATTRS_78_INDEX_3 = 3;
  public static final int ATTRS_78_INDEX_4 = 4;
  public static final int ATTRS_78_INDEX_5 = 5;
  public static final int ATTRS_78_INDEX_6 = 6;
  public static final int ATTRS_78_INDEX_7 = 7;
  public static final int ATTRS_78_INDEX_8 = 8;
  public static final int ATTRS_78_INDEX_9 = 9;
  /**
   * ATTRS_80 has eleven entries, and this group names all of them except position 5, which holds
   * 2130903203. ATTRS_80_INDEX_10 selects 2130904389, the value that ATTRS_83 holds at position 1.
   */
  public static final int ATTRS_80_INDEX_0 = 0;
  public static final int ATTRS_80_INDEX_1 = 1;
  public static final int ATTRS_80_INDEX_2 = 2;
  public static final int ATTRS_80_INDEX_3 = 3;
  public static final int ATTRS_80_INDEX_4 = 4;
  public static final int ATTRS_80_INDEX_6 = 6;
  public static final int ATTRS_80_INDEX_7 = 7;
  public static final int ATTRS_80_INDEX_8 = 8;
  public static final int ATTRS_80_INDEX_9 = 9;
  public static final int ATTRS_80_INDEX_10 = 10;
  /**
   * Both entries of ATTRS_83 are named: 2130903203 at 0 and 2130904389 at 1.
   */
  public static final int ATTRS_83_INDEX_0 = 0;
  public static final int ATTRS_83_INDEX_1 = 1;
  /**
   * ATTRS_84 contains exactly 2130904090 and 2130904098. That same pair appears together in many
   * larger arrays, including ATTRS_23, ATTRS_24, ATTRS_30, ATTRS_75 and ATTRS_133.
   */
  public static final int ATTRS_84_INDEX_0 = 0;
  public static final int ATTRS_84_INDEX_1 = 1;
  /**
   * ATTRS_86 and ATTRS_87 each have three entries, and every position is named. The two arrays
   * differ only at position 0, so index 1 and index 2 read equal values from either one.
   */
  public static final int ATTRS_86_INDEX_0 = 0;
  public static final int ATTRS_86_INDEX_1 = 1;
  public static final int ATTRS_86_INDEX_2 = 2;
  public static final int ATTRS_87_INDEX_0 = 0;
  public static final int ATTRS_87_INDEX_1 = 1;
  public static final int ATTRS_87_INDEX_2 = 2;
  /**
   * ATTRS_89 has five entries, and all are named. ATTRS_89_INDEX_4 selects 2130904329.
   */
  public static final int ATTRS_89_INDEX_0 = 0;
  public static final int ATTRS_89_INDEX_1 = 1;
  public static final int ATTRS_89_INDEX_2 = 2;
  public static final int ATTRS_89_INDEX_3 = 3;
  public static final int ATTRS_89_INDEX_4 = 4;
  /**
   * ATTRS_99 has five entries, and all are named. ATTRS_99_INDEX_4 selects 2130904090.
   */
  public static final int ATTRS_99_INDEX_0 = 0;
  public static final int ATTRS_99_INDEX_1 = 1;
  public static final int ATTRS_99_INDEX_2 = 2;
  public static final int ATTRS_99_INDEX_3 = 3;
  public static final int ATTRS_99_INDEX_4 = 4;
  /**
   * All sixteen positions of ATTRS_100 are named, with no gap. ATTRS_100_INDEX_2 selects
   * 2130903484, and ATTRS_100_INDEX_15 selects the last entry, 2130903890.
   */
  public static final int ATTRS_100_INDEX_0 = 0;
  public static final int ATTRS_100_INDEX_1 = 1;
  public static final int ATTRS_100_INDEX_2 = 2;
  public static final int ATTRS_100_INDEX_3 = 3;
  public static final int ATTRS_100_INDEX_4 = 4;
  public static final int ATTRS_100_INDEX_5 = 5;
  public static final int ATTRS_100_INDEX_6 = 6;
  public static final int ATTRS_100_INDEX_7 = 7;
  public static final int ATTRS_100_INDEX_8 = 8;
  public static final int ATTRS_100_INDEX_9 = 9;
  public static final int ATTRS_100_INDEX_10 = 10;
  public static final int ATTRS_100_INDEX_11 = 11;
  public static final int ATTRS_100_INDEX_12 = 12;
  public static final int ATTRS_100_INDEX_13 = 13;
  public static final int ATTRS_100_INDEX_14 = 14;
  public static final int ATTRS_100_INDEX_15 = 15;
  /**
   * ATTRS_102 has 36 entries. This group starts at 1 and leaves out 29 and 30. Position 0 holds
   * 16842931, and positions 29 and 30 hold 2130904090 and 2130904098. ATTRS_102_INDEX_35 selects
   * the last entry, 2130904352.
   */
  public static final int ATTRS_102_INDEX_1 = 1;
  public static final int ATTRS_102_INDEX_2 = 2;
  public static final int ATTRS_102_INDEX_3 = 3;
  public static final int ATTRS_102_INDEX_4 = 4;
  public static final int ATTRS_102_INDEX_5 = 5;
  public static final int ATTRS_102_INDEX_6 = 6;
  public static final int ATTRS_102_INDEX_7 = 7;
  public static final int ATTRS_102_INDEX_8 = 8;
  public static final int ATTRS_102_INDEX_9 = 9;
  public static final int ATTRS_102_INDEX_10 = 10;
  public static final int ATTRS_102_INDEX_11 = 11;
  public static final int ATTRS_102_INDEX_12 = 12;
  public static final int ATTRS_102_INDEX_13 = 13;
  public static final int ATTRS_102_INDEX_14 = 14;
  public static final int ATTRS_102_INDEX_15 = 15;
  public static final int ATTRS_102_INDEX_16 = 16;
  public static final int ATTRS_102_INDEX_17 = 17;
  public static final int ATTRS_102_INDEX_18 = 18;
  public static final int ATTRS_102_INDEX_19 = 19;
  public static final int ATTRS_102_INDEX_20 = 20;
  public static final int ATTRS_102_INDEX_21 = 21;
  public static final int ATTRS_102_INDEX_22 = 22;
  public static final int ATTRS_102_INDEX_23 = 23;
  public static final int ATTRS_102_INDEX_24 = 24;
  public static final int ATTRS_102_INDEX_25 = 25;
  public static final int ATTRS_102_INDEX_26 = 26;
  public static final int ATTRS_102_INDEX_27 = 27;
  public static final int ATTRS_102_INDEX_28 = 28;
  /**
   * The ATTRS_102 constants skip from 28 to 31 here. ATTRS_102_INDEX_31 selects 2130904173.
   */
  public static final int ATTRS_102_INDEX_31 = 31;
  public static final int ATTRS_102_INDEX_32 = 32;
  public static final int ATTRS_102_INDEX_33 = 33;
  public static final int ATTRS_102_INDEX_34 = 34;
  public static final int ATTRS_102_INDEX_35 = 35;
  /**
   * ATTRS_108, ATTRS_112 and ATTRS_113 each hold one entry, so index 0 is their only valid
   * subscript. ATTRS_111 has twelve entries, but only position 0, which holds 16842948, is named.
   */
  public static final int ATTRS_108_INDEX_0 = 0;
  public static final int ATTRS_111_INDEX_0 = 0;
  public static final int ATTRS_112_INDEX_0 = 0;
  public static final int ATTRS_113_INDEX_0 = 0;
  /**
   * All ten entries of ATTRS_116 are named in order. ATTRS_116_INDEX_5 selects 2130903396, because
   * the array has no 2130903395 between positions 4 and 5.
   */
  public static final int ATTRS_116_INDEX_0 = 0;
  public static final int ATTRS_116_INDEX_1 = 1;
  public static final int ATTRS_116_INDEX_2 = 2;
  public static final int ATTRS_116_INDEX_3 = 3;
  public static final int ATTRS_116_INDEX_4 = 4;
  public static final int ATTRS_116_INDEX_5 = 5;
  public static final int ATTRS_116_INDEX_6 = 6;
  public static final int ATTRS_116_INDEX_7 = 7;
  public static final int ATTRS_116_INDEX_8 = 8;
  public static final int ATTRS_116_INDEX_9 = 9;
  /**
   * ATTRS_118 has eight entries, and only positions 2 to 6 are named. ATTRS_118_INDEX_2 selects
   * 16843840, and ATTRS_118_INDEX_6 selects 2130904090. At positions 2 to 4, ATTRS_118 and
   * ATTRS_24 hold the same values.
   */
  public static final int ATTRS_118_INDEX_2 = 2;
  public static final int ATTRS_118_INDEX_3 = 3;
  public static final int ATTRS_118_INDEX_4 = 4;
  public static final int ATTRS_118_INDEX_5 = 5;
  public static final int ATTRS_118_INDEX_6 = 6;
  /**
   * All ten positions of ATTRS_121 are named. ATTRS_121_INDEX_0 selects 16843039, and
   * ATTRS_121_INDEX_9 selects 2130904098.
   */
  public static final int ATTRS_121_INDEX_0 = 0;
  public static final int ATTRS_121_INDEX_1 = 1;
  public static final int ATTRS_121_INDEX_2 = 2;
  public static final int ATTRS_121_INDEX_3 = 3;
  public static final int ATTRS_121_INDEX_4 = 4;
  public static final int ATTRS_121_INDEX_5 = 5;
  public static final int ATTRS_121_INDEX_6 = 6;
  public static final int ATTRS_121_INDEX_7 = 7;
  public static final int ATTRS_121_INDEX_8 = 8;
  public static final int ATTRS_121_INDEX_9 = 9;
  /**
   * ATTRS_131 has sixteen entries. Positions 0 to 10 are named, then 12 and 14. ATTRS_131_INDEX_12
   * selects 2130903589, and ATTRS_131_INDEX_14 selects 2130904234. Positions 11, 13 and 15 have no
   * constant.
   */
  public static final int ATTRS_131_INDEX_0 = 0;
  public static final int ATTRS_131_INDEX_1 = 1;
  public static final int ATTRS_131_INDEX_2 = 2;
  public static final int ATTRS_131_INDEX_3 = 3;
  public static final int ATTRS_131_INDEX_4 = 4;
  public static final int ATTRS_131_INDEX_5 = 5;
  public static final int ATTRS_131_INDEX_6 = 6;
  public static final int ATTRS_131_INDEX_7 = 7;
  public static final int ATTRS_131_INDEX_8 = 8;
  public static final int ATTRS_131_INDEX_9 = 9;
  public static final int ATTRS_131_INDEX_10 = 10;
  public static final int ATTRS_131_INDEX_12 = 12;
  public static final int ATTRS_131_INDEX_14 = 14;
  /**
   * ATTRS_132 has one entry, 2130904284, and this is its only valid index.
   */
  public static final int ATTRS_132_INDEX_0 = 0;
  /**
   * ATTRS_133 has 74 entries, the largest group of names here. The constants run from 0 to 73 and
   * skip 62 and 63, the positions of 2130904090 and 2130904098. ATTRS_133_INDEX_64 selects
   * 2130904148, and ATTRS_133_INDEX_73 selects the last entry, 2130904186.
   */
  public static final int ATTRS_133_INDEX_0 = 0;
  public static final int ATTRS_133_INDEX_1 = 1;
  public static final int ATTRS_133_INDEX_2 = 2;
  public static final int ATTRS_133_INDEX_3 = 3;
  public static final int ATTRS_133_INDEX_4 = 4;
  public static final int ATTRS_133_INDEX_5 = 5;
  public static final int ATTRS_133_INDEX_6 = 6;
  public static final int ATTRS_133_INDEX_7 = 7;
  public static final int ATTRS_133_INDEX_8 = 8;
  public static final int ATTRS_133_INDEX_9 = 9;
  public static final int ATTRS_133_INDEX_10 = 10;
  public static final int ATTRS_133_INDEX_11 = 11;
  public static final int ATTRS_133_INDEX_12 = 12;
  public static final int ATTRS_133_INDEX_13 = 13;
  public static final int ATTRS_133_INDEX_14 = 14;
  public static final int ATTRS_133_INDEX_15 = 15;
  public static final int ATTRS_133_INDEX_16 = 16;
  public static final int ATTRS_133_INDEX_17 = 17;
  public static final int ATTRS_133_INDEX_18 = 18;
  public static final int ATTRS_133_INDEX_19 = 19;
  public static final int ATTRS_133_INDEX_20 = 20;
  public static final int ATTRS_133_INDEX_21 = 21;
  public static final int ATTRS_133_INDEX_22 = 22;
  public static final int ATTRS_133_INDEX_23 = 23;
  public static final int ATTRS_133_INDEX_24 = 24;
  public static final int ATTRS_133_INDEX_25 = 25;
  public static final int ATTRS_133_INDEX_26 = 26;
  public static final int ATTRS_133_INDEX_27 = 27;
  public static final int ATTRS_133_INDEX_28 = 28;
  public static final int ATTRS_133_INDEX_29 = 29;
  public static final int ATTRS_133_INDEX_30 = 30;
  public static final int ATTRS_133_INDEX_31 = 31;
  public static final int ATTRS_133_INDEX_32 = 32;
  public static final int ATTRS_133_INDEX_33 = 33;
  public static final int ATTRS_133_INDEX_34 = 34;
  public static final int ATTRS_133_INDEX_35 = 35;
  public static final int ATTRS_133_INDEX_36 = 36;
  public static final int ATTRS_133_INDEX_37 = 37;
  public static final int ATTRS_133_INDEX_38 = 38;
  public static final int ATTRS_133_INDEX_39 = 39;
  public static final int ATTRS_133_INDEX_40 = 40;
  public static final int ATTRS_133_INDEX_41 = 41;
  public static final int ATTRS_133_INDEX_42 = 42;
  public static final int ATTRS_133_INDEX_43 = 43;
  public static final int ATTRS_133_INDEX_44 = 44;
  public static final int ATTRS_133_INDEX_45 = 45;
  public static final int ATTRS_133_INDEX_46 = 46;
  public static final int ATTRS_133_INDEX_47 = 47;
  public static final int ATTRS_133_INDEX_48 = 48;
  public static final int ATTRS_133_INDEX_49 = 49;
  public static final int ATTRS_133_INDEX_50 = 50;
  public static final int ATTRS_133_INDEX_51 = 51;
  public static final int ATTRS_133_INDEX_52 = 52;
  public static final int ATTRS_133_INDEX_53 = 53;
  public static final int ATTRS_133_INDEX_54 = 54;
  public static final int ATTRS_133_INDEX_55 = 55;
  public static final int ATTRS_133_INDEX_56 = 56;
  public static final int ATTRS_133_INDEX_57 = 57;
  public static final int ATTRS_133_INDEX_58 = 58;
  public static final int ATTRS_133_INDEX_59 = 59;
  public static final int ATTRS_133_INDEX_60 = 60;
  public static final int ATTRS_133_INDEX_61 = 61;
  public static final int ATTRS_133_INDEX_64 = 64;
  public static final int ATTRS_133_INDEX_65 = 65;
  public static final int ATTRS_133_INDEX_66 = 66;
  public static final int ATTRS_133_INDEX_67 = 67;
  public static final int ATTRS_133_INDEX_68 = 68;
  public static final int ATTRS_133_INDEX_69 = 69;
  public static final int ATTRS_133_INDEX_70 = 70;
  public static final int ATTRS_133_INDEX_71 = 71;
  public static final int ATTRS_133_INDEX_72 = 72;
  public static final int ATTRS_133_INDEX_73 = 73;
  /**
   * All three entries of ATTRS_134 are named. ATTRS_134_INDEX_0 selects 16842804, a value that
   * also opens ATTRS_18, ATTRS_87 and ATTRS_114.
   */
  public static final int ATTRS_134_INDEX_0 = 0;
  public static final int ATTRS_134_INDEX_1 = 1;
  public static final int ATTRS_134_INDEX_2 = 2;

  /**
   * The arrays are public static final, and final fixes only the reference, not the contents.
   * Storing into an element changes it for all code that reads the array. None of ATTRS_1 through
   * ATTRS_19 has index constants, so their entries are reached by literal subscripts or by
   * iteration. ATTRS_1 has 29 entries in ascending order.
   */
  public static final int[] ATTRS_1 = { 2130903121, 2130903128, 2130903129, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903418, 2130903449, 2130903450, 2130903484, 2130903613, 2130903621, 2130903627, 2130903628, 2130903632, 2130903653, 2130903679, 2130903806, 2130903958, 2130904019, 2130904038, 2130904039, 2130904178, 2130904182, 2130904328, 2130904342 };

  /**
   * ATTRS_2 holds a single value, 16842931. The same value is the first entry of ATTRS_44,
   * ATTRS_69 and ATTRS_102.
   */
  public static final int[] ATTRS_2 = { 16842931 };

  /**
   * ATTRS_3 holds the single value 16843071. ATTRS_27 holds it at position 0 and ATTRS_133 at
   * position 3.
   */
  public static final int[] ATTRS_3 = { 16843071 };

  /**
   * ATTRS_4 is empty: its length is 0, any subscript throws ArrayIndexOutOfBoundsException, and a
   * loop over it does nothing. ATTRS_14 is also empty.
   */
  public static final int[] ATTRS_4 = { };

  /**
   * ATTRS_5 repeats two values from the start of ATTRS_1 and two from its end, and adds 2130903285
   * and 2130903613.
   */
  public static final int[] ATTRS_5 = { 2130903121, 2130903128, 2130903285, 2130903613, 2130904182, 2130904342 };

  public static final int[] ATTRS_6 = { 2130903517, 2130903660 };

  public static final int[] ATTRS_7 = { 16842994, 2130903196, 2130903199, 2130903795, 2130903796, 2130903953, 2130904113, 2130904121 };

  /**
   * ATTRS_8 and ATTRS_124 hold the same six values in the same order, but they are separate array
   * objects. The == operator compares them as different, while java.util.Arrays.equals reports
   * them equal.
   */
  public static final int[] ATTRS_8 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] ATTRS_9 = { 16842960, 16843161 };

  /**
   * ATTRS_10 starts with 16843161, which is the second entry of ATTRS_9 and the only entry of
   * ATTRS_125.
   */
  public static final int[] ATTRS_10 = { 16843161, 16843849, 16843850, 16843851 };

  public static final int[] ATTRS_11 = { 16842964, 16843919, 16844096, 2130903484, 2130903518, 2130903784, 2130903785, 2130903786, 2130904167 };

  public static final int[] ATTRS_12 = { 2130904156, 2130904157, 2130904162, 2130904163 };

  public static final int[] ATTRS_13 = { 2130903780, 2130903781, 2130903782 };

  public static final int[] ATTRS_14 = { };

  public static final int[] ATTRS_15 = { 16843033, 2130904144, 2130904325, 2130904326 };

  public static final int[] ATTRS_16 = { 16843074, 2130904319, 2130904320, 2130904321 };

  public static final int[] ATTRS_17 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

  /**
   * ATTRS_18 ends with 2130903589, 2130903598, 2130904234 and 2130904289. ATTRS_131 holds the same
   * four values at positions 12 to 15.
   */
  public static final int[] ATTRS_18 = { 16842804, 2130903114, 2130903115, 2130903116, 2130903117, 2130903118, 2130903462, 2130903463, 2130903464, 2130903465, 2130903467, 2130903468, 2130903469, 2130903470, 2130903488, 2130903553, 2130903589, 2130903598, 2130903708, 2130903788, 2130904234, 2130904289 };

  /**
   * ATTRS_19 has no index constants, and it is the longest array before ATTRS_39. Its entries are
   * in ascending order, from 16842839 to 2130904418.
   */
  public static final int[] ATTRS_19 = { 16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903082, 2130903086, 2130903087, 2130903088, 2130903089, 2130903112, 2130903169, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903201, 2130903202, 2130903231, 2130903242, 2130903298, 2130903299, 2130903300, 2130903302, 2130903303, 2130903304, 2130903305, 2130903330, 2130903332, 2130903354, 2130903387, 2130903440, 2130903445, 2130903446, 2130903452, 2130903457, 2130903475, 2130903476, 2130903480, 2130903481, 2130903483, 2130903627, 2130903647, 2130903791, 2130903792, 2130903793, 2130903794, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903989, 2130903990, 2130903991, 2130904018, 2130904020, 2130904047, 2130904049, 2130904050, 2130904051, 2130904078, 2130904083, 2130904085, 2130904086, 2130904132, 2130904133, 2130904196, 2130904257, 2130904259, 2130904260, 2130904261, 2130904263, 2130904264, 2130904265, 2130904266, 2130904277, 2130904278, 2130904345, 2130904346, 2130904348, 2130904349, 2130904394, 2130904409, 2130904410, 2130904411, 2130904412, 2130904413, 2130904414, 2130904415, 2130904416, 2130904417, 2130904418 };

  /**
   * ATTRS_20 is the first array with index constants. Its 27 entries line up one to one with
   * ATTRS_20_INDEX_0 through ATTRS_20_INDEX_26.
   */
  public static final int[] ATTRS_20 = { 2130903110, 2130903122, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903629, 2130903630, 2130903707, 2130903882, 2130903886, 2130903966, 2130903968, 2130904392, 2130904393 };

  public static final int[] ATTRS_21 = { 16843065, 2130903618, 2130903654, 2130903659, 2130903897, 2130904104, 2130904106, 2130904357, 2130904360, 2130904367 };

  public static final int[] ATTRS_22 = { 2130903084, 2130903130, 2130903484, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903622, 2130903891, 2130903957, 2130903981, 2130903983, 2130903984, 2130904061 };

  /**
   * Only positions 0 to 2 of ATTRS_23's five entries have names. ATTRS_23[ATTRS_23_INDEX_1] reads
   * 2130903360.
   */
  public static final int[] ATTRS_23 = { 16843072, 2130903360, 2130903673, 2130904090, 2130904098 };

  /**
   * ATTRS_24 has 24 entries, and position 22 is the one without a constant. Its first five entries
   * also open ATTRS_118.
   */
  public static final int[] ATTRS_24 = { 16843039, 16843040, 16843840, 2130903130, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903161, 2130903162, 2130903163, 2130903164, 2130903606, 2130903829, 2130903830, 2130903831, 2130903981, 2130903983, 2130903984, 2130903988, 2130904090, 2130904098, 2130904103 };

  public static final int[] ATTRS_25 = { 2130903093 };

  public static final int[] ATTRS_26 = { 2130904046, 2130904101 };

  public static final int[] ATTRS_27 = { 16843071, 16843072, 2130903206, 2130903207, 2130903208, 2130903210, 2130903211, 2130903212, 2130903377, 2130903378, 2130903380, 2130903381, 2130903383 };

  /**
   * Only position 0 of ATTRS_28 is named. The array runs through eleven consecutive values, from
   * 2130903214 to 2130903224.
   */
  public static final int[] ATTRS_28 = { 2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223, 2130903224 };

  public static final int[] ATTRS_29 = { 16843016, 2130903228, 2130903229, 2130903230 };

  /**
   * ATTRS_30 has 42 entries. Only position 38, which holds 2130904098, is without an index
   * constant.
   */
  public static final int[] ATTRS_30 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903234, 2130903235, 2130903239, 2130903240, 2130903243, 2130903244, 2130903245, 2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903258, 2130903259, 2130903260, 2130903262, 2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903502, 2130903619, 2130903633, 2130903638, 2130904064, 2130904090, 2130904098, 2130904109, 2130904279, 2130904294 };

  public static final int[] ATTRS_31 = { 2130903233, 2130903254, 2130903255, 2130903256, 2130904087, 2130904122, 2130904124 };

  public static final int[] ATTRS_32 = { 2130903655, 2130903657, 2130903658 };

  /**
   * ATTRS_33 and ATTRS_34 have adjacent values at position 0, 2130903274 and 2130903275, but they
   * are different numbers, so each array's index must be used with that array.
   */
  public static final int[] ATTRS_33 = { 2130903274, 2130903277 };

  public static final int[] ATTRS_34 = { 2130903275, 2130903860, 2130904088 };

  public static final int[] ATTRS_35 = { 2130903289, 2130903290, 2130903291, 2130903384, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903535, 2130903600, 2130903885, 2130904072, 2130904074, 2130904168, 2130904328, 2130904330, 2130904331, 2130904338, 2130904341, 2130904344 };

  public static final int[] ATTRS_36 = { 2130903718, 2130903719 };

  public static final int[] ATTRS_37 = { 16843173, 16843551, 16844359, 2130903094, 2130903703 };

  public static final int[] ATTRS_38 = { 16843015, 2130903193, 2130903203, 2130903204 };

  /**
   * ATTRS_39, ATTRS_40 and ATTRS_42 are long arrays that share a large run of values, but they
   * differ in length and in some entries. A position valid for one does not name the same value in
   * the others, and none of the three has index constants here.
   */
  public static final int[] ATTRS_39 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903098, 2130903101, 2130903150, 2130903151, 2130903152, 2130903226, 2130903365, 2130903366, 2130903461, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903609, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903778, 2130903783, 2130903947, 2130903948, 2130903997, 2130904005, 2130904011, 2130904041, 2130904042, 2130904043, 2130904370, 2130904372, 2130904374, 2130904399 };

  public static final int[] ATTRS_40 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903150, 2130903151, 2130903152, 2130903226, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903362, 2130903365, 2130903366, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903609, 2130903712, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903778, 2130903779, 2130903783 };

  public static final int[] ATTRS_41 = { 2130903368, 2130904010 };

  public static final int[] ATTRS_42 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903098, 2130903101, 2130903150, 2130903151, 2130903152, 2130903226, 2130903361, 2130903365, 2130903366, 2130903438, 2130903461, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903609, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903762, 2130903763, 2130903764, 2130903765, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903778, 2130903783, 2130903947, 2130903948, 2130903997, 2130904005, 2130904011, 2130904043, 2130904372, 2130904374 };

  public static final int[] ATTRS_43 = { 2130903702, 2130904166 };

  public static final int[] ATTRS_44 = { 16842931, 2130903715, 2130903716, 2130903717, 2130903766, 2130903776, 2130903777 };

  public static final int[] ATTRS_45 = { 2130903109, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903419, 2130903420, 2130903421, 2130903893 };

  public static final int[] ATTRS_46 = { 2130903107, 2130903108, 2130903149, 2130903297, 2130903466, 2130903605, 2130904131, 2130904300 };

  public static final int[] ATTRS_47 = { 2130903484 };

  /**
   * ATTRS_48 holds seven entries, and position 1 is the only one with no constant.
   */
  public static final int[] ATTRS_48 = { 2130903288, 2130903484, 2130903528, 2130903529, 2130903619, 2130904109, 2130904114 };

  /**
   * ATTRS_49 and ATTRS_51 both start with 2130903153. ATTRS_49 adds 2130903154 at position 1.
   */
  public static final int[] ATTRS_49 = { 2130903153, 2130903154 };

  public static final int[] ATTRS_50 = { 16842766, 2130903130, 2130903131, 2130903168, 2130903484, 2130903502, 2130903543, 2130903544, 2130903619, 2130903631, 2130903884, 2130904036, 2130904064, 2130904090, 2130904098, 2130904109, 2130904387 };

  /**
   * ATTRS_51 has one entry, so ATTRS_51_INDEX_0 is its only valid subscript.
   */
  public static final int[] ATTRS_51 = { 2130903153 };

  public static final int[] ATTRS_52 = { 2130903690, 2130903789 };

  public static final int[] ATTRS_53 = { 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596 };

  public static final int[] ATTRS_54 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903588, 2130903597, 2130903598, 2130903599, 2130904379 };

  /**
   * ATTRS_55's three entries are all reachable by name, from 16843017 at 0 to 2130903602 at 2.
   */
  public static final int[] ATTRS_55 = { 16843017, 16843264, 2130903602 };

  /**
   * ATTRS_57 is ATTRS_56 without its middle entry, 16842960. As a result, 16842961 is at position
   * 1 in ATTRS_57 but at position 2 in ATTRS_56.
   */
  public static final int[] ATTRS_56 = { 16842755, 16842960, 16842961 };

  public static final int[] ATTRS_57 = { 16842755, 16842961 };

  public static final int[] ATTRS_58 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static final int[] ATTRS_59 = { 16843173, 16844052 };

  public static final int[] ATTRS_60 = { 2130903096, 2130903165, 2130903187, 2130903386, 2130903407, 2130903648, 2130903649, 2130903650, 2130903651, 2130903979, 2130904066, 2130904067, 2130904069, 2130904401 };

  public static final int[] ATTRS_61 = { 2130903829, 2130903830, 2130903831, 2130903981, 2130903983, 2130903984, 2130903986, 2130903988 };

  public static final int[] ATTRS_62 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903411, 2130903604, 2130903947, 2130903949, 2130904370, 2130904372, 2130904374 };

  /**
   * ATTRS_63 and ATTRS_65 both have 21 entries and share their first sixteen. They differ in the
   * last five, which are 2130904403 to 2130904407 in ATTRS_63 and 2130904402 to 2130904406 in
   * ATTRS_65.
   */
  public static final int[] ATTRS_63 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903411, 2130903604, 2130903947, 2130903949, 2130904372, 2130904374, 2130904403, 2130904404, 2130904405, 2130904406, 2130904407 };

  public static final int[] ATTRS_64 = { 2130903411, 2130903461, 2130903604, 2130903700, 2130903949, 2130903997, 2130903999, 2130904000, 2130904001, 2130904002, 2130904125, 2130904372 };

  public static final int[] ATTRS_65 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903411, 2130903604, 2130903947, 2130903949, 2130904372, 2130904374, 2130904402, 2130904403, 2130904404, 2130904405, 2130904406 };

  public static final int[] ATTRS_66 = { 2130903604, 2130903949, 2130903950, 2130903951, 2130903969, 2130903971, 2130903972, 2130904376, 2130904377, 2130904378, 2130904396, 2130904397, 2130904398 };

  public static final int[] ATTRS_67 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903150, 2130903151, 2130903152, 2130903226, 2130903365, 2130903366, 2130903609, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903778, 2130903783, 2130903883, 2130903888, 2130903896, 2130903900 };

  public static final int[] ATTRS_68 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903450, 2130903455, 2130903889, 2130904107 };

  public static final int[] ATTRS_69 = { 16842931, 16842996, 16842997, 16843137 };

  public static final int[] ATTRS_70 = { 2130903652, 2130903656, 2130904366 };

  public static final int[] ATTRS_71 = { 16843436, 16843437 };

  public static final int[] ATTRS_72 = { 2130903123, 2130903124, 2130903125, 2130903126, 2130903130 };

  public static final int[] ATTRS_73 = { 2130903832, 2130903833, 2130903834, 2130903835, 2130903836, 2130903837 };

  public static final int[] ATTRS_74 = { 16843296, 16843916, 2130903474, 2130904117, 2130904118, 2130904119, 2130904120 };

  /**
   * ATTRS_75 has 22 entries, and the values at positions 17 and 18 have no constants.
   */
  public static final int[] ATTRS_75 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903130, 2130903131, 2130903395, 2130903484, 2130903632, 2130903634, 2130903635, 2130903636, 2130903639, 2130903640, 2130904064, 2130904090, 2130904098, 2130904170, 2130904171, 2130904343 };

  /**
   * ATTRS_76's four entries are all named. Its last two, 2130904087 and 2130904124, also appear in
   * ATTRS_31.
   */
  public static final int[] ATTRS_76 = { 16842766, 2130903232, 2130904087, 2130904124 };

  /**
   * ATTRS_77's eleven entries are named except position 0, which holds 16843277, and position 6,
   * which holds 2130903964.
   */
  public static final int[] ATTRS_77 = { 16843277, 2130903130, 2130903424, 2130903425, 2130903426, 2130903427, 2130903964, 2130904048, 2130904419, 2130904420, 2130904421 };

  /**
   * ATTRS_78 has ten entries, and each has an index constant from 0 to 9.
   */
  public static final int[] ATTRS_78 = { 16843191, 16843192, 16843193, 16843194, 2130903671, 2130903683, 2130903684, 2130903691, 2130903692, 2130903697 };

  public static final int[] ATTRS_79 = { 16843237, 2130903209, 2130903234, 2130903236, 2130903237, 2130903238, 2130903239, 2130904064, 2130904090, 2130904098, 2130904158, 2130904170, 2130904171 };

  /**
   * ATTRS_80 has eleven entries, and position 5, which holds 2130903203, has no index constant.
   * The same value is reachable as ATTRS_83[ATTRS_83_INDEX_0].
   */
  public static final int[] ATTRS_80 = { 16843015, 2130903193, 2130903195, 2130903197, 2130903198, 2130903203, 2130903225, 2130903241, 2130903506, 2130903513, 2130904389 };

  public static final int[] ATTRS_81 = { 2130904159, 2130904161 };

  public static final int[] ATTRS_82 = { 2130903451, 2130903453, 2130903454, 2130903456, 2130903709 };

  /**
   * ATTRS_83 holds two values that also appear in ATTRS_80 at positions 5 and 10.
   */
  public static final int[] ATTRS_83 = { 2130903203, 2130904389 };

  /**
   * ATTRS_84 contains only the pair 2130904090 and 2130904098, with both positions named.
   */
  public static final int[] ATTRS_84 = { 2130904090, 2130904098 };

  public static final int[] ATTRS_85 = { 2130904304, 2130904305, 2130904306, 2130904307, 2130904361, 2130904362, 2130904363 };

  /**
   * ATTRS_86 and ATTRS_87 match at positions 1 and 2 and differ only in their first value.
   */
  public static final int[] ATTRS_86 = { 16843958, 16844159, 2130903788 };

  public static final int[] ATTRS_87 = { 16842804, 16844159, 2130903788 };

  public static final int[] ATTRS_88 = { 2130903130, 2130903276, 2130903701 };

  /**
   * ATTRS_89 has five entries, all named.
   */
  public static final int[] ATTRS_89 = { 2130903807, 2130903809, 2130903957, 2130904179, 2130904329 };

  public static final int[] ATTRS_90 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

  public static final int[] ATTRS_91 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903095, 2130903369, 2130903639, 2130903640, 2130903967, 2130904105, 2130904351 };

  public static final int[] ATTRS_92 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904035, 2130904172 };

  public static final int[] ATTRS_93 = { 2130903901, 2130903902, 2130903903, 2130903904, 2130903905, 2130903906 };

  public static final int[] ATTRS_94 = { 2130903098, 2130903101, 2130903461, 2130903946, 2130903948, 2130903997, 2130904041, 2130904042, 2130904043, 2130904372 };

  public static final int[] ATTRS_95 = { 2130903970, 2130903973 };

  public static final int[] ATTRS_96 = { 2130903104, 2130903408, 2130903712, 2130903907, 2130903947, 2130904110 };

  public static final int[] ATTRS_97 = { 2130903428, 2130903713 };

  public static final int[] ATTRS_98 = { 2130904231, 2130904232, 2130904233 };

  /**
   * ATTRS_99 has five entries, all named. Its last entry, 2130904090, is one of the values shared
   * by many arrays here.
   */
  public static final int[] ATTRS_99 = { 16843093, 16843097, 16843173, 2130903828, 2130904090 };

  /**
   * ATTRS_100 has sixteen entries, and each position from 0 to 15 has a constant.
   */
  public static final int[] ATTRS_100 = { 2130903080, 2130903130, 2130903484, 2130903669, 2130903670, 2130903675, 2130903676, 2130903680, 2130903681, 2130903682, 2130903694, 2130903695, 2130903696, 2130903697, 2130903706, 2130903890 };

  public static final int[] ATTRS_101 = { 2130903612, 2130903678, 2130903892, 2130903981, 2130903986, 2130903988, 2130904090, 2130904098 };

  /**
   * ATTRS_102 has 36 entries. Positions 0, 29 and 30 have no constants.
   */
  public static final int[] ATTRS_102 = { 16842931, 16842964, 16842973, 16843039, 2130903171, 2130903453, 2130903454, 2130903472, 2130903484, 2130903612, 2130903670, 2130903672, 2130903674, 2130903675, 2130903676, 2130903677, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903693, 2130903695, 2130903697, 2130903698, 2130903890, 2130904090, 2130904098, 2130904173, 2130904174, 2130904175, 2130904176, 2130904352 };

  public static final int[] ATTRS_103 = { 2130903273, 2130904229 };

  public static final int[] ATTRS_104 = { 2130903111, 2130903458, 2130903459, 2130903460, 2130903787, 2130903879, 2130903887, 2130903952, 2130903962, 2130903975, 2130904065, 2130904139, 2130904140, 2130904141, 2130904142, 2130904143, 2130904353, 2130904354, 2130904355 };

  public static final int[] ATTRS_105 = { 16843126, 16843465, 2130903978 };

  public static final int[] ATTRS_106 = { 2130904155 };

  public static final int[] ATTRS_107 = { 16842972, 16843551, 2130903754, 2130903947, 2130904399 };

  /**
   * ATTRS_108 holds only 2130903860, the middle value of ATTRS_34.
   */
  public static final int[] ATTRS_108 = { 2130903860 };

  public static final int[] ATTRS_109 = { 2130903898, 2130904391 };

  public static final int[] ATTRS_110 = { 2130903980, 2130903987 };

  /**
   * ATTRS_111 has twelve entries, and only the first has a constant.
   */
  public static final int[] ATTRS_111 = { 16842948, 16842987, 16842993, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903714, 2130904063, 2130904130, 2130904145 };

  public static final int[] ATTRS_112 = { 2130903662 };

  public static final int[] ATTRS_113 = { 2130903160 };

  public static final int[] ATTRS_114 = { 16842804, 16843087, 16843088, 2130903130, 2130903429, 2130903432, 2130903484, 2130903601, 2130903620, 2130903957, 2130904170, 2130904171, 2130904327 };

  public static final int[] ATTRS_115 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903099, 2130903100, 2130903113, 2130903120, 2130903130, 2130903278, 2130903359, 2130903431, 2130903607, 2130903612, 2130903620, 2130903641, 2130903711, 2130904044, 2130904045, 2130904075, 2130904076, 2130904077, 2130904177, 2130904187, 2130904388, 2130904400 };

  /**
   * ATTRS_116 has ten entries, all named. Its values rise in steps of one except between
   * 2130903394 and 2130903396.
   */
  public static final int[] ATTRS_116 = { 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400 };

  public static final int[] ATTRS_117 = { 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130904090, 2130904098, 2130904170, 2130904171 };

  /**
   * ATTRS_118 has eight entries, and constants exist only for positions 2 to 6.
   */
  public static final int[] ATTRS_118 = { 16843039, 16843040, 16843840, 2130903130, 2130903155, 2130903389, 2130904090, 2130904098 };

  public static final int[] ATTRS_119 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903610, 2130903611, 2130903704, 2130903705, 2130903899, 2130904301, 2130904302, 2130904303, 2130904308, 2130904309, 2130904310, 2130904314, 2130904315, 2130904316, 2130904317, 2130904318, 2130904322, 2130904323, 2130904324, 2130904357, 2130904358, 2130904359, 2130904364, 2130904365, 2130904366 };

  public static final int[] ATTRS_120 = { 2130904127, 2130904128, 2130904129 };

  /**
   * ATTRS_121 has ten entries, and each one is named from 0 to 9.
   */
  public static final int[] ATTRS_121 = { 16843039, 2130903077, 2130903102, 2130903127, 2130903130, 2130903131, 2130903484, 2130903880, 2130904090, 2130904098 };

  public static final int[] ATTRS_122 = { 16842930, 16843126, 16843131, 16843362, 2130904019 };

  public static final int[] ATTRS_123 = { 16842960, 2130903367 };

  /**
   * ATTRS_124 holds the same contents as ATTRS_8 but is its own array object.
   */
  public static final int[] ATTRS_124 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] ATTRS_125 = { 16843161 };

  public static final int[] ATTRS_126 = { 2130903433 };

  public static final int[] ATTRS_127 = { 16843044, 16843045, 16843074, 2130904112, 2130904138, 2130904192, 2130904193, 2130904197, 2130904311, 2130904312, 2130904313, 2130904356, 2130904368, 2130904369 };

  /**
   * ATTRS_128 holds only 2130904389. ATTRS_80 holds that value at position 10, and ATTRS_83 holds
   * it at position 1.
   */
  public static final int[] ATTRS_128 = { 2130904389 };

  public static final int[] ATTRS_129 = { 16842754, 16842994, 16843087 };

  public static final int[] ATTRS_130 = { 2130904200, 2130904201, 2130904202, 2130904203, 2130904204, 2130904205, 2130904206, 2130904207, 2130904208, 2130904209, 2130904210, 2130904211, 2130904212, 2130904213, 2130904214, 2130904215, 2130904216, 2130904217, 2130904218, 2130904219, 2130904220, 2130904221, 2130904223, 2130904224, 2130904226, 2130904227, 2130904228 };

  /**
   * ATTRS_131 has sixteen entries. The constants stop at 10 and then cover only 12 and 14.
   */
  public static final int[] ATTRS_131 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903589, 2130903598, 2130904234, 2130904289 };

  /**
   * ATTRS_132 has one entry, and that entry is its only named position.
   */
  public static final int[] ATTRS_132 = { 2130904284 };

  /**
   * ATTRS_133 has 74 entries. Positions 62 and 63 have no constants, while every other position up
   * to 73 does.
   */
  public static final int[] ATTRS_133 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903409, 2130903410, 2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903514, 2130903515, 2130903519, 2130903614, 2130903615, 2130903616, 2130903617, 2130903623, 2130903624, 2130903625, 2130903626, 2130903992, 2130903993, 2130903994, 2130903995, 2130903996, 2130904007, 2130904008, 2130904009, 2130904032, 2130904033, 2130904034, 2130904090, 2130904098, 2130904148, 2130904149, 2130904150, 2130904151, 2130904152, 2130904153, 2130904154, 2130904184, 2130904185, 2130904186 };

  /**
   * ATTRS_134 has three entries, and all are named from 0 to 2.
   */
  public static final int[] ATTRS_134 = { 16842804, 2130903500, 2130903501 };

  public static final int[] ATTRS_135 = { 16842927, 16843072, 2130903194, 2130903286, 2130903287, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903806, 2130903808, 2130903881, 2130903890, 2130903955, 2130903956, 2130904019, 2130904178, 2130904180, 2130904181, 2130904328, 2130904332, 2130904333, 2130904334, 2130904335, 2130904336, 2130904337, 2130904339, 2130904340 };

  public static final int[] ATTRS_136 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903130, 2130904108 };

  public static final int[] ATTRS_137 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904370 };

  public static final int[] ATTRS_138 = { 16842960, 2130903119, 2130903363, 2130903364, 2130903478, 2130903713, 2130903944, 2130903997, 2130904146, 2130904371, 2130904373 };

  public static final int[] ATTRS_139 = { 2130903367, 2130904057, 2130904058, 2130904059, 2130904060 };

  public static final int[] ATTRS_140 = { 16842752, 16842970, 2130903982, 2130903985, 2130904299 };

  public static final int[] ATTRS_141 = { 16842964, 2130903130, 2130903131 };

  /**
   * ATTRS_142 holds the single value 16842948, which is also the first entry of ATTRS_39, ATTRS_40
   * and ATTRS_111. It has no index constant.
   */
  public static final int[] ATTRS_142 = { 16842948 };

  /**
   * ATTRS_143 is the last array. Its three entries have no index constants, and its first value,
   * 16842960, also opens ATTRS_123 and ATTRS_138.
   */
  public static final int[] ATTRS_143 = { 16842960, 16842994, 16842995 };
}
