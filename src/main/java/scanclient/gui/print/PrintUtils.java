package scanclient.gui.print;

import static javax.print.attribute.standard.MediaSizeName.*;

import java.util.HashMap;

import javax.print.attribute.standard.MediaSizeName;

public class PrintUtils {
	
	private static HashMap<String, String> paperNames;

	public static String getPaperSizePrettyName(MediaSizeName m) {
		String s = m.toString();
		String n = getNamesMap().get(s);
		if (n == null) {
			return s;
		}
		return n;
	}
	
	private static HashMap<String, String> getNamesMap() {
		if (paperNames != null) {
			return paperNames;
		}
		paperNames = new HashMap<String, String>();
		
		paperNames.put(ISO_A0.toString(), paperNameTable[55]);
		paperNames.put(ISO_A1.toString(), paperNameTable[41]);
		paperNames.put(ISO_A2.toString(), paperNameTable[34]);
		paperNames.put(ISO_A3.toString(), paperNameTable[22]);
		paperNames.put(ISO_A4.toString(), paperNameTable[11]);
		paperNames.put(ISO_A5.toString(), paperNameTable[40]);
		paperNames.put(ISO_A6.toString(), paperNameTable[49]);
		paperNames.put(ISO_A7.toString(), paperNameTable[4]);
		paperNames.put(ISO_A8.toString(), paperNameTable[63]);
		paperNames.put(ISO_A9.toString(), paperNameTable[23]);
		paperNames.put(ISO_A10.toString(), paperNameTable[43]);
		
		paperNames.put(ISO_B0.toString(), paperNameTable[56]);
		paperNames.put(ISO_B1.toString(), paperNameTable[51]);
		paperNames.put(ISO_B2.toString(), paperNameTable[31]);
		paperNames.put(ISO_B3.toString(), paperNameTable[36]);
		paperNames.put(ISO_B4.toString(), paperNameTable[52]);
		paperNames.put(ISO_B5.toString(), paperNameTable[15]);
		paperNames.put(ISO_B6.toString(), paperNameTable[28]);
		paperNames.put(ISO_B7.toString(), paperNameTable[20]);
		paperNames.put(ISO_B8.toString(), paperNameTable[18]);
		paperNames.put(ISO_B9.toString(), paperNameTable[58]);
		paperNames.put(ISO_B10.toString(), paperNameTable[47]);
		
		paperNames.put(JIS_B0.toString(), paperNameTable[54]);
		paperNames.put(JIS_B1.toString(), paperNameTable[37]);
		paperNames.put(JIS_B2.toString(), paperNameTable[0]);
		paperNames.put(JIS_B3.toString(), paperNameTable[35]);
		paperNames.put(JIS_B4.toString(), paperNameTable[21]);
		paperNames.put(JIS_B5.toString(), paperNameTable[66]);
		paperNames.put(JIS_B6.toString(), paperNameTable[59]);
		paperNames.put(JIS_B7.toString(), paperNameTable[64]);
		paperNames.put(JIS_B8.toString(), paperNameTable[5]);
		paperNames.put(JIS_B9.toString(), paperNameTable[60]);
		paperNames.put(JIS_B10.toString(), paperNameTable[3]);
		
		paperNames.put(ISO_C0.toString(), paperNameTable[25]);
		paperNames.put(ISO_C1.toString(), paperNameTable[69]);
		paperNames.put(ISO_C2.toString(), paperNameTable[24]);
		paperNames.put(ISO_C3.toString(), paperNameTable[32]);
		paperNames.put(ISO_C4.toString(), paperNameTable[1]);
		paperNames.put(ISO_C5.toString(), paperNameTable[19]);
		paperNames.put(ISO_C6.toString(), paperNameTable[27]);
		
		paperNames.put(NA_LETTER.toString(), paperNameTable[70]);
		paperNames.put(NA_LEGAL.toString(), paperNameTable[67]);
		paperNames.put(EXECUTIVE.toString(), paperNameTable[38]);
		paperNames.put(LEDGER.toString(), paperNameTable[29]);
		paperNames.put(TABLOID.toString(), paperNameTable[39]);
		paperNames.put(INVOICE.toString(), paperNameTable[2]);
		paperNames.put(FOLIO.toString(), paperNameTable[61]);
		paperNames.put(QUARTO.toString(), paperNameTable[57]);
		paperNames.put(JAPANESE_POSTCARD.toString(), paperNameTable[26]);
		paperNames.put(JAPANESE_DOUBLE_POSTCARD.toString(), paperNameTable[45]);
		paperNames.put(A.toString(), paperNameTable[50]);
		paperNames.put(B.toString(), paperNameTable[68]);
		paperNames.put(C.toString(), paperNameTable[65]);
		paperNames.put(D.toString(), paperNameTable[7]);
		paperNames.put(E.toString(), paperNameTable[30]);
		
		paperNames.put(ISO_DESIGNATED_LONG.toString(), paperNameTable[12]);
		paperNames.put(ITALY_ENVELOPE.toString(), paperNameTable[14]);
		paperNames.put(MONARCH_ENVELOPE.toString(), paperNameTable[6]);
		paperNames.put(PERSONAL_ENVELOPE.toString(), paperNameTable[46]);
		paperNames.put(NA_NUMBER_9_ENVELOPE.toString(), paperNameTable[71]);
		paperNames.put(NA_NUMBER_10_ENVELOPE.toString(), paperNameTable[9]);
		paperNames.put(NA_NUMBER_11_ENVELOPE.toString(), paperNameTable[44]);
		paperNames.put(NA_NUMBER_12_ENVELOPE.toString(), paperNameTable[13]);
		paperNames.put(NA_NUMBER_14_ENVELOPE.toString(), paperNameTable[62]);
		paperNames.put(NA_6X9_ENVELOPE.toString(), paperNameTable[48]);
		paperNames.put(NA_7X9_ENVELOPE.toString(), paperNameTable[72]);
		paperNames.put(NA_9X11_ENVELOPE.toString(), paperNameTable[42]);
		paperNames.put(NA_9X12_ENVELOPE.toString(), paperNameTable[17]);
		paperNames.put(NA_10X13_ENVELOPE.toString(), paperNameTable[33]);
		paperNames.put(NA_10X14_ENVELOPE.toString(), paperNameTable[16]);
		paperNames.put(NA_10X15_ENVELOPE.toString(), paperNameTable[10]);
		
		paperNames.put(NA_5X7.toString(), paperNameTable[8]);
		paperNames.put(NA_8X10.toString(), paperNameTable[53]);
		
		return paperNames;
	}
	private static final String[] paperNameTable;

	/**
	 * Splits an encoded segment into length-prefixed chunks, decodes each one
	 * and stores it in {@code out} starting at {@code count}.
	 * Returns the next free index.
	 */
	private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
		int length = data.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			out[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
			if ((pos += chunkLength) >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int k;
			switch (j % 7) {
			case 0: k = 0x13; break;
			case 1: k = 0x7f; break;
			case 2: k = 0x7b; break;
			case 3: k = 0x5a; break;
			case 4: k = 0x27; break;
			case 5: k = 0x57; break;
			default: k = 0x6c; break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ k));
		}
		return new String(chars).intern();
	}

	static {
		String[] table = new String[73];
		int count = decodeSegment("", '\u000b', 31, table, 0);
		decodeSegment("", ')', 63, table, count);
		paperNameTable = table;
	}
}
