/*
 * Defines a fixed table of camera shooting settings, where each constant pairs a 16-bit property
 * code with an int value and a display label. Constants that share a code form one group of
 * choices for a single setting; for example, every FocusMode constant uses 0x500a. When the enum
 * class is initialized, a static block walks values() and fills codeIndex, a two-level Hashtable
 * from boxed Short code to a Hashtable from boxed Integer value to the constant. That index lets a
 * code and value pair found elsewhere be turned back into a constant and its label. allOptions
 * returns a separately written list of the constants as a new array.
 */
package unnamed;

import java.util.Hashtable;

public enum ShootingOption {
	/**
	 * The (short) casts are needed because codes such as 0xd221 (53793) exceed Short.MAX_VALUE
	 * (32767) and cannot be assigned to a short without narrowing. Narrowing stores 53793 - 65536
	 * = -11743. Codes below 0x8000, such as 0x500a, keep their value under the cast. This group
	 * has three values, 0 to 2, under one code.
	 */
	LiveViewStatus_Disabled((short) 0xd221, 0x0000, "Lv Disabled"),
	LiveViewStatus_Enabled((short) 0xd221, 0x0001, "Lv Enabled"),
	LiveViewStatus_NotSupported((short) 0xd221, 0x0002, "Lv not supported"),
	/**
	 * Values here are not contiguous: three small values are followed by a run starting at 0x8004.
	 * A lookup must use the exact int, and a value between the two runs, such as 4, finds no
	 * constant.
	 */
	FocusMode_MF((short) 0x500a, 0x00000001, "MF"),
	FocusMode_AFS((short) 0x500a, 0x00000002, "AF-S"),
	FocusMode_AMacro((short) 0x500a, 0x00000003, "Macro"),
	FocusMode_AFC((short) 0x500a, 0x00008004, "AF-C"),
	FocusMode_AFA((short) 0x500a, 0x00008005, "AF-A"),
	FocusMode_DMF((short) 0x500a, 0x00008006, "DMF"),
	FocusMode_MFR((short) 0x500a, 0x00008007, "MF-R"),
	FocusMode_AFD((short) 0x500a, 0x00008008, "AF-D"),
	FocusMode_PF((short) 0x500a, 0x00008009, "PF"),
	/**
	 * Each group's values are unique within its own code, but the same number recurs across
	 * groups. For example, 0x00000001 appears under 0x500a, 0xd253, 0xd252 and others, so a value
	 * means nothing without its code.
	 */
	FormatStill_Raw((short) 0xd253, 0x00000001, "Raw"),
	FormatStill_RawJpg((short) 0xd253, 0x00000002, "Raw+Jpg"),
	FormatStill_Jpg((short) 0xd253, 0x00000003, "Jpg"),
	FormatStill_RawHeif((short) 0xd253, 0x00000004, "Raw+Heif"),
	FormatStill_Heif((short) 0xd253, 0x00000005, "Heif"),
	StillQuality_ExtraFine((short) 0xd252, 0x00000001, "Extra Fine"),
	StillQuality_Fine((short) 0xd252, 0x00000002, "Fine"),
	StillQuality_Standard((short) 0xd252, 0x00000003, "Standard"),
	StillQuality_Light((short) 0xd252, 0x00000004, "Light"),
	/**
	 * High is declared before Low although its value is larger. Ordinal order and compareTo
	 * therefore do not follow the value order for this group.
	 */
	LiveViewQuality_High((short) 0xd26a, 0x00000002, "High"),
	LiveViewQuality_Low((short) 0xd26a, 0x00000001, "Low"),
	/**
	 * This code has a single entry. Any other value read for 0xd20d finds no constant in codeIndex
	 * and yields null.
	 */
	Shutter_Bulb((short) 0xd20d, 0x00000000, "BULB"),
	/**
	 * For the numeric ISO entries the value equals the number in the label, written in hex; for
	 * example, 0x64 is 100 and 0x190 is 400. Auto uses a value far above every numeric entry in
	 * this group. The largest value, 0xc8000 (819200), still fits easily in an int.
	 */
	Iso_Auto((short) 0xd21e, 0x00ffffff, "A"),
	Iso_10((short) 0xd21e, 0x0000000a, "10"),
	Iso_12((short) 0xd21e, 0x0000000c, "12"),
	Iso_16((short) 0xd21e, 0x00000010, "16"),
	Iso_20((short) 0xd21e, 0x00000014, "20"),
	Iso_25((short) 0xd21e, 0x00000019, "25"),
	Iso_32((short) 0xd21e, 0x00000020, "32"),
	Iso_40((short) 0xd21e, 0x00000028, "40"),
	Iso_50((short) 0xd21e, 0x00000032, "50"),
	Iso_64((short) 0xd21e, 0x00000040, "64"),
	Iso_80((short) 0xd21e, 0x00000050, "80"),
	Iso_100((short) 0xd21e, 0x00000064, "100"),
	Iso_125((short) 0xd21e, 0x0000007d, "125"),
	Iso_160((short) 0xd21e, 0x000000a0, "160"),
	Iso_200((short) 0xd21e, 0x000000c8, "200"),
	Iso_250((short) 0xd21e, 0x000000fa, "250"),
	Iso_320((short) 0xd21e, 0x00000140, "320"),
	Iso_400((short) 0xd21e, 0x00000190, "400"),
	Iso_500((short) 0xd21e, 0x000001f4, "500"),
	Iso_640((short) 0xd21e, 0x00000280, "640"),
	Iso_800((short) 0xd21e, 0x00000320, "800"),
	Iso_1000((short) 0xd21e, 0x000003e8, "1000"),
	Iso_1250((short) 0xd21e, 0x000004e2, "1250"),
	Iso_1600((short) 0xd21e, 0x00000640, "1600"),
	Iso_2000((short) 0xd21e, 0x000007d0, "2000"),
	Iso_2500((short) 0xd21e, 0x000009c4, "2500"),
	Iso_3200((short) 0xd21e, 0x00000c80, "3200"),
	Iso_4000((short) 0xd21e, 0x00000fa0, "4000"),
	Iso_5000((short) 0xd21e, 0x00001388, "5000"),
	Iso_6400((short) 0xd21e, 0x00001900, "6400"),
	Iso_8000((short) 0xd21e, 0x00001f40, "8000"),
	Iso_10000((short) 0xd21e, 0x00002710, "10000"),
	Iso_12800((short) 0xd21e, 0x00003200, "12800"),
	Iso_16000((short) 0xd21e, 0x00003e80, "16000"),
	Iso_20000((short) 0xd21e, 0x00004e20, "20000"),
	Iso_25600((short) 0xd21e, 0x00006400, "25600"),
	Iso_32000((short) 0xd21e, 0x00007d00, "32000"),
	Iso_40000((short) 0xd21e, 0x00009c40, "40000"),
	Iso_51200((short) 0xd21e, 0x0000c800, "51200"),
	Iso_64000((short) 0xd21e, 0x0000fa00, "64000"),
	Iso_80000((short) 0xd21e, 0x00013880, "80000"),
	Iso_102400((short) 0xd21e, 0x00019000, "102400"),
	Iso_128000((short) 0xd21e, 0x0001f400, "128000"),
	Iso_160000((short) 0xd21e, 0x00027100, "160000"),
	Iso_204800((short) 0xd21e, 0x00032000, "204800"),
	Iso_256000((short) 0xd21e, 0x0003e800, "256000"),
	Iso_320000((short) 0xd21e, 0x0004e200, "320000"),
	Iso_409600((short) 0xd21e, 0x00064000, "409600"),
	Iso_512000((short) 0xd21e, 0x0007d000, "512000"),
	Iso_640000((short) 0xd21e, 0x0009c400, "640000"),
	Iso_819200((short) 0xd21e, 0x000c8000, "819200"),
	/**
	 * Mode values carry bits in both the upper and lower 16 bits, such as 0x00010002 for P. A
	 * caller must compare the full 32-bit int, because matching only the low half would confuse
	 * entries. For example, Mode_SQ_Motion_P (0x00008084) and Mode_HighFrameRate_P (0x00088080)
	 * differ in both halves.
	 */
	Mode_M((short) 0x500e, 0x00000001, "M"),
	Mode_P((short) 0x500e, 0x00010002, "P"),
	Mode_A((short) 0x500e, 0x00020003, "A"),
	Mode_S((short) 0x500e, 0x00030004, "S"),
	Mode_Auto((short) 0x500e, 0x00048000, "Auto"),
	Mode_AutoPlus((short) 0x500e, 0x00048001, "Auto+"),
	Mode_MovieRecording_P((short) 0x500e, 0x00078050, "Movie Recording (P)"),
	Mode_MovieRecording_A((short) 0x500e, 0x00078051, "Movie Recording (A)"),
	Mode_MovieRecording_S((short) 0x500e, 0x00078052, "Movie Recording (S)"),
	Mode_MovieRecording_M((short) 0x500e, 0x00078053, "Movie Recording (M)"),
	Mode_MovieRecording_Auto((short) 0x500e, 0x00078054, "Movie Recording (Auto)"),
	Mode_MovieRecording_SQ_P((short) 0x500e, 0x00098059, "Movie Recording (S&Q Motion (P))"),
	Mode_MovieRecording_SQ_A((short) 0x500e, 0x0009805a, "Movie Recording (S&Q Motion (A))"),
	Mode_MovieRecording_SQ_S((short) 0x500e, 0x0009805b, "Movie Recording (S&Q Motion (S))"),
	Mode_MovieRecording_SQ_M((short) 0x500e, 0x0009805c, "Movie Recording (S&Q Motion (M))"),
	Mode_MovieRecording_SQ_Auto((short) 0x500e, 0x0009805d, "Movie Recording (S&Q Motion (Auto))"),
	Mode_HighFrameRate_P((short) 0x500e, 0x00088080, "High Frame Rate (P)"),
	Mode_HighFrameRate_A((short) 0x500e, 0x00088081, "High Frame Rate (A)"),
	Mode_HighFrameRate_S((short) 0x500e, 0x00088082, "High Frame Rate (S)"),
	Mode_HighFrameRate_M((short) 0x500e, 0x00088083, "High Frame Rate (M)"),
	Mode_SQ_Motion_P((short) 0x500e, 0x00008084, "S&Q Motion (P)"),
	Mode_SQ_Motion_A((short) 0x500e, 0x00008085, "S&Q Motion (A)"),
	Mode_SQ_Motion_S((short) 0x500e, 0x00008086, "S&Q Motion (S)"),
	Mode_SQ_Motion_M((short) 0x500e, 0x00008087, "S&Q Motion (M)"),
	Mode_Movie((short) 0x500e, 0x000a8088, "Movie"),
	Mode_F((short) 0x500e, 0x000b808a, "F (Movie or S&Q)"),
	Mode_Movie_F((short) 0x500e, 0x00078090, "Movie F Mode"),
	Mode_SQ_F((short) 0x500e, 0x00098091, "S&Q F Mode"),
	Mode_Interval_Movie_F((short) 0x500e, 0x000c8092, "Interval REC (Movie) F Mode"),
	Mode_Interval_Movie_P((short) 0x500e, 0x000c8093, "Interval REC (Movie) (P)"),
	Mode_Interval_Movie_A((short) 0x500e, 0x000c8094, "Interval REC (Movie) (A)"),
	Mode_Interval_Movie_S((short) 0x500e, 0x000c8095, "Interval REC (Movie) (S)"),
	Mode_Interval_Movie_M((short) 0x500e, 0x000c8096, "Interval REC (Movie) (M)"),
	Mode_Interval_Movie_Auto((short) 0x500e, 0x000c8097, "Interval REC (Movie) (Auto)"),
	/**
	 * Bracket entries share the upper bits 0x0004 and differ only in their low 16 bits. The
	 * label's EV order (0.3, 0.7, 1.0, ...) does not match the numeric order of the values; for
	 * example, 0x48311 for 1.0 EV is smaller than 0x48337 for 0.3 EV.
	 */
	DriveMode_Normal((short) 0x5013, 0x00000001, "Single Frame"),
	DriveMode_ContHi((short) 0x5013, 0x00010002, "Continuous Shooting Hi"),
	DriveMode_ContHiPlus((short) 0x5013, 0x00018010, "Continuous Shooting Hi+"),
	DriveMode_ContHiLive((short) 0x5013, 0x00018011, "Continuous Shooting Hi-Live"),
	DriveMode_ContLo((short) 0x5013, 0x00018012, "Continuous Shooting Lo"),
	DriveMode_Cont((short) 0x5013, 0x00018013, "Continuous Shooting"),
	DriveMode_ContSpeed((short) 0x5013, 0x00018014, "Continuous Shooting Speed Priority"),
	DriveMode_ContMid((short) 0x5013, 0x00018015, "Continuous Shooting Mid"),
	DriveMode_ContMidLive((short) 0x5013, 0x00018016, "Continuous Shooting Mid-Live"),
	DriveMode_ContLoLive((short) 0x5013, 0x00018017, "Continuous Shooting Lo-Live"),
	DriveMode_Timelapse((short) 0x5013, 0x00020003, "Timelapse"),
	DriveMode_Timer5((short) 0x5013, 0x00038003, "Self Timer 5 sec"),
	DriveMode_Timer10((short) 0x5013, 0x00038004, "Self Timer 10 sec"),
	DriveMode_Timer2((short) 0x5013, 0x00038005, "Self Timer 2 sec"),
	DriveMode_Bracket_0_3((short) 0x5013, 0x00048337, "Continuous Bracket 0.3 EV 3 Img."),
	DriveMode_Bracket_0_7((short) 0x5013, 0x00048377, "Continuous Bracket 0.7 EV 3 Img."),
	DriveMode_Bracket_1_0((short) 0x5013, 0x00048311, "Continuous Bracket 1.0 EV 3 Img."),
	DriveMode_Bracket_1_3((short) 0x5013, 0x00048341, "Continuous Bracket 1.3 EV 3 Img."),
	DriveMode_Bracket_1_7((short) 0x5013, 0x00048381, "Continuous Bracket 1.7 EV 3 Img."),
	DriveMode_Bracket_2_0((short) 0x5013, 0x00048321, "Continuous Bracket 2.0 EV 3 Img."),
	DriveMode_Bracket_2_3((short) 0x5013, 0x00048351, "Continuous Bracket 2.3 EV 3 Img."),
	DriveMode_Bracket_2_7((short) 0x5013, 0x00048391, "Continuous Bracket 2.7 EV 3 Img."),
	DriveMode_Bracket_3_0((short) 0x5013, 0x00048331, "Continuous Bracket 3.0 EV 3 Img."),
	Metering_Average((short) 0x500b, 0x00000001, "Average"),
	Metering_CenterWeightedAverage((short) 0x500b, 0x00000002, "Center-weighted-average"),
	Metering_MultiSpot((short) 0x500b, 0x00000003, "Multi-spot"),
	Metering_CenterSpot((short) 0x500b, 0x00000004, "Center-spot"),
	Metering_Multi((short) 0x500b, 0x00008001, "Multi"),
	Metering_CenterWeighted((short) 0x500b, 0x00008002, "Center-weighted"),
	Metering_EntireScreenAvg((short) 0x500b, 0x00008003, "Entire Screen Avg."),
	Metering_SpotStandard((short) 0x500b, 0x00008004, "Spot: Standard"),
	Metering_SpotLarge((short) 0x500b, 0x00008005, "Spot: Large"),
	Metering_Highlight((short) 0x500b, 0x00008006, "Highlight"),
	Metering_Standard((short) 0x500b, 0x00008011, "Standard"),
	Metering_Backlight((short) 0x500b, 0x00008012, "Backlight"),
	Metering_Spotlight((short) 0x500b, 0x00008013, "Spotlight"),
	/**
	 * The Unknown entry uses value 0. Reading 0 for this code therefore yields a real constant
	 * rather than null, unlike codes whose groups start at 1.
	 */
	FocusArea_Unknown((short) 0xd22c, 0x00000000, "Unknown"),
	FocusArea_Wide((short) 0xd22c, 0x00000001, "Wide"),
	FocusArea_Zone((short) 0xd22c, 0x00000002, "Zone"),
	FocusArea_Center((short) 0xd22c, 0x00000003, "Center"),
	FocusArea_FlexibleSpotS((short) 0xd22c, 0x00000101, "Flexible Spot S"),
	FocusArea_FlexibleSpotM((short) 0xd22c, 0x00000102, "Flexible Spot M"),
	FocusArea_FlexibleSpotL((short) 0xd22c, 0x00000103, "Flexible Spot L"),
	FocusArea_ExpandFlexibleSpot((short) 0xd22c, 0x00000104, "Expand Flexible Spot"),
	FocusArea_FlexibleSpot((short) 0xd22c, 0x00000105, "Flexible Spot"),
	FocusArea_FlexibleSpotXS((short) 0xd22c, 0x00000106, "Flexible Spot XS"),
	FocusArea_FlexibleSpotXL((short) 0xd22c, 0x00000107, "Flexible Spot XL"),
	FocusArea_FlexibleSpotFreeSize1((short) 0xd22c, 0x00001101, "Flexible Spot Free Size 1"),
	FocusArea_FlexibleSpotFreeSize2((short) 0xd22c, 0x00001102, "Flexible Spot Free Size 2"),
	FocusArea_FlexibleSpotFreeSize3((short) 0xd22c, 0x00001103, "Flexible Spot Free Size 3"),
	FocusArea_LockOnAFWide((short) 0xd22c, 0x00000201, "Lock on AF Wide"),
	FocusArea_LockOnAFZone((short) 0xd22c, 0x00000202, "Lock on AF Zone"),
	FocusArea_LockOnAFCenter((short) 0xd22c, 0x00000203, "Lock on AF Center"),
	FocusArea_LockOnAFFlexibleSpotS((short) 0xd22c, 0x00000204, "Lock on AF Flexible Spot S"),
	FocusArea_LockOnAFFlexibleSpotM((short) 0xd22c, 0x00000205, "Lock on AF Flexible Spot M"),
	FocusArea_LockOnAFFlexibleSpotL((short) 0xd22c, 0x00000206, "Lock on AF Flexible Spot L"),
	FocusArea_LockOnExpandFlexibleSpot((short) 0xd22c, 0x00000207, "Lock on Expand Flexible Spot"),
	FocusArea_LockOnAFFlexibleSpot((short) 0xd22c, 0x00000208, "Lock on AF Flexible Spot"),
	FocusArea_LockOnAFFlexibleSpotXS((short) 0xd22c, 0x00000209, "Lock on AF Flexible Spot XS"),
	FocusArea_LockOnAFFlexibleSpotXL((short) 0xd22c, 0x0000020a, "Lock on AF Flexible Spot XL"),
	FocusArea_LockOnAFFlexibleSpotFreeSize1((short) 0xd22c, 0x00001201, "Lock on AF Flexible Spot Free Size 1"),
	FocusArea_LockOnAFFlexibleSpotFreeSize2((short) 0xd22c, 0x00001202, "Lock on AF Flexible Spot Free Size 2"),
	FocusArea_LockOnAFFlexibleSpotFreeSize3((short) 0xd22c, 0x00001203, "Lock on AF Flexible Spot Free Size 3"),
	/**
	 * Several labels here, such as "Custom", also appear as labels in other groups. For this
	 * reason, matching on label alone is not a way to find a constant.
	 */
	WhiteBalance_Manual((short) 0x5005, 0x00000001, "Manual"),
	WhiteBalance_AWB((short) 0x5005, 0x00000002, "AWB"),
	WhiteBalance_1PushAuto((short) 0x5005, 0x00000003, "One-push Automatic"),
	WhiteBalance_Daylight((short) 0x5005, 0x00000004, "Daylight"),
	WhiteBalance_Fluorescent((short) 0x5005, 0x00000005, "Fluorescent"),
	WhiteBalance_Tungsten((short) 0x5005, 0x00000006, "Tungsten"),
	WhiteBalance_Flash((short) 0x5005, 0x00000007, "Flash"),
	WhiteBalance_Fluorescent_m1((short) 0x5005, 0x00008001, "Fluorescent -1"),
	WhiteBalance_Fluorescent_0((short) 0x5005, 0x00008002, "Fluorescent 0"),
	WhiteBalance_Fluorescent_1((short) 0x5005, 0x00008003, "Fluorescent +1"),
	WhiteBalance_Fluorescent_2((short) 0x5005, 0x00008004, "Fluorescent +2"),
	WhiteBalance_Cloudy((short) 0x5005, 0x00008010, "Cloudy"),
	WhiteBalance_Shade((short) 0x5005, 0x00008011, "Shade"),
	WhiteBalance_ColorTemp((short) 0x5005, 0x00008012, "Color Temp."),
	WhiteBalance_Custom1((short) 0x5005, 0x00008020, "Custom 1"),
	WhiteBalance_Custom2((short) 0x5005, 0x00008021, "Custom 2"),
	WhiteBalance_Custom3((short) 0x5005, 0x00008022, "Custom 3"),
	WhiteBalance_Custom((short) 0x5005, 0x00008023, "Custom"),
	WhiteBalance_UnderwaterAuto((short) 0x5005, 0x00008030, "Underwater Auto"),
	/**
	 * These labels repeat labels from other groups: "Standard" is also used by
	 * StillQuality_Standard and Metering_Standard. Enum valueOf works on the constant name, not
	 * the label, so a reverse lookup by label would need the code as well.
	 */
	CreativeLook_ST((short) 0xd0fa, 0x00000001, "Standard"),
	CreativeLook_PT((short) 0xd0fa, 0x00000002, "Portrait"),
	CreativeLook_NT((short) 0xd0fa, 0x00000003, "Neutral"),
	CreativeLook_VV((short) 0xd0fa, 0x00000004, "Vivid"),
	CreativeLook_VV2((short) 0xd0fa, 0x00000005, "Vivid2"),
	CreativeLook_FL((short) 0xd0fa, 0x00000006, "Film"),
	CreativeLook_IN((short) 0xd0fa, 0x00000007, "Instant"),
	CreativeLook_SH((short) 0xd0fa, 0x00000008, "Soft Highkey"),
	CreativeLook_BW((short) 0xd0fa, 0x00000009, "Black&White"),
	CreativeLook_SE((short) 0xd0fa, 0x0000000a, "Sepia"),
	CreativeLook_FL2((short) 0xd0fa, 0x0000000b, "Film2"),
	CreativeLook_FL3((short) 0xd0fa, 0x0000000c, "Film3"),
	CreativeLook_CL1((short) 0xd0fa, 0x00000101, "Custom 1"),
	CreativeLook_CL2((short) 0xd0fa, 0x00000102, "Custom 2"),
	CreativeLook_CL3((short) 0xd0fa, 0x00000103, "Custom 3"),
	CreativeLook_CL4((short) 0xd0fa, 0x00000104, "Custom 4"),
	CreativeLook_CL5((short) 0xd0fa, 0x00000105, "Custom 5"),
	CreativeLook_CL6((short) 0xd0fa, 0x00000106, "Custom 6");

	/**
	 * The property code shared by every constant in one setting group. Because it is a short,
	 * codes at or above 0x8000 are stored as negative numbers. It is the outer key of codeIndex
	 * once boxed to Short.
	 */
	public final short code;
	/**
	 * The setting's value within its code group. It is the inner key of codeIndex once boxed to
	 * Integer, so lookups must pass an Integer, not a Long or Short.
	 */
	public final int   value;
	/**
	 * Text for display. It is not unique across groups and plays no part in the lookup index.
	 */
	public final String   label;

	/**
	 * Only stores the three fields. Java forbids an enum constructor from reading non-constant
	 * static fields such as codeIndex, because those fields are not yet initialized while the
	 * constants are built. The index is therefore filled afterwards, in the static block below.
	 */
	private ShootingOption(short code, int value, String label) {
		this.code = code;
		this.value = value;
		this.label = label;
	}

	// Options indexed by property code, then by value.
	public static final Hashtable  codeIndex = new Hashtable();
	static {
		// The static block runs after every constant is constructed and after codeIndex is
		// assigned, because its field initializer precedes the block in the source. If the block
		// were moved above that field, codeIndex would still be null here and the get call would
		// throw. values() yields declaration order, but Hashtable does not keep insertion order,
		// so iterating the index does not follow this order.
		ShootingOption[] options = values();

		for (ShootingOption opt : options) {
			// opt.code is autoboxed to Short, so every outer key is a Short. A caller who looks up
			// with an int literal, such as get(0x500a), boxes it to an Integer that never equals a
			// Short key and gets null. The key must be a Short, as in get((short) 0xd221), which
			// matches the stored -11743.
			Hashtable codeValues = (Hashtable) codeIndex.get(opt.code);
			// The first constant seen for a code creates that code's inner table. Later constants
			// with the same code reuse it, so there is exactly one inner table per distinct code.
			if (codeValues == null) {
				codeValues = new Hashtable();
				codeIndex.put(opt.code, codeValues);
			}
			// opt.value is boxed to Integer. If two constants ever shared both code and value, the
			// later one in declaration order would replace the earlier one here, and lookups would
			// only reach the later constant. A value missing from the table makes the inner get
			// return null, so callers of the index must check for null at both levels.
			codeValues.put(opt.value, opt);
		}
	}

	/**
	 * Returns a new array on every call, so a caller may reorder or overwrite it without affecting
	 * other callers. Its contents come from this hand-written list, not from values(). A constant
	 * added to the enum reaches codeIndex automatically but appears here only if it is also added
	 * to this list.
	 */
	public static ShootingOption[] allOptions() {
		return new ShootingOption[] {
			LiveViewStatus_Disabled, LiveViewStatus_Enabled, LiveViewStatus_NotSupported,
			FocusMode_MF, FocusMode_AFS, FocusMode_AMacro, FocusMode_AFC, FocusMode_AFA, FocusMode_DMF, FocusMode_MFR, FocusMode_AFD, FocusMode_PF,
			FormatStill_Raw, FormatStill_RawJpg, FormatStill_Jpg, FormatStill_RawHeif, FormatStill_Heif,
			StillQuality_ExtraFine, StillQuality_Fine, StillQuality_Standard, StillQuality_Light,
			LiveViewQuality_High, LiveViewQuality_Low,
			Shutter_Bulb,
			Iso_Auto, Iso_10, Iso_12, Iso_16, Iso_20, Iso_25, Iso_32, Iso_40, Iso_50, Iso_64,
			Iso_80, Iso_100, Iso_125, Iso_160, Iso_200, Iso_250, Iso_320, Iso_400, Iso_500,
			Iso_640, Iso_800, Iso_1000, Iso_1250, Iso_1600, Iso_2000, Iso_2500, Iso_3200, Iso_4000, Iso_5000,
			Iso_6400, Iso_8000, Iso_10000, Iso_12800, Iso_16000, Iso_20000, Iso_25600, Iso_32000, Iso_40000, Iso_51200,
			Iso_64000, Iso_80000, Iso_102400, Iso_128000, Iso_160000, Iso_204800, Iso_256000, Iso_320000, Iso_409600, Iso_512000,
			Iso_640000, Iso_819200,
			Mode_M, Mode_P, Mode_A, Mode_S, Mode_Auto, Mode_AutoPlus, Mode_MovieRecording_P, Mode_MovieRecording_A, Mode_MovieRecording_S
			,Mode_MovieRecording_M, Mode_MovieRecording_Auto, Mode_MovieRecording_SQ_P, Mode_MovieRecording_SQ_A, Mode_MovieRecording_SQ_S
			,Mode_MovieRecording_SQ_M, Mode_MovieRecording_SQ_Auto, Mode_HighFrameRate_P, Mode_HighFrameRate_A, Mode_HighFrameRate_S
			,Mode_HighFrameRate_M, Mode_SQ_Motion_P, Mode_SQ_Motion_A, Mode_SQ_Motion_S, Mode_SQ_Motion_M
			,Mode_Movie, Mode_F, Mode_Movie_F, Mode_SQ_F, Mode_Interval_Movie_F, Mode_Interval_Movie_P, Mode_Interval_Movie_A
			,Mode_Interval_Movie_S, Mode_Interval_Movie_M, Mode_Interval_Movie_Auto,
			DriveMode_Normal, DriveMode_ContHi, DriveMode_ContHiPlus, DriveMode_ContHiLive, DriveMode_ContLo,
			DriveMode_Cont, DriveMode_ContSpeed, DriveMode_ContMid, DriveMode_ContMidLive, DriveMode_ContLoLive,
			DriveMode_Timelapse, DriveMode_Timer5, DriveMode_Timer10, DriveMode_Timer2, DriveMode_Bracket_0_3,
			DriveMode_Bracket_0_7, DriveMode_Bracket_1_0, DriveMode_Bracket_1_3, DriveMode_Bracket_1_7, DriveMode_Bracket_2_0,
			DriveMode_Bracket_2_3, DriveMode_Bracket_2_7, DriveMode_Bracket_3_0,
			Metering_Average, Metering_CenterWeightedAverage, Metering_MultiSpot, Metering_CenterSpot, Metering_Multi,
			Metering_CenterWeighted, Metering_EntireScreenAvg, Metering_SpotStandard, Metering_SpotLarge, Metering_Highlight,
			Metering_Standard, Metering_Backlight, Metering_Spotlight,
			FocusArea_Unknown, FocusArea_Wide, FocusArea_Zone, FocusArea_Center, FocusArea_FlexibleSpotS,
			FocusArea_FlexibleSpotM, FocusArea_FlexibleSpotL, FocusArea_ExpandFlexibleSpot,
			FocusArea_FlexibleSpot, FocusArea_FlexibleSpotXS, FocusArea_FlexibleSpotXL, FocusArea_FlexibleSpotFreeSize1,
			FocusArea_FlexibleSpotFreeSize2, FocusArea_FlexibleSpotFreeSize3,
			FocusArea_LockOnAFWide, FocusArea_LockOnAFZone, FocusArea_LockOnAFCenter, FocusArea_LockOnAFFlexibleSpotS,
			FocusArea_LockOnAFFlexibleSpotM, FocusArea_LockOnAFFlexibleSpotL, FocusArea_LockOnExpandFlexibleSpot,
			FocusArea_LockOnAFFlexibleSpot, FocusArea_LockOnAFFlexibleSpotXS, FocusArea_LockOnAFFlexibleSpotXL,
			FocusArea_LockOnAFFlexibleSpotFreeSize1, FocusArea_LockOnAFFlexibleSpotFreeSize2, FocusArea_LockOnAFFlexibleSpotFreeSize3,
			WhiteBalance_Manual, WhiteBalance_AWB, WhiteBalance_1PushAuto, WhiteBalance_Daylight, WhiteBalance_Fluorescent,
			WhiteBalance_Tungsten, WhiteBalance_Flash, WhiteBalance_Fluorescent_m1, WhiteBalance_Fluorescent_0,
			WhiteBalance_Fluorescent_1, WhiteBalance_Fluorescent_2, WhiteBalance_Cloudy, WhiteBalance_Shade,
			WhiteBalance_ColorTemp, WhiteBalance_Custom1, WhiteBalance_Custom2, WhiteBalance_Custom3,
			WhiteBalance_Custom, WhiteBalance_UnderwaterAuto,
			CreativeLook_ST, CreativeLook_PT, CreativeLook_NT, CreativeLook_VV, CreativeLook_VV2, CreativeLook_FL,
			CreativeLook_IN, CreativeLook_SH, CreativeLook_BW, CreativeLook_SE, CreativeLook_FL2, CreativeLook_FL3,
			CreativeLook_CL1, CreativeLook_CL2, CreativeLook_CL3, CreativeLook_CL4, CreativeLook_CL5, CreativeLook_CL6
		};

	}

}
