/*
 * Builds lists of Literal objects from fixed string tables of signs, making a fresh list on every
 * call. Each table row holds a one-character sign string, a code and a transliteration. Every
 * loader copies those three columns into a new Literal and adds a description found by looking up
 * the code in a shared map. That map is chosen once, when the class is initialised, from the
 * default locale's language, and all four loaders reach it through lookupDescription. An int type
 * argument picks the table: loadSignSet and loadExtendedSigns map 1 and 2 to the two variant sets,
 * while loadStandardSigns and loadExtraSigns each follow their own rule.
 */
package app.charmap;

import es.belralin.android.hieroglyphs.model.Literal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables of hieroglyph signs.
 */
public class HieroglyphTable {
	/** Table of default hieroglyph signs. */
	private static final String signsOld[][] = {
		{ "\u117e", "G1", "A" },
		{ "\u123f", "M17", "i" },
		{ "\u1240", "M17A", "y" },
		{ "\u1458", "Z4", "y" },
		{ "\u10cd", "D36", "a" },
		{ "\u11b5", "G43", "w" },
		{ "\u10f0", "D58", "b" },
		{ "\u1303", "Q3", "p" },
		{ "\u11db", "I9", "f" },
		{ "\u1196", "G17", "m" },
		{ "\u128f", "N35", "n" },
		{ "\u10bb", "D21", "r" },
		{ "\u12a0", "O4", "h" },
		{ "\u1404", "V28", "H" },
		{ "\u11e7", "Aa1", "x" },
		{ "\u115c", "F32", "X" },
		{ "\u134f", "S29", "s" },
		{ "\u1292", "N37", "S" },
		{ "\u1287", "N29", "q" },
		{ "\u140a", "V31", "k" },
		{ "\u1425", "W11", "g" },
		{ "\u1438", "X1", "t" },
		{ "\u13e8", "V13", "T" },
		{ "\u10d7", "D46", "d" },
		{ "\u11dd", "I10", "D" } };

	/** New table of default hieroglyph signs. */
	private static final String signsNew[][] = {
		{ "\u1124", "E23", "l" },
		{ "\u117e", "G1", "A" },
		{ "\u123f", "M17", "i" },
		{ "\u1458", "Z4", "y" },
		{ "\u1240", "M17A", "y" },
		{ "\u10cd", "D36", "a" },
		{ "\u11b5", "G43", "w" },
		{ "\u145d", "Z7", "w" },
		{ "\u10f0", "D58", "b" },
		{ "\u1303", "Q3", "p" },
		{ "\u11db", "I9", "f" },
		{ "\u1196", "G17", "m" },
		{ "\u11f8", "Aa15", "m" },
		{ "\u128f", "N35", "n" },
		{ "\u132e", "S3", "n" },
		{ "\u10bb", "D21", "r" },
		{ "\u12a0", "O4", "h" },
		{ "\u1404", "V28", "H" },
		{ "\u11e7", "Aa1", "x" },
		{ "\u115c", "F32", "X" },
		{ "\u12d6", "O34", "z" },
		{ "\u134f", "S29", "s" },
		{ "\u1292", "N37", "S" },
		{ "\u1287", "N29", "q" },
		{ "\u140a", "V31", "k" },
		{ "\u1425", "W11", "g" },
		{ "\u140d", "V33", "g" },
		{ "\u1438", "X1", "t" },
		{ "\u13e8", "V13", "T" },
		{ "\u10d7", "D46", "d" },
		{ "\u11dd", "I10", "D" } };

	/** Table of base hieroglyph signs. */
	private static final String signsBase[][] = {
		{ "\u1168", "F40", "Aw" },
		{ "\u13af", "U23", "Ab" },
		{ "\u1301", "Q1", "As" },
		{ "\u110e", "E8", "ib" },
		{ "\u1437", "W25", "in" },
		{ "\u120c", "K1", "in" },
		{ "\u10a9", "D4", "ir" },
		{ "\u12ce", "O29", "aA" },
		{ "\u1381", "T21", "wa" },
		{ "\u114b", "F18", "bH" },
		{ "\u129c", "O1", "pr" },
		{ "\u1395", "U1", "mA" },
		{ "\u144a", "Y5", "mn" },
		{ "\u139d", "U7", "mr" },
		{ "\u1291", "N36", "mr" },
		{ "\u13fd", "V22", "mH" },
		{ "\u115a", "F31", "ms" },
		{ "\u1435", "W24", "nw" },
		{ "\u1408", "V30", "nb" },
		{ "\u1248", "M24", "rs" },
		{ "\u13c0", "U36", "Hm" },
		{ "\u1297", "N41", "Hm" },
		{ "\u10a7", "D2", "Hr" },
		{ "\u1428", "W14", "Hs" },
		{ "\u1367", "T3", "HD" },
		{ "\u1230", "M12", "xA" },
		{ "\u1286", "N28", "xa" },
		{ "\u1224", "M3", "xt" },
		{ "\u1389", "T28", "Xr" },
		{ "\u1448", "Y3", "zS" },
		{ "\u11b1", "G39", "sA" },
		{ "\u1247", "M23", "sw" },
		{ "\u12ec", "O50", "sp" },
		{ "\u1158", "F29", "st" },
		{ "\u13d9", "V7", "Sn" },
		{ "\u13d8", "V6", "Ss" },
		{ "\u10c3", "D28", "kA" },
		{ "\u11b0", "G38", "gb" },
		{ "\u13b9", "U30", "tA" },
		{ "\u1275", "N16", "tA" },
		{ "\u13bd", "U33", "ti" },
		{ "\u1181", "G4", "tw" },
		{ "\u10a6", "D1", "tp" },
		{ "\u136f", "T8", "tp" },
		{ "\u13a6", "U15", "tm" },
		{ "\u1442", "X8", "di" },
		{ "\u10ce", "D37", "di" },
		{ "\u13b6", "U28", "DA" },
		{ "\u1284", "N26", "Dw" },
		{ "\u125c", "M39", "Dr" },
		{ "\u1317", "R11", "Dd" } };

	/** Table of hieroglyph signs - set 1. */
	private static final String signsVariantOne[][] = {
		{ "\u1168", "F40", "Aw" },
		{ "\u13af", "U23", "Ab" },
		{ "\u11a0", "G25", "Ax" },
		{ "\u123b", "M15", "Ax" },
		{ "\u1301", "Q1", "As" },
		{ "\u10eb", "D54", "iw" },
		{ "\u1110", "E9", "iw" },
		{ "\u115e", "F34", "ib" },
		{ "\u110e", "E8", "ib" },
		{ "\u1461", "Z11", "im" },
		{ "\u11f6", "Aa13", "im" },
		{ "\u1437", "W25", "in" },
		{ "\u1022", "A27", "in" },
		{ "\u120c", "K1", "in" },
		{ "\u1435", "W24", "in" },
		{ "\u10a9", "D4", "ir" },
		{ "\u1044", "A48", "ir" },
		{ "\u125d", "M40", "is" },
		{ "\u1176", "F51", "is" },
		{ "\u1017", "A19", "ik" },
		{ "\u13ea", "V15", "iT" },
		{ "\u12ce", "O29", "aA" },
		{ "\u1149", "F16", "ab" },
		{ "\u1385", "T24", "aH" },
		{ "\u11ab", "G35", "aq" },
		{ "\u120e", "K3", "ad" },
		{ "\u1402", "V26", "aD" },
		{ "\u13d6", "V4", "wA" },
		{ "\u1381", "T21", "wa" },
		{ "\u1145", "F13", "wp" },
		{ "\u1130", "E34", "wn" },
		{ "\u1260", "M42", "wn" },
		{ "\u11ac", "G36", "wr" },
		{ "\u1301", "Q1", "ws" },
		{ "\u1302", "Q2", "ws" },
		{ "\u1400", "V24", "wd" },
		{ "\u1401", "V25", "wd" },
		{ "\u1400", "V24", "wD" },
		{ "\u1401", "V25", "wD" },
		{ "\u11a5", "G29", "bA" },
		{ "\u1424", "W10A", "bA" },
		{ "\u1311", "R7", "bA" },
		{ "\u114b", "F18", "bH" },
		{ "\u11b2", "G40", "pA" },
		{ "\u129c", "O1", "pr" },
		{ "\u1150", "F22", "pH" },
		{ "\u10ee", "D56", "pd" },
		{ "\u1371", "T9", "pd" },
		{ "\u1371", "T9", "pD" },
		{ "\u1395", "U1", "mA" },
		{ "\u1430", "W19", "mi" },
		{ "\u10cf", "D38", "mi" },
		{ "\u1291", "N36", "mi" },
		{ "\u1290", "N35A", "mw" },
		{ "\u144a", "Y5", "mn" },
		{ "\u1365", "T1", "mn" },
		{ "\u13af", "U23", "mr" },
		{ "\u139d", "U7", "mr" },
		{ "\u139a", "U6", "mr" },
		{ "\u1291", "N36", "mr" },
		{ "\u12a1", "O5", "mr" },
		{ "\u13fd", "V22", "mH" },
		{ "\u115a", "F31", "ms" },
		{ "\u10e8", "D52", "mt" },
		{ "\u1193", "G14", "mt" },
		{ "\u135f", "S43", "md" },
		{ "\u10cc", "D35", "ni" },
		{ "\u10d2", "D41", "ni" },
		{ "\u1435", "W24", "nw" },
		{ "\u13ab", "U19", "nw" },
		{ "\u1408", "V30", "nb" },
		{ "\u1392", "T35", "nm" },
		{ "\u1391", "T34", "nm" },
		{ "\u12a1", "O5", "nm" },
		{ "\u1246", "M22A", "nn" },
		{ "\u119b", "G21", "nH" },
		{ "\u114d", "F20", "ns" },
		{ "\u1205", "Aa27", "nD" },
		{ "\u1124", "E23", "rw" },
		{ "\u1377", "T13", "rs" },
		{ "\u1248", "M24", "rs" },
		{ "\u13a4", "U13", "hb" },
		{ "\u123d", "M16", "HA" },
		{ "\u114b", "F18", "Hw" },
		{ "\u11eb", "Aa5", "Hp" },
		{ "\u1297", "N41", "Hm" },
		{ "\u13c0", "U36", "Hm" },
		{ "\u1223", "M2", "Hn" },
		{ "\u1411", "V36", "Hn" },
		{ "\u139f", "U8", "Hn" },
		{ "\u10a7", "D2", "Hr" },
		{ "\u1289", "N31", "Hr" },
		{ "\u1428", "W14", "Hs" },
		{ "\u1367", "T3", "HD" },
		{ "\u136a", "T4", "HD" },
		{ "\u1230", "M12", "xA" },
		{ "\u1286", "N28", "xa" },
		{ "\u10d4", "D43", "xw" },
		{ "\u1323", "R22", "xm" },
		{ "\u1224", "M3", "xt" },
		{ "\u120f", "K4", "XA" },
		{ "\u1155", "F26", "Xn" },
		{ "\u10c9", "D33", "Xn" },
		{ "\u1389", "T28", "Xr" },
		{ "\u11b1", "G39", "zA" },
		{ "\u13eb", "V16", "zA" },
		{ "\u13ec", "V17", "zA" },
		{ "\u12ec", "O50", "zp" },
		{ "\u1448", "Y3", "zS" },
		{ "\u11fa", "Aa17", "sA" },
		{ "\u11fb", "Aa18", "sA" },
		{ "\u11b1", "G39", "sA" },
		{ "\u1247", "M23", "sw" },
		{ "\u12ec", "O50", "sp" },
		{ "\u1382", "T22", "sn" },
		{ "\u1301", "Q1", "st" },
		{ "\u1158", "F29", "st" },
		{ "\u1346", "S22", "sT" },
		{ "\u145f", "Z9", "sD" },
		{ "\u122a", "M8", "SA" },
		{ "\u11cc", "H6", "Sw" },
		{ "\u1296", "N40", "Sm" },
		{ "\u13d9", "V7", "Sn" },
		{ "\u13c9", "V1", "Sn" },
		{ "\u13d8", "V6", "Ss" },
		{ "\u1159", "F30", "Sd" },
		{ "\u11f1", "Aa8", "qn" },
		{ "\u137f", "T19", "qs" },
		{ "\u1207", "Aa28", "qd" },
		{ "\u10c3", "D28", "kA" },
		{ "\u130f", "R5", "kp" },
		{ "\u11d7", "I6", "km" },
		{ "\u11b0", "G38", "gb" },
		{ "\u11a4", "G28", "gm" },
		{ "\u11f9", "Aa16", "gs" },
		{ "\u11f6", "Aa13", "gs" },
		{ "\u13b9", "U30", "tA" },
		{ "\u1275", "N16", "tA" },
		{ "\u13bd", "U33", "ti" },
		{ "\u1181", "G4", "tw" },
		{ "\u10a6", "D1", "tp" },
		{ "\u136f", "T8", "tp" },
		{ "\u13a6", "U15", "tm" },
		{ "\u11bb", "G47", "TA" },
		{ "\u1442", "X8", "di" },
		{ "\u10ce", "D37", "di" },
		{ "\u119c", "G22", "db" },
		{ "\u13b7", "U29", "DA" },
		{ "\u13b6", "U28", "DA" },
		{ "\u1284", "N26", "Dw" },
		{ "\u119c", "G22", "Db" },
		{ "\u1259", "M36", "Dr" },
		{ "\u125c", "M39", "Dr" },
		{ "\u1317", "R11", "Dd" } };

	/** Table of hieroglyph signs - set 2. */
	private static final String signsVariantTwo[][] = {
		{ "\u117f", "G2", "AA" },
		{ "\u1376", "T12", "Ai" },
		{ "\u1168", "F40", "Aw" },
		{ "\u13af", "U23", "Ab" },
		{ "\u1376", "T12", "Ar" },
		{ "\u11a0", "G25", "Ax" },
		{ "\u123b", "M15", "Ax" },
		{ "\u1301", "Q1", "As" },
		{ "\u1241", "M18", "ii" },
		{ "\u1278", "N18", "iw" },
		{ "\u10eb", "D54", "iw" },
		{ "\u1110", "E9", "iw" },
		{ "\u115f", "F34A", "ib" },
		{ "\u110e", "E8", "ib" },
		{ "\u115e", "F34", "ib" },
		{ "\u11f6", "Aa13", "im" },
		{ "\u1461", "Z11", "im" },
		{ "\u120c", "K1", "in" },
		{ "\u1437", "W25", "in" },
		{ "\u1022", "A27", "in" },
		{ "\u1435", "W24", "in" },
		{ "\u10a9", "D4", "ir" },
		{ "\u1044", "A48", "ir" },
		{ "\u1385", "T24", "iH" },
		{ "\u125d", "M40", "iz" },
		{ "\u1176", "F51", "is" },
		{ "\u125d", "M40", "is" },
		{ "\u1017", "A19", "ik" },
		{ "\u13a1", "U10", "it" },
		{ "\u13ea", "V15", "iT" },
		{ "\u1297", "N41", "id" },
		{ "\u12ce", "O29", "aA" },
		{ "\u10f1", "D59", "ab" },
		{ "\u1149", "F16", "ab" },
		{ "\u12b2", "O11", "aH" },
		{ "\u1385", "T24", "aH" },
		{ "\u11ab", "G35", "aq" },
		{ "\u120e", "K3", "ad" },
		{ "\u1402", "V26", "aD" },
		{ "\u13d6", "V4", "wA" },
		{ "\u1381", "T21", "wa" },
		{ "\u11b7", "G44", "ww" },
		{ "\u1145", "F13", "wp" },
		{ "\u1130", "E34", "wn" },
		{ "\u1260", "M42", "wn" },
		{ "\u11ac", "G36", "wr" },
		{ "\u131c", "R16", "wx" },
		{ "\u1302", "Q2", "wz" },
		{ "\u1301", "Q1", "ws" },
		{ "\u1302", "Q2", "ws" },
		{ "\u1401", "V25", "wd" },
		{ "\u1400", "V24", "wd" },
		{ "\u1400", "V24", "wD" },
		{ "\u1401", "V25", "wD" },
		{ "\u11a5", "G29", "bA" },
		{ "\u1424", "W10A", "bA" },
		{ "\u1311", "R7", "bA" },
		{ "\u114b", "F18", "bH" },
		{ "\u1210", "K5", "bz" },
		{ "\u1314", "R9", "bd" },
		{ "\u11b2", "G40", "pA" },
		{ "\u129c", "O1", "pr" },
		{ "\u1150", "F22", "pH" },
		{ "\u11c8", "H2", "pq" },
		{ "\u1265", "N1", "pt" },
		{ "\u1371", "T9", "pd" },
		{ "\u10ee", "D56", "pd" },
		{ "\u1373", "T10", "pD" },
		{ "\u1371", "T9", "pD" },
		{ "\u1395", "U1", "mA" },
		{ "\u1430", "W19", "mi" },
		{ "\u10cf", "D38", "mi" },
		{ "\u1291", "N36", "mi" },
		{ "\u1290", "N35A", "mw" },
		{ "\u1197", "G18", "mm" },
		{ "\u144a", "Y5", "mn" },
		{ "\u1365", "T1", "mn" },
		{ "\u139a", "U6", "mr" },
		{ "\u139d", "U7", "mr" },
		{ "\u1291", "N36", "mr" },
		{ "\u13af", "U23", "mr" },
		{ "\u12a1", "O5", "mr" },
		{ "\u13fd", "V22", "mH" },
		{ "\u115a", "F31", "ms" },
		{ "\u10e8", "D52", "mt" },
		{ "\u1193", "G14", "mt" },
		{ "\u135f", "S43", "md" },
		{ "\u13ef", "V20", "mD" },
		{ "\u10cc", "D35", "ni" },
		{ "\u10d2", "D41", "ni" },
		{ "\u1435", "W24", "nw" },
		{ "\u13ab", "U19", "nw" },
		{ "\u1408", "V30", "nb" },
		{ "\u1391", "T34", "nm" },
		{ "\u1392", "T35", "nm" },
		{ "\u12a1", "O5", "nm" },
		{ "\u1246", "M22A", "nn" },
		{ "\u11ca", "H4", "nr" },
		{ "\u119b", "G21", "nH" },
		{ "\u114d", "F20", "ns" },
		{ "\u1205", "Aa27", "nD" },
		{ "\u10bb", "D21", "rA" },
		{ "\u1269", "N5", "ra" },
		{ "\u1124", "E23", "rw" },
		{ "\u1377", "T13", "rs" },
		{ "\u1248", "M24", "rs" },
		{ "\u10ee", "D56", "rd" },
		{ "\u13a4", "U13", "hb" },
		{ "\u123d", "M16", "HA" },
		{ "\u114b", "F18", "Hw" },
		{ "\u141b", "W3A", "Hb" },
		{ "\u11eb", "Aa5", "Hp" },
		{ "\u13c0", "U36", "Hm" },
		{ "\u1297", "N41", "Hm" },
		{ "\u1223", "M2", "Hn" },
		{ "\u1411", "V36", "Hn" },
		{ "\u139f", "U8", "Hn" },
		{ "\u10a7", "D2", "Hr" },
		{ "\u1289", "N31", "Hr" },
		{ "\u1083", "C11", "HH" },
		{ "\u1428", "W14", "Hz" },
		{ "\u1428", "W14", "Hs" },
		{ "\u1367", "T3", "HD" },
		{ "\u136a", "T4", "HD" },
		{ "\u1230", "M12", "xA" },
		{ "\u1286", "N28", "xa" },
		{ "\u1359", "S37", "xw" },
		{ "\u10d4", "D43", "xw" },
		{ "\u1323", "R22", "xm" },
		{ "\u11b3", "G41", "xn" },
		{ "\u1012", "A15", "xr" },
		{ "\u1224", "M3", "xt" },
		{ "\u120f", "K4", "XA" },
		{ "\u1155", "F26", "Xn" },
		{ "\u10c9", "D33", "Xn" },
		{ "\u1389", "T28", "Xr" },
		{ "\u11b1", "G39", "zA" },
		{ "\u13eb", "V16", "zA" },
		{ "\u13ec", "V17", "zA" },
		{ "\u1269", "N5", "zw" },
		{ "\u12d7", "O35", "zb" },
		{ "\u12ec", "O50", "zp" },
		{ "\u12bf", "O22", "zH" },
		{ "\u1448", "Y3", "zS" },
		{ "\u11fa", "Aa17", "sA" },
		{ "\u11fb", "Aa18", "sA" },
		{ "\u11b1", "G39", "sA" },
		{ "\u1247", "M23", "sw" },
		{ "\u12ec", "O50", "sp" },
		{ "\u1351", "S30", "sf" },
		{ "\u1244", "M21", "sm" },
		{ "\u1382", "T22", "sn" },
		{ "\u1019", "A21", "sr" },
		{ "\u13d8", "V6", "sS" },
		{ "\u1406", "V29", "sk" },
		{ "\u1301", "Q1", "st" },
		{ "\u1158", "F29", "st" },
		{ "\u1346", "S22", "sT" },
		{ "\u115d", "F33", "sd" },
		{ "\u145f", "Z9", "sD" },
		{ "\u122a", "M8", "SA" },
		{ "\u11cc", "H6", "Sw" },
		{ "\u1296", "N40", "Sm" },
		{ "\u13d9", "V7", "Sn" },
		{ "\u13c9", "V1", "Sn" },
		{ "\u13d8", "V6", "Ss" },
		{ "\u1159", "F30", "Sd" },
		{ "\u11f1", "Aa8", "qn" },
		{ "\u137f", "T19", "qs" },
		{ "\u1207", "Aa28", "qd" },
		{ "\u10c3", "D28", "kA" },
		{ "\u130f", "R5", "kp" },
		{ "\u11d7", "I6", "km" },
		{ "\u11b0", "G38", "gb" },
		{ "\u11a4", "G28", "gm" },
		{ "\u10ee", "D56", "gH" },
		{ "\u11f6", "Aa13", "gs" },
		{ "\u11f9", "Aa16", "gs" },
		{ "\u1275", "N16", "tA" },
		{ "\u13b9", "U30", "tA" },
		{ "\u13bd", "U33", "ti" },
		{ "\u1181", "G4", "tw" },
		{ "\u136f", "T8", "tp" },
		{ "\u10a6", "D1", "tp" },
		{ "\u13a6", "U15", "tm" },
		{ "\u1228", "M6", "tr" },
		{ "\u11bb", "G47", "TA" },
		{ "\u1354", "S33", "Tb" },
		{ "\u1348", "S24", "Tz" },
		{ "\u1442", "X8", "di" },
		{ "\u10ce", "D37", "di" },
		{ "\u1149", "F16", "db" },
		{ "\u119c", "G22", "db" },
		{ "\u1317", "R11", "dd" },
		{ "\u13b6", "U28", "DA" },
		{ "\u13b7", "U29", "DA" },
		{ "\u1284", "N26", "Dw" },
		{ "\u119c", "G22", "Db" },
		{ "\u1259", "M36", "Dr" },
		{ "\u125c", "M39", "Dr" },
		{ "\u1317", "R11", "Dd" },
		{ "\u11e0", "I11", "DD" } };
	/** Advanced base. */
	private static final String extendedBase[][] = {
		{ "\u12cc", "O28", "iwn" },
		{ "\u114e", "F21", "idn" },
		{ "\u1355", "S34", "anx" },
		{ "\u135c", "S40", "wAs" },
		{ "\u1239", "M13", "wAD" },
		{ "\u10f2", "D60", "wab" },
		{ "\u1154", "F25", "wHm" },
		{ "\u1144", "F12", "wsr" },
		{ "\u11f4", "Aa11", "mAa" },
		{ "\u1167", "F39", "mAx" },
		{ "\u1323", "R22", "mnw" },
		{ "\u1339", "S12", "nbw" },
		{ "\u1160", "F35", "nfr" },
		{ "\u1245", "M22", "nxb" },
		{ "\u1312", "R8", "nTr" },
		{ "\u113c", "F4", "HAt" },
		{ "\u135a", "S38", "HqA" },
		{ "\u130e", "R4", "Htp" },
		{ "\u1215", "L1", "xpr" },
		{ "\u1151", "F23", "xpS" },
		{ "\u142c", "W17", "xnt" },
		{ "\u142e", "W18", "xnt" },
		{ "\u12fd", "P8", "xrw" },
		{ "\u1343", "S19", "xtm" },
		{ "\u1421", "W9", "Xnm" },
		{ "\u1043", "A47", "sAw" },
		{ "\u1346", "S22", "sAT" },
		{ "\u13ad", "U21", "stp" },
		{ "\u124b", "M26", "Sma" },
		{ "\u13a4", "U13", "Sna" },
		{ "\u142a", "W15", "qbH" },
		{ "\u142b", "W16", "qbH" },
		{ "\u1273", "N14", "dwA" },
		{ "\u10d6", "D45", "Dsr" } };

	/** Advanced variant set 1. */
	private static final String extendedVariantOne[][] = {
		{ "\u12cc", "O28", "iwn" },
		{ "\u1220", "M1", "imA" },
		{ "\u116c", "F44", "isw" },
		{ "\u114e", "F21", "idn" },
		{ "\u135b", "S39", "awt" },
		{ "\u135e", "S42", "abA" },
		{ "\u11fe", "Aa20", "apr" },
		{ "\u1355", "S34", "anx" },
		{ "\u12fb", "P6", "aHa" },
		{ "\u11d1", "I1", "aSA" },
		{ "\u1406", "V29", "wAH" },
		{ "\u135c", "S40", "wAs" },
		{ "\u1239", "M13", "wAD" },
		{ "\u10f2", "D60", "wab" },
		{ "\u126d", "N8", "wbn" },
		{ "\u11e8", "Aa2", "wHA" },
		{ "\u12f9", "P4", "wHa" },
		{ "\u1154", "F25", "wHm" },
		{ "\u1144", "F12", "wsr" },
		{ "\u1338", "S11", "wsx" },
		{ "\u13b6", "U28", "wDA" },
		{ "\u127c", "N20", "wDb" },
		{ "\u1419", "W2", "bAs" },
		{ "\u11c8", "H2", "pAq" },
		{ "\u11c9", "H3", "pAq" },
		{ "\u126e", "N9", "psD" },
		{ "\u126f", "N10", "psD" },
		{ "\u11f4", "Aa11", "mAa" },
		{ "\u1167", "F39", "mAx" },
		{ "\u1193", "G14", "mwt" },
		{ "\u1323", "R22", "mnw" },
		{ "\u140c", "V32", "msn" },
		{ "\u1337", "S10", "mDH" },
		{ "\u1339", "S12", "nbw" },
		{ "\u1160", "F35", "nfr" },
		{ "\u1014", "A17", "nni" },
		{ "\u1245", "M22", "nxb" },
		{ "\u1312", "R8", "nTr" },
		{ "\u1376", "T12", "rwd" },
		{ "\u113c", "F4", "HAt" },
		{ "\u1423", "W10", "Hnw" },
		{ "\u135a", "S38", "HqA" },
		{ "\u130e", "R4", "Htp" },
		{ "\u1301", "Q1", "Htm" },
		{ "\u1215", "L1", "xpr" },
		{ "\u1151", "F23", "xpS" },
		{ "\u142e", "W18", "xnt" },
		{ "\u10b9", "D19", "xnt" },
		{ "\u142c", "W17", "xnt" },
		{ "\u12fd", "P8", "xrw" },
		{ "\u13be", "U34", "xsf" },
		{ "\u1343", "S19", "xtm" },
		{ "\u1421", "W9", "Xnm" },
		{ "\u145f", "Z9", "zwA" },
		{ "\u1374", "T11", "zwn" },
		{ "\u1161", "F36", "zmA" },
		{ "\u1043", "A47", "sAw" },
		{ "\u1157", "F28", "sAb" },
		{ "\u1346", "S22", "sAT" },
		{ "\u1353", "S32", "siA" },
		{ "\u145f", "Z9", "swA" },
		{ "\u1273", "N14", "sbA" },
		{ "\u116a", "F42", "spr" },
		{ "\u11c2", "G54", "snd" },
		{ "\u135e", "S42", "sxm" },
		{ "\u138c", "T31", "sSm" },
		{ "\u138d", "T32", "sSm" },
		{ "\u13ad", "U21", "stp" },
		{ "\u114e", "F21", "sDm" },
		{ "\u124b", "M26", "Sma" },
		{ "\u137e", "T18", "Sms" },
		{ "\u13a4", "U13", "Sna" },
		{ "\u12e5", "O43", "Szp" },
		{ "\u12e3", "O42", "Szp" },
		{ "\u13d8", "V6", "Ssr" },
		{ "\u142a", "W15", "qbH" },
		{ "\u142b", "W16", "qbH" },
		{ "\u130f", "R5", "kAp" },
		{ "\u13a9", "U17", "grg" },
		{ "\u1181", "G4", "tiw" },
		{ "\u1348", "S24", "TAz" },
		{ "\u11a3", "G27", "dAr" },
		{ "\u1273", "N14", "dwA" },
		{ "\u1386", "T25", "dbA" },
		{ "\u1347", "S23", "dmd" },
		{ "\u135d", "S41", "Dam" },
		{ "\u10d6", "D45", "Dsr" } };

	/** Advanced variant set 2. */
	private static final String extendedVariantTwo[][] = {
		{ "\u1122", "E22", "Aby" },
		{ "\u1270", "N11", "Abd" },
		{ "\u1361", "S44B", "Ams" },
		{ "\u1285", "N27", "Axt" },
		{ "\u1334", "S8", "Atf" },
		{ "\u131b", "R15", "iAb" },
		{ "\u1288", "N30", "iAt" },
		{ "\u1423", "W10", "iab" },
		{ "\u1270", "N11", "iaH" },
		{ "\u116c", "F44", "iwa" },
		{ "\u12cd", "O28C", "iwn" },
		{ "\u12cc", "O28", "iwn" },
		{ "\u144b", "Y6", "ibA" },
		{ "\u12e7", "O45", "ipt" },
		{ "\u1220", "M1", "imA" },
		{ "\u1461", "Z11", "imi" },
		{ "\u1437", "W25", "ini" },
		{ "\u12d8", "O36", "inb" },
		{ "\u1043", "A47", "iry" },
		{ "\u116c", "F44", "isw" },
		{ "\u13ea", "V15", "iTi" },
		{ "\u114e", "F21", "idn" },
		{ "\u1412", "V37", "idr" },
		{ "\u1268", "N4", "idt" },
		{ "\u135b", "S39", "awt" },
		{ "\u135e", "S42", "abA" },
		{ "\u11fe", "Aa20", "apr" },
		{ "\u1355", "S34", "anx" },
		{ "\u13e5", "V12", "arq" },
		{ "\u10ca", "D34", "aHA" },
		{ "\u12fb", "P6", "aHa" },
		{ "\u11d1", "I1", "aSA" },
		{ "\u1406", "V29", "wAH" },
		{ "\u135c", "S40", "wAs" },
		{ "\u1239", "M13", "wAD" },
		{ "\u10f2", "D60", "wab" },
		{ "\u13b4", "U26", "wbA" },
		{ "\u126d", "N8", "wbn" },
		{ "\u11e8", "Aa2", "wHA" },
		{ "\u12f9", "P4", "wHa" },
		{ "\u1154", "F25", "wHm" },
		{ "\u1144", "F12", "wsr" },
		{ "\u1338", "S11", "wsx" },
		{ "\u11b4", "G42", "wSA" },
		{ "\u11c8", "H2", "wSm" },
		{ "\u122f", "M11", "wdn" },
		{ "\u13b6", "U28", "wDA" },
		{ "\u11ff", "Aa21", "wDa" },
		{ "\u127c", "N20", "wDb" },
		{ "\u1419", "W2", "bAs" },
		{ "\u13a7", "U16", "biA" },
		{ "\u1216", "L2", "bit" },
		{ "\u1250", "M30", "bnr" },
		{ "\u1257", "M34", "bdt" },
		{ "\u11c9", "H3", "pAq" },
		{ "\u11c8", "H2", "pAq" },
		{ "\u116f", "F46", "pXr" },
		{ "\u126e", "N9", "pzD" },
		{ "\u1162", "F37", "psD" },
		{ "\u126f", "N10", "psD" },
		{ "\u126e", "N9", "psD" },
		{ "\u10b9", "D19", "fnD" },
		{ "\u1122", "E22", "mAi" },
		{ "\u11f4", "Aa11", "mAa" },
		{ "\u11ba", "G46", "mAw" },
		{ "\u1167", "F39", "mAx" },
		{ "\u1193", "G14", "mwt" },
		{ "\u107f", "C8", "mnw" },
		{ "\u1323", "R22", "mnw" },
		{ "\u13ae", "U22", "mnx" },
		{ "\u10c1", "D27", "mnD" },
		{ "\u1164", "F37B", "mHy" },
		{ "\u11d3", "I3", "mzH" },
		{ "\u1068", "B3", "msi" },
		{ "\u140c", "V32", "msn" },
		{ "\u100e", "A12", "mSa" },
		{ "\u1337", "S10", "mDH" },
		{ "\u13ee", "V19", "mDt" },
		{ "\u1339", "S12", "nbw" },
		{ "\u12fa", "P5", "nfw" },
		{ "\u1160", "F35", "nfr" },
		{ "\u138a", "T29", "nmt" },
		{ "\u1014", "A17", "nni" },
		{ "\u1245", "M22", "nxb" },
		{ "\u12e9", "O47", "nxn" },
		{ "\u1425", "W11", "nzt" },
		{ "\u1312", "R8", "nTr" },
		{ "\u124f", "M29", "nDm" },
		{ "\u11ae", "G37", "nDs" },
		{ "\u1376", "T12", "rwd" },
		{ "\u1376", "T12", "rwD" },
		{ "\u10af", "D9", "rmi" },
		{ "\u1226", "M4", "rnp" },
		{ "\u1248", "M24", "rsw" },
		{ "\u13ba", "U31", "rtH" },
		{ "\u1442", "X8", "rdi" },
		{ "\u1269", "N5", "hrw" },
		{ "\u113c", "F4", "HAt" },
		{ "\u101f", "A24", "Hwi" },
		{ "\u12a3", "O6", "Hwt" },
		{ "\u11d9", "I8", "Hfn" },
		{ "\u13b2", "U24", "Hmt" },
		{ "\u1423", "W10", "Hnw" },
		{ "\u135a", "S38", "HqA" },
		{ "\u130e", "R4", "Htp" },
		{ "\u1301", "Q1", "Htm" },
		{ "\u132b", "S1", "HDt" },
		{ "\u136c", "T6", "HDD" },
		{ "\u1308", "R1", "xAt" },
		{ "\u1215", "L1", "xpr" },
		{ "\u1151", "F23", "xpS" },
		{ "\u142c", "W17", "xnt" },
		{ "\u142e", "W18", "xnt" },
		{ "\u10b9", "D19", "xnt" },
		{ "\u12fd", "P8", "xrw" },
		{ "\u135e", "S42", "xrp" },
		{ "\u13be", "U34", "xsf" },
		{ "\u1344", "S20", "xtm" },
		{ "\u1343", "S19", "xtm" },
		{ "\u13ee", "V19", "XAr" },
		{ "\u1421", "W9", "Xnm" },
		{ "\u1014", "A17", "Xrd" },
		{ "\u1209", "Aa30", "Xkr" },
		{ "\u111b", "E17", "zAb" },
		{ "\u1374", "T11", "zin" },
		{ "\u145f", "Z9", "zwA" },
		{ "\u1374", "T11", "zwn" },
		{ "\u1352", "S31", "zmA" },
		{ "\u1161", "F36", "zmA" },
		{ "\u13bb", "U32", "zmn" },
		{ "\u122c", "M9", "zSn" },
		{ "\u1043", "A47", "sAw" },
		{ "\u1157", "F28", "sAb" },
		{ "\u10f3", "D61", "sAH" },
		{ "\u11d5", "I5", "sAq" },
		{ "\u1346", "S22", "sAT" },
		{ "\u1353", "S32", "siA" },
		{ "\u145f", "Z9", "swA" },
		{ "\u1273", "N14", "sbA" },
		{ "\u10ee", "D56", "sbq" },
		{ "\u11d4", "I4", "sbk" },
		{ "\u116a", "F42", "spr" },
		{ "\u10be", "D24", "spt" },
		{ "\u13d7", "V5", "snT" },
		{ "\u11c2", "G54", "snd" },
		{ "\u11c2", "G54", "snD" },
		{ "\u135e", "S42", "sxm" },
		{ "\u1387", "T26", "sxt" },
		{ "\u1374", "T11", "sXr" },
		{ "\u138c", "T31", "sSm" },
		{ "\u138d", "T32", "sSm" },
		{ "\u140d", "V33", "sSr" },
		{ "\u1158", "F29", "sti" },
		{ "\u13ad", "U21", "stp" },
		{ "\u107d", "C7", "stX" },
		{ "\u13d3", "V2", "sTA" },
		{ "\u114e", "F21", "sDm" },
		{ "\u1356", "S35", "Swt" },
		{ "\u1046", "A50", "Sps" },
		{ "\u124b", "M26", "Sma" },
		{ "\u137e", "T18", "Sms" },
		{ "\u10a8", "D3", "Sny" },
		{ "\u13a4", "U13", "Sna" },
		{ "\u12e3", "O42", "Szp" },
		{ "\u12e5", "O43", "Szp" },
		{ "\u113d", "F5", "SsA" },
		{ "\u13d8", "V6", "Ssr" },
		{ "\u116f", "F46", "qAb" },
		{ "\u102e", "A38", "qiz" },
		{ "\u142a", "W15", "qbH" },
		{ "\u142b", "W16", "qbH" },
		{ "\u1378", "T14", "qmA" },
		{ "\u130f", "R5", "kAp" },
		{ "\u12b9", "O18", "kAr" },
		{ "\u1150", "F22", "kfA" },
		{ "\u13a9", "U17", "grg" },
		{ "\u112b", "E29", "gHs" },
		{ "\u1181", "G4", "tiw" },
		{ "\u1181", "G4", "tyw" },
		{ "\u133e", "S15", "tHn" },
		{ "\u12c8", "O25", "txn" },
		{ "\u12fa", "P5", "TAw" },
		{ "\u1348", "S24", "TAz" },
		{ "\u13ee", "V19", "TmA" },
		{ "\u133e", "S15", "THn" },
		{ "\u11a3", "G27", "dAr" },
		{ "\u1273", "N14", "dwA" },
		{ "\u1386", "T25", "dbA" },
		{ "\u1347", "S23", "dmd" },
		{ "\u1347", "S23", "dmD" },
		{ "\u1347", "S23", "dSr" },
		{ "\u135d", "S41", "Dam" },
		{ "\u1386", "T25", "DbA" },
		{ "\u10dd", "D50", "Dba" },
		{ "\u114e", "F21", "DrD" },
		{ "\u10d6", "D45", "Dsr" } };

	/** Extra signs (variant set2 only). */
	private static final String extraSigns[][] = {
		{ "\u1268", "N4", "iAdt" },
		{ "\u1167", "F39", "imAx" },
		{ "\u131a", "R14", "imnt" },
		{ "\u107b", "C6", "inpw" },
		{ "\u137d", "T17", "wrrt" },
		{ "\u12b6", "O15", "wsxt" },
		{ "\u10b0", "D10", "wDAt" },
		{ "\u11a8", "G32", "baHi" },
		{ "\u1081", "C10", "mAat" },
		{ "\u1029", "A33", "mniw" },
		{ "\u1342", "S18", "mnit" },
		{ "\u1448", "Y3", "mnhd" },
		{ "\u134d", "S27", "mnxt" },
		{ "\u13c2", "U38", "mxAt" },
		{ "\u114e", "F21", "msDr" },
		{ "\u1444", "Y1", "mDAt" },
		{ "\u12eb", "O49", "niwt" },
		{ "\u1195", "G16", "nbty" },
		{ "\u1362", "S45", "nxxw" },
		{ "\u121c", "L6A", "nSmt" },
		{ "\u1313", "R8A", "nTrw" },
		{ "\u119d", "G23", "rxyt" },
		{ "\u1433", "W22", "Hnqt" },
		{ "\u13a2", "U11", "HqAt" },
		{ "\u1308", "R1", "xAwt" },
		{ "\u1282", "N25", "xAst" },
		{ "\u1333", "S7", "xprS" },
		{ "\u1079", "C4", "Xnmw" },
		{ "\u12d0", "O30", "zxnt" },
		{ "\u110c", "E6A", "zzmt" },
		{ "\u144d", "Y8", "zSSt" },
		{ "\u1280", "N24", "spAt" },
		{ "\u10bf", "D25", "spty" },
		{ "\u1311", "R7", "snTr" },
		{ "\u121d", "L7", "srqt" },
		{ "\u13d5", "V3", "sTAw" },
		{ "\u1343", "S19", "sDAw" },
		{ "\u1336", "S9", "Swty" },
		{ "\u1047", "A51", "Spsi" },
		{ "\u12ef", "O51", "Snwt" },
		{ "\u11d2", "I2", "Styw" },
		{ "\u12de", "O38", "qnbt" },
		{ "\u1306", "Q6", "qrsw" },
		{ "\u1274", "N15", "dwAt" },
		{ "\u132e", "S3", "dSrt" },
		{ "\u126d", "N8", "Hnmmt" },
		{ "\u132f", "S4", "sxmty" },
		{ "\u134a", "S26", "Sndyt" },
		{ "\u1078", "C3", "DHwty" }
	};

	/**
	 * The English map is the fallback. The static block assigns it first and keeps it for every
	 * language that matches neither prefix test. All three maps are built when the class loads,
	 * whichever one ends up selected.
	 */
	private static final Map<String, String> defaultDescriptions = new EnglishDescriptionMap();
	/**
	 * Selected by the static block only when the default locale's language code starts with "es".
	 */
	private static final Map<String, String> spanishDescriptions = new SpanishDescriptionMap();
	/**
	 * Selected when the language code starts with "fr". The French test runs before the Spanish
	 * one, but the two prefixes can never both match, so their order does not change the result.
	 */
	private static final Map<String, String> frenchDescriptions = new FrenchDescriptionMap();

	/**
	 * Shared by every loader through lookupDescription. It is assigned only in the static block
	 * below, so a change to the default locale after the class has been initialised does not
	 * change the language of the descriptions.
	 */
	private static Map<String, String> descriptions;

	static {
		// Reads the default locale exactly once, at class initialisation. The three maps are
		// already built at this point because static initialisers run in source order; if this
		// block moved above their declarations, the compiler would reject the forward references.
		// For example, a default locale of fr_CA yields "fr", and de_DE yields "de".
		final String language = Locale.getDefault().getLanguage();
		// Assigning the English map before the tests makes it the result for any language that
		// matches no branch. For example, "de" keeps English descriptions.
		descriptions = defaultDescriptions;
		// A prefix test rather than equality. Any language code beginning with "fr" selects
		// French.
		if (language.startsWith("fr")) {
			// From here on, every Literal built by any loader gets its description from the French
			// map.
			descriptions = frenchDescriptions;
		} else if (language.startsWith("es")) {
			// Reached only when the language does not start with "fr". A code such as "es" selects
			// the Spanish map.
			descriptions = spanishDescriptions;
		}
	}

	/**
	 * Maps a code to a display description in the language chosen at class load. The key is the
	 * code alone, so rows that share a code get the same description whatever their
	 * transliteration. For example, Q1 appears in set 1 under "As", "ws" and "st", and all three
	 * Literals receive one identical description.
	 */
	private static String lookupDescription(String gardiner) {
		// The key comes straight from column 1 of a table row. The description maps are the only
		// place a code is tied to a text.
		String description = descriptions.get(gardiner);
		// Map.get returns null both for an absent key and for a key mapped to null, so both cases
		// end up here.
		if (description == null) {
			// "?" is the placeholder for any code the selected map lacks. The loaders therefore
			// never store null in Literal.description.
			description = "?";
		}
		// Returns either the map's text or "?", never null.
		return description;
	}

	/**
	 * Create and return the hieroglyph table.
	 * 
	 * @param type Integer indicating the type of table to return (1=set 1, 2=set 2, otherwise base)
	 * @return Hieroglyph table.
	 */
	public static List<Literal> loadSignSet(int type) {
		// Each call creates a new list and new Literal objects. A caller may sort, filter or edit
		// the result without affecting lists returned by earlier or later calls.
		final List<Literal> litSetList = new ArrayList<Literal>();
		
		// Holds the table chosen by the switch. Every branch assigns it, so it is always set
		// before the loop reads it.
		String[][] table;
		// The default label is written first, but Java still matches cases 1 and 2 by value. Any
		// other type, including 0, negatives and values such as 3, reads the base table.
		switch (type) {
		// Base set, used for every type except 1 and 2. For example, loadSignSet(0) and
		// loadSignSet(7) both return the base signs.
		default: table = signsBase; break;
		// Variant set 1 is a larger table that repeats most base rows and adds more codes and
		// transliterations.
		case 1: table = signsVariantOne; break;
		// Variant set 2 is the largest of the three sign tables and the only type for which
		// loadExtraSigns returns any rows.
		case 2: table = signsVariantTwo; break;
		}

		// Rows are copied in table order and duplicates are kept. Set 1 lists U23 both as "Ab" and
		// as "mr", so the result holds two Literals with the same sign and code but different
		// transliterations. The list size always equals the table's row count.
		for (int i = 0; i < table.length; i++) {
			// A new Literal is needed for each row. Reusing one object would fill the list with
			// references to a single instance that holds only the last row's values.
			Literal litRow = new Literal();
			// Only the first char of column 0 is kept. Every entry in these tables is a single
			// escape, so that char is the whole sign, and the field holds one UTF-16 unit.
			litRow.hieroglyph = table[i][0].charAt(0);
			// Column 1 is the code. It is stored as written and also serves as the lookup key on
			// the next lines.
			litRow.gardiner = table[i][1];
			// Column 2 is the transliteration. Case is significant in these strings, for example
			// "h" and "H" are different rows in the standard tables, so it is copied unchanged.
			litRow.transliteration = table[i][2];
			// Depends only on the code and the language fixed at class load, not on the
			// transliteration or the type argument.
			litRow.description = lookupDescription(litRow.gardiner);
			// Appended in table order, so list position matches row position in the chosen table.
			litSetList.add(litRow);
		}
		
		// Never null and never empty, because every sign table has rows.
		return litSetList;
	}

	/**
	 * Returns the extra signs only when type is 2. Any other type, for example 0 or 1, gets an
	 * empty list rather than null, so a caller can append the result to another list without
	 * checking.
	 */
	public static List<Literal> loadExtraSigns(int type) {
		// An empty list is still created when type is not 2. That gives callers a uniform result
		// to iterate over, which simply yields nothing.
		final List<Literal> litSetList = new ArrayList<Literal>();
		
		// Exact match on 2. There is no fallback table here, unlike loadSignSet, which falls back
		// to the base set for unknown types.
		if (type == 2) {
			// Unlike the other loaders, this one reads only a single table.
			String[][] table = extraSigns;

			// The rows in this table have transliterations of four or five letters. They are
			// copied in order, and any code already present in another table gets the same
			// description here, since the lookup uses only the code.
			for (int i = 0; i < table.length; i++) {
				// A fresh object per row, for the same reason as in loadSignSet. Sharing one
				// instance would leave every entry showing the last row.
				Literal litRow = new Literal();
				// The first char of the one-escape string in column 0.
				litRow.hieroglyph = table[i][0].charAt(0);
				litRow.gardiner = table[i][1];
				litRow.transliteration = table[i][2];
				// Falls back to "?" if the selected map has no entry for this code.
				litRow.description = lookupDescription(litRow.gardiner);
				litSetList.add(litRow);
			}
		}
		
		// Either the full extra table, for type 2, or an empty list.
		return litSetList;
	}
	
	/**
	 * Uses the same type mapping as loadSignSet: 1 selects extended set 1, 2 selects extended set
	 * 2, and anything else the extended base. Calling loadSignSet, loadExtendedSigns and
	 * loadExtraSigns with one type value therefore gives tables from the same level.
	 */
	public static List<Literal> loadExtendedSigns(int type) {
		// A new list per call, as in the other loaders, so results are never shared between
		// callers.
		final List<Literal> litSet = new ArrayList<Literal>();

		String[][] table; 
		// Cases are matched by value despite default being written first. Type 0, 3 or -1 all read
		// extendedBase.
		switch (type) {
		// The extended base lists multi-letter transliterations, mostly three letters, and repeats
		// W17/W18 and W15/W16 under the same transliteration.
		default: table = extendedBase; break;
		case 1: table = extendedVariantOne; break;
		// Extended set 2 is the largest extended table. It also repeats the exact same sign and
		// code under several transliterations, such as S23 for "dmd", "dmD" and "dSr".
		case 2: table = extendedVariantTwo; break;
		}
		
		// Duplicate rows are copied as separate Literals. The S23 rows in set 2 become three
		// entries with equal sign, code and description but different transliterations.
		for (int i = 0; i < table.length; i++) {
			// A fresh object per row, so no two list entries share an instance.
			Literal litRow = new Literal();
			litRow.hieroglyph = table[i][0].charAt(0);
			litRow.gardiner = table[i][1];
			litRow.transliteration = table[i][2];
			// The description is keyed by code, so the three S23 rows above all get the same text.
			litRow.description = lookupDescription(litRow.gardiner);
			litSet.add(litRow);
		}
		
		// Size equals the selected table's row count.
		return litSet;
	}

	/**
	 * Chooses between the old and the new standard table. Here 0 means old and every other value
	 * means new, unlike the other loaders, where unknown values fall back to the base set. Types
	 * 1, 2 and 5 all give signsNew.
	 */
	public static List<Literal> loadStandardSigns(int type) {
		// A new list per call, independent of every other result.
		final List<Literal> litSet = new ArrayList<Literal>();

		// The old table has 25 rows and the new one has 31. The new table adds entries such as E23
		// "l", Z7 "w", Aa15 "m" and O34 "z", and lists Z4 before M17A, so list positions differ
		// between the two.
		String[][] table = (type == 0 ? signsOld : signsNew);

		// Copies the chosen table in order. Several transliterations occur twice in the new table,
		// for example "y", "w", "m", "n" and "g", each under a different code, and every row
		// becomes its own Literal.
		for (int i = 0; i < table.length; i++) {
			// One object per row. Reusing a single instance would make every entry show the final
			// row.
			Literal litRow = new Literal();
			// Keeps the first char of column 0, which in these tables is the single escaped sign.
			litRow.hieroglyph = table[i][0].charAt(0);
			litRow.gardiner = table[i][1];
			litRow.transliteration = table[i][2];
			// Both standard tables share codes with the sign sets, so a code such as G1 gets the
			// same description here as anywhere else.
			litRow.description = lookupDescription(litRow.gardiner);
			litSet.add(litRow);
		}
		
		// Never empty; holds one Literal per row of the chosen standard table.
		return litSet;
	}
}
