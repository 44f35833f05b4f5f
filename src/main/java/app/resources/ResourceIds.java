/*
 * Holds two groups of public static data for other code to read: 240 int fields named constant1 to
 * constant240, and 94 int arrays named styleable1 to styleable94, each filled with large id
 * values. Nothing here computes anything. Each value comes from its initializer, or is left at
 * Java's default of 0 where no initializer is written. No field is final, so every one is shared
 * mutable state: any caller may read or reassign it, and a reader sees whatever was last stored
 * rather than a value the compiler copied into the calling code.
 */
package app.resources;

/**
 * Attribute resource id arrays and the integer constants kept alongside them.
 */
public abstract class ResourceIds {
    /**
     * Because these fields are not final, they are not compile-time constants and cannot be used
     * as case labels in a switch; such code must compare with if statements instead. Values repeat
     * freely down the list, for example 32 appears at both constant1 and constant43, so a value
     * alone does not tell which field it came from.
     */
    public static int constant1 = 32;
    public static int constant2 = 5;
    public static int constant3 = 2;
    public static int constant4 = 22;
    public static int constant5 = 33;
    public static int constant6 = 6;
    public static int constant7 = 3;
    public static int constant8 = 23;
    public static int constant9 = 34;
    public static int constant10 = 7;
    public static int constant11 = 4;
    public static int constant12 = 24;
    public static int constant13 = 35;
    /**
     * With no initializer, constant14 is set to 0 when the class is initialized. It is one of 26
     * constant fields that get 0 this way, along with constant27, constant32, constant38 and
     * others further down. Reading it before any assignment gives 0, not an error.
     */
    public static int constant14;
    public static int constant15 = 8;
    public static int constant16 = 5;
    public static int constant17 = 25;
    public static int constant18 = 36;
    public static int constant19 = 1;
    public static int constant20 = 9;
    public static int constant21 = 6;
    public static int constant22 = 26;
    public static int constant23 = 38;
    public static int constant24 = 2;
    public static int constant25 = 7;
    public static int constant26 = 27;
    public static int constant27;
    public static int constant28 = 39;
    public static int constant29 = 28;
    public static int constant30 = 1;
    public static int constant31 = 40;
    public static int constant32;
    /**
     * Each field gets its value from its own initializer and not from its place in the list, so
     * adding or removing a field here shifts no other value. Renaming a field, though, breaks
     * every caller that refers to it by that name.
     */
    public static int constant33 = 29;
    public static int constant34 = 2;
    public static int constant35 = 1;
    public static int constant36 = 30;
    public static int constant37 = 3;
    public static int constant38;
    public static int constant39 = 31;
    public static int constant40 = 4;
    public static int constant41 = 1;
    public static int constant42;
    public static int constant43 = 32;
    public static int constant44 = 5;
    public static int constant45 = 2;
    public static int constant46 = 1;
    public static int constant47 = 33;
    public static int constant48 = 6;
    public static int constant49 = 3;
    public static int constant50 = 34;
    public static int constant51 = 7;
    public static int constant52 = 4;
    public static int constant53;
    public static int constant54 = 35;
    public static int constant55 = 8;
    public static int constant56 = 5;
    /**
     * Small values such as 1 recur across dozens of fields, for example constant57, constant63,
     * constant72, constant75 and constant76 all hold 1. Code that compares one of these fields
     * against a literal cannot tell which field the literal was meant to match.
     */
    public static int constant57 = 1;
    public static int constant58;
    public static int constant59 = 36;
    public static int constant60 = 9;
    public static int constant61 = 6;
    public static int constant62;
    public static int constant63 = 1;
    public static int constant64 = 37;
    public static int constant65 = 10;
    public static int constant66;
    public static int constant67 = 2;
    public static int constant68 = 38;
    public static int constant69 = 11;
    public static int constant70;
    public static int constant71;
    public static int constant72 = 1;
    public static int constant73 = 3;
    public static int constant74 = 39;
    public static int constant75 = 1;
    public static int constant76 = 1;
    public static int constant77 = 4;
    public static int constant78 = 40;
    public static int constant79 = 2;
    public static int constant80 = 2;
    public static int constant81;
    public static int constant82 = 5;
    public static int constant83 = 41;
    public static int constant84 = 3;
    public static int constant85 = 3;
    public static int constant86 = 1;
    public static int constant87 = 6;
    public static int constant88 = 42;
    public static int constant89;
    public static int constant90 = 4;
    public static int constant91 = 4;
    public static int constant92 = 2;
    public static int constant93 = 7;
    public static int constant94 = 43;
    public static int constant95 = 2;
    public static int constant96 = 5;
    public static int constant97 = 5;
    /**
     * From about here the values climb in several interleaved steps, for example constant105 = 4,
     * constant110 = 5, constant115 = 6 and constant120 = 7, each five fields apart. Changing one
     * field does not carry over to its neighbours in such a step; each must be edited by itself.
     */
    public static int constant98 = 8;
    public static int constant99 = 44;
    public static int constant100 = 3;
    public static int constant101 = 6;
    public static int constant102 = 6;
    public static int constant103 = 9;
    public static int constant104 = 45;
    public static int constant105 = 4;
    public static int constant106 = 7;
    public static int constant107 = 7;
    public static int constant108 = 10;
    public static int constant109 = 46;
    public static int constant110 = 5;
    public static int constant111 = 8;
    public static int constant112 = 8;
    public static int constant113 = 12;
    public static int constant114 = 47;
    public static int constant115 = 6;
    public static int constant116 = 9;
    public static int constant117 = 9;
    public static int constant118 = 14;
    public static int constant119 = 48;
    public static int constant120 = 7;
    public static int constant121 = 10;
    public static int constant122 = 10;
    public static int constant123 = 49;
    public static int constant124 = 8;
    public static int constant125 = 11;
    public static int constant126 = 11;
    public static int constant127;
    public static int constant128 = 50;
    public static int constant129 = 9;
    public static int constant130 = 12;
    public static int constant131 = 12;
    public static int constant132 = 51;
    public static int constant133 = 10;
    /**
     * Across all 240 constant fields, the values run from 0, the default for fields without an
     * initializer, up to 61, which is held by constant172.
     */
    public static int constant134 = 13;
    public static int constant135 = 13;
    public static int constant136;
    public static int constant137 = 54;
    public static int constant138 = 11;
    public static int constant139 = 14;
    public static int constant140 = 14;
    public static int constant141 = 1;
    public static int constant142 = 55;
    public static int constant143 = 12;
    public static int constant144 = 15;
    public static int constant145 = 15;
    public static int constant146 = 2;
    public static int constant147 = 56;
    public static int constant148 = 13;
    public static int constant149 = 16;
    public static int constant150 = 16;
    public static int constant151;
    public static int constant152 = 3;
    public static int constant153 = 57;
    public static int constant154 = 14;
    public static int constant155 = 19;
    public static int constant156 = 4;
    public static int constant157 = 58;
    public static int constant158 = 15;
    public static int constant159;
    public static int constant160 = 20;
    public static int constant161 = 5;
    public static int constant162 = 59;
    public static int constant163 = 16;
    public static int constant164 = 1;
    public static int constant165;
    public static int constant166 = 6;
    public static int constant167 = 60;
    public static int constant168;
    public static int constant169 = 17;
    public static int constant170 = 1;
    public static int constant171 = 7;
    public static int constant172 = 61;
    public static int constant173 = 1;
    public static int constant174 = 18;
    public static int constant175 = 1;
    public static int constant176 = 2;
    public static int constant177 = 8;
    public static int constant178 = 2;
    public static int constant179 = 19;
    public static int constant180 = 2;
    public static int constant181 = 3;
    public static int constant182 = 9;
    public static int constant183;
    public static int constant184 = 3;
    public static int constant185 = 20;
    public static int constant186 = 3;
    public static int constant187 = 4;
    public static int constant188 = 10;
    /**
     * As with the fields above, nothing checks these values against the styleable arrays below.
     * Keeping any relation between them correct is left to the code that uses them.
     */
    public static int constant189 = 1;
    public static int constant190 = 4;
    public static int constant191 = 21;
    public static int constant192 = 4;
    public static int constant193 = 5;
    public static int constant194 = 11;
    public static int constant195 = 2;
    public static int constant196 = 5;
    public static int constant197 = 22;
    public static int constant198 = 5;
    public static int constant199 = 6;
    public static int constant200 = 12;
    public static int constant201 = 6;
    public static int constant202 = 23;
    public static int constant203 = 6;
    public static int constant204 = 7;
    public static int constant205 = 13;
    public static int constant206 = 7;
    public static int constant207 = 24;
    public static int constant208;
    public static int constant209 = 7;
    public static int constant210 = 8;
    public static int constant211 = 14;
    public static int constant212 = 25;
    public static int constant213 = 1;
    public static int constant214 = 8;
    public static int constant215 = 9;
    public static int constant216 = 15;
    public static int constant217 = 26;
    public static int constant218 = 16;
    public static int constant219;
    public static int constant220 = 27;
    public static int constant221;
    public static int constant222 = 17;
    public static int constant223 = 1;
    public static int constant224 = 28;
    public static int constant225;
    public static int constant226 = 1;
    public static int constant227 = 18;
    public static int constant228 = 29;
    public static int constant229 = 2;
    public static int constant230 = 19;
    public static int constant231 = 30;
    public static int constant232;
    /**
     * The last constant field. Static initializers run top to bottom when the class is first
     * initialized, so the arrays below are built only after every constant above has its value.
     */
    public static int constant233 = 3;
    public static int constant234;
    public static int constant235 = 20;
    public static int constant236 = 31;
    public static int constant237 = 1;
    public static int constant238 = 4;
    public static int constant239 = 1;
    public static int constant240 = 21;
    /**
     * styleable1 holds 29 entries, so valid indexes run from 0 to 28, and reading index 29 throws
     * ArrayIndexOutOfBoundsException. The array object is created once and shared: writing
     * styleable1[0] changes what every reader sees, and assigning a new array to the field makes
     * later reads see that array instead.
     */
    public static int[] styleable1 = {2130968647, 2130968654, 2130968655, 2130968834, 2130968835, 2130968836, 2130968837,
            2130968838, 2130968839, 2130968878, 2130968903, 2130968904, 2130968930, 2130969036, 2130969042, 2130969048,
            2130969049, 2130969052, 2130969072, 2130969093, 2130969212, 2130969297, 2130969347, 2130969366, 2130969367,
            2130969483, 2130969486, 2130969594, 2130969604};
    /**
     * A one-entry array, so index 0 is its only valid position. Its single value, 16842931, is
     * also the first entry of styleable32 and styleable46, but those are separate array objects,
     * so writing into one does not change the others.
     */
    public static int[] styleable2 = {16842931};
    public static int[] styleable3 = {16843071};
    /**
     * new int[0] gives an empty array, not null. Its length is 0, a for-each loop over it runs
     * zero times, and any index access throws ArrayIndexOutOfBoundsException, so code must check
     * the length before indexing it.
     */
    public static int[] styleable4 = new int[0];
    /**
     * Five of its six ids also appear in styleable1, but at other positions. For example,
     * 2130969036 sits at index 3 here and at index 13 in styleable1. An index that is right for
     * one array cannot be reused for another.
     */
    public static int[] styleable5 = {2130968647, 2130968654, 2130968782, 2130969036, 2130969486, 2130969604};
    public static int[] styleable6 = {2130968954, 2130969073};
    /**
     * Entries are in ascending numeric order: the single value below the 2130968xxx range,
     * 16842994, comes first and the larger ones follow, so the array has 8 entries at indexes 0 to
     * 7.
     */
    public static int[] styleable7 = {16842994, 2130968707, 2130968708, 2130969201, 2130969202, 2130969294, 2130969426,
            2130969428};
    /**
     * styleable8 and styleable79 hold the same six values in the same order, but they are two
     * distinct arrays. Comparing them with == gives false and Arrays.equals gives true, and
     * writing into one leaves the other unchanged.
     */
    public static int[] styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] styleable9 = {16842960, 16843161};
    /**
     * The value 16843161 appears here at index 0, at index 1 of styleable9, and as the only entry
     * of styleable80. This shows again that a value's index depends on which array is read.
     */
    public static int[] styleable10 = {16843161, 16843849, 16843850, 16843851};
    public static int[] styleable11 = {16842964, 16843919, 16844096, 2130968930, 2130968955, 2130969189, 2130969190, 2130969477};
    public static int[] styleable12 = {2130969471, 2130969472, 2130969474, 2130969475};
    public static int[] styleable13 = {2130969186, 2130969187};
    public static int[] styleable14 = {16843033, 2130969454, 2130969592, 2130969593};
    public static int[] styleable15 = {16843074, 2130969589, 2130969590, 2130969591};
    public static int[] styleable16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] styleable17 = {16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968912,
            2130968913, 2130968914, 2130968915, 2130968917, 2130968918, 2130968919, 2130968920, 2130968933, 2130968979,
            2130969001, 2130969010, 2130969116, 2130969192, 2130969533, 2130969567};
    /**
     * At 127 entries, with valid indexes 0 to 126, this is the longest array here. Its two smaller
     * values come first and the 125 larger ones follow in ascending order.
     */
    public static int[] styleable18 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615,
            2130968618, 2130968619, 2130968620, 2130968621, 2130968640, 2130968680, 2130968700, 2130968701, 2130968702,
            2130968703, 2130968704, 2130968710, 2130968711, 2130968737, 2130968744, 2130968788, 2130968789, 2130968790,
            2130968791, 2130968792, 2130968793, 2130968794, 2130968801, 2130968802, 2130968809, 2130968847, 2130968894,
            2130968899, 2130968900, 2130968905, 2130968907, 2130968922, 2130968923, 2130968926, 2130968927, 2130968929,
            2130969048, 2130969066, 2130969197, 2130969198, 2130969199, 2130969200, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969322, 2130969323, 2130969324,
            2130969346, 2130969348, 2130969374, 2130969376, 2130969377, 2130969378, 2130969402, 2130969407, 2130969409,
            2130969410, 2130969440, 2130969441, 2130969499, 2130969544, 2130969546, 2130969547, 2130969548, 2130969550,
            2130969551, 2130969552, 2130969553, 2130969561, 2130969562, 2130969606, 2130969607, 2130969608, 2130969609,
            2130969642, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664,
            2130969665, 2130969666};
    public static int[] styleable19 = {2130968648, 2130968658, 2130968660, 2130969050, 2130969258, 2130969302, 2130969641};
    /**
     * The id 2130968930 recurs in many arrays, among them styleable1, styleable11, styleable20,
     * styleable21, styleable34, styleable36, styleable51, styleable64 and styleable77, each time
     * at its own index. Finding it in one array says nothing about its position in another.
     */
    public static int[] styleable20 = {2130968656, 2130968930, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969,
            2130969043, 2130969316, 2130969318, 2130969319};
    public static int[] styleable21 = {2130968656, 2130968930, 2130969085, 2130969088, 2130969090, 2130969091, 2130969094,
            2130969106, 2130969107, 2130969108, 2130969115, 2130969265};
    public static int[] styleable22 = {16843840, 2130968656, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671,
            2130968673, 2130968674, 2130968675, 2130969017, 2130969413, 2130969416};
    public static int[] styleable23 = {2130968625};
    public static int[] styleable24 = {16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720,
            2130968840, 2130968841, 2130968842, 2130968843, 2130968844};
    /**
     * 41 entries, indexes 0 to 40. The first six are the smaller 1684xxxx values and the remaining
     * 35 are 2130968xxx and 2130969xxx values, all in ascending order.
     */
    public static int[] styleable25 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968740, 2130968741,
            2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968752,
            2130968753, 2130968754, 2130968755, 2130968760, 2130968761, 2130968762, 2130968764, 2130968775, 2130968776,
            2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968944, 2130969041, 2130969053, 2130969058,
            2130969389, 2130969413, 2130969416, 2130969422, 2130969563, 2130969572};
    public static int[] styleable26 = {2130968739, 2130968756, 2130968757, 2130968758, 2130969411, 2130969429, 2130969431};
    public static int[] styleable27 = {2130968785, 2130968786, 2130968845, 2130968956, 2130968957, 2130968958, 2130968959,
            2130968960, 2130968961, 2130968962, 2130969261, 2130969397, 2130969399, 2130969478, 2130969594, 2130969595,
            2130969605};
    public static int[] styleable28 = {2130969124, 2130969125};
    public static int[] styleable29 = {16843173, 16843551, 16844359, 2130968626, 2130969112};
    public static int[] styleable30 = {16843015, 2130968705, 2130968712, 2130968713};
    public static int[] styleable31 = {2130969111, 2130969476};
    public static int[] styleable32 = {16842931, 2130969121, 2130969122, 2130969123, 2130969172, 2130969182, 2130969183};
    public static int[] styleable33 = {2130968636, 2130968637, 2130968661, 2130968787, 2130968916, 2130969016, 2130969439,
            2130969579};
    public static int[] styleable34 = {2130968930, 2130968963, 2130969041, 2130969422, 2130969427};
    public static int[] styleable35 = {2130968665, 2130968666};
    public static int[] styleable36 = {16842766, 2130968656, 2130968657, 2130968679, 2130968930, 2130968944, 2130968970,
            2130968971, 2130969041, 2130969051, 2130969260, 2130969364, 2130969389, 2130969413, 2130969416, 2130969422,
            2130969637};
    /**
     * Its only entry, 2130968665, is also the first entry of styleable35, which adds 2130968666
     * after it. Index 0 therefore gives the same value in both arrays, and only styleable35 has an
     * index 1.
     */
    public static int[] styleable37 = {2130968665};
    public static int[] styleable38 = {2130969102, 2130969193};
    public static int[] styleable39 = {2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008};
    public static int[] styleable40 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969000, 2130969009, 2130969010,
            2130969011, 2130969634};
    public static int[] styleable41 = {16843017, 16843264, 2130969012};
    public static int[] styleable42 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] styleable43 = {16843173, 16844052};
    public static int[] styleable44 = {2130969316, 2130969318, 2130969319};
    public static int[] styleable45 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968904, 2130968906, 2130969264,
            2130969421};
    public static int[] styleable46 = {16842931, 16842996, 16842997, 16843137};
    public static int[] styleable47 = {16843436, 16843437};
    public static int[] styleable48 = {2130968649, 2130968650, 2130968651, 2130968652};
    public static int[] styleable49 = {2130969235, 2130969236, 2130969237, 2130969238, 2130969239};
    public static int[] styleable50 = {16843296};
    public static int[] styleable51 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657,
            2130968854, 2130968930, 2130969052, 2130969054, 2130969055, 2130969056, 2130969059, 2130969060, 2130969389,
            2130969413, 2130969416, 2130969479, 2130969480};
    public static int[] styleable52 = {2130968738, 2130969411, 2130969431};
    public static int[] styleable53 = {16843277, 2130968882, 2130968883, 2130968884, 2130968885, 2130969375, 2130969667,
            2130969668, 2130969669};
    public static int[] styleable54 = {16843191, 16843192, 16843193, 16843194, 2130969086, 2130969095, 2130969096, 2130969103,
            2130969104, 2130969108};
    public static int[] styleable55 = {16843237, 2130968717, 2130968740, 2130968742, 2130969389, 2130969413, 2130969416,
            2130969473, 2130969479, 2130969480};
    /**
     * styleable56 and styleable57 hold the same two values but are separate objects. The second
     * value, 2130969638, is also the only entry of styleable82, and the first, 2130968712, sits at
     * index 2 of styleable30.
     */
    public static int[] styleable56 = {2130968712, 2130969638};
    public static int[] styleable57 = {2130968712, 2130969638};
    /**
     * The pair 2130969413, 2130969416 also appears, next to each other and in this order, in
     * styleable22, styleable25, styleable36, styleable51, styleable55, styleable74 and
     * styleable87. styleable74 holds this pair followed by 2130969479 and 2130969480, and
     * styleable55 contains all four of those values.
     */
    public static int[] styleable58 = {2130969413, 2130969416};
    public static int[] styleable59 = {16844159, 2130969192};
    /**
     * This array is styleable59 with 16842804 added at the front, so each shared value moves up
     * one place: 2130969192 is index 1 in styleable59 but index 2 here.
     */
    public static int[] styleable60 = {16842804, 16844159, 2130969192};
    public static int[] styleable61 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries, indexes 0 to 22. The first thirteen are 1684xxxx values and the last ten are
     * larger ids, in ascending order.
     */
    public static int[] styleable62 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968627, 2130968833,
            2130969059, 2130969060, 2130969303, 2130969420, 2130969611};
    public static int[] styleable63 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969363,
            2130969481};
    public static int[] styleable64 = {16842964, 16842973, 16843039, 2130968930, 2130969035, 2130969085, 2130969087, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
            2130969101, 2130969105, 2130969108, 2130969265};
    public static int[] styleable65 = {16843126, 16843465, 2130969313};
    public static int[] styleable66 = {2130969470};
    public static int[] styleable67 = {2130969640};
    public static int[] styleable68 = {2130969315, 2130969321};
    public static int[] styleable69 = {16842948, 16842987, 16842993, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976,
            2130969120, 2130969388, 2130969438, 2130969462};
    public static int[] styleable70 = {2130969075};
    public static int[] styleable71 = {2130968672};
    public static int[] styleable72 = {16842970, 16843039, 16843296, 16843364, 2130968775, 2130968824, 2130968887, 2130969019,
            2130969061, 2130969117, 2130969371, 2130969372, 2130969400, 2130969401, 2130969482, 2130969490, 2130969648};
    public static int[] styleable73 = {2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968855, 2130968856,
            2130968857, 2130968858, 2130968859};
    public static int[] styleable74 = {2130969413, 2130969416, 2130969479, 2130969480};
    public static int[] styleable75 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969032, 2130969033, 2130969113,
            2130969114, 2130969580, 2130969581, 2130969582, 2130969586, 2130969587, 2130969588, 2130969619, 2130969620,
            2130969621, 2130969622};
    public static int[] styleable76 = {2130969434, 2130969435, 2130969436};
    public static int[] styleable77 = {16843039, 2130968612, 2130968632, 2130968653, 2130968656, 2130968657, 2130968930,
            2130969256};
    public static int[] styleable78 = {16842930, 16843126, 16843131, 16843362, 2130969347};
    public static int[] styleable79 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] styleable80 = {16843161};
    public static int[] styleable81 = {16843044, 16843045, 16843074, 2130969425, 2130969446, 2130969495, 2130969496, 2130969500,
            2130969583, 2130969584, 2130969585, 2130969618, 2130969623, 2130969624};
    public static int[] styleable82 = {2130969638};
    public static int[] styleable83 = {16842754, 16842994, 16843087};
    public static int[] styleable84 = {2130969503, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509,
            2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518,
            2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969526, 2130969527, 2130969528};
    /**
     * 16 entries: twelve smaller values, then 2130969001, 2130969010, 2130969533 and 2130969567 at
     * indexes 12 to 15. Those four also appear, at other indexes, near the end of styleable17.
     */
    public static int[] styleable85 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969001, 2130969010, 2130969533, 2130969567};
    public static int[] styleable86 = {2130969565};
    /**
     * 62 entries, so valid indexes run from 0 to 61. The first three are the smaller 1684xxxx
     * values and the rest ascend from 2130968688 to 2130969489.
     */
    public static int[] styleable87 = {16842766, 16842906, 16843088, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692,
            2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968863, 2130968864, 2130968865,
            2130968866, 2130968867, 2130968868, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
            2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130969037, 2130969038,
            2130969039, 2130969040, 2130969044, 2130969045, 2130969046, 2130969047, 2130969325, 2130969326, 2130969327,
            2130969328, 2130969329, 2130969340, 2130969341, 2130969342, 2130969360, 2130969361, 2130969362, 2130969413,
            2130969416, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969487, 2130969488, 2130969489};
    public static int[] styleable88 = {16842804, 2130968942, 2130968943};
    /**
     * 30 entries, indexes 0 to 29, beginning with two smaller values. Several ids here, such as
     * 2130968834 to 2130968839, also appear in styleable1.
     */
    public static int[] styleable89 = {16842927, 16843072, 2130968706, 2130968783, 2130968784, 2130968834, 2130968835,
            2130968836, 2130968837, 2130968838, 2130968839, 2130969212, 2130969213, 2130969257, 2130969265, 2130969295,
            2130969296, 2130969347, 2130969483, 2130969484, 2130969485, 2130969594, 2130969596, 2130969597, 2130969598,
            2130969599, 2130969600, 2130969601, 2130969602, 2130969603};
    public static int[] styleable90 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656};
    public static int[] styleable91 = {16842752, 16842970, 2130969317, 2130969320, 2130969577};
    public static int[] styleable92 = {16842964, 2130968656, 2130968657};
    public static int[] styleable93 = {16842948};
    /**
     * The last field initialized. Once class initialization finishes, all 334 fields, 240 ints and
     * 94 arrays, hold their starting values, and any later change comes only from code that
     * assigns to them.
     */
    public static int[] styleable94 = {16842960, 16842994, 16842995};
}
