import java.io.IOException;
import java.io.InputStreamReader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public static int screenHeight;

	private int frameCounter;

	private int frameCounter2;

	private Image logoImage;

	private Image playerImages[] = new Image[12];

	private int lives = 3;

	/**
	 * 读取/dcn.bin中的8项内容 并拆分为22个代码
	 */
	private static String[] loadConfigEntries() {
		String[] contents = new String[8];
		InputStreamReader isr = null;

		try {
			isr = new InputStreamReader(
					new String("").getClass().getResourceAsStream("/dcn.bin"),
					"UTF-8");
		} catch (Exception e) {

			// A missing or unreadable /dcn.bin gives null, not an array of nulls, so callers must
			// check for null.
			return null;
		}

		StringBuffer sb = new StringBuffer();
		try {
			int i = 0;
			while ((i = isr.read()) != -1)
				sb.append((char) i);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				isr.close();
			} catch (IOException ex2) {
				ex2.printStackTrace();
			}
		}

		String remain = sb.toString();
		for (int index = 0; index < 8; index++) {
			// 获得'\n'所在的位置
			int br = remain.indexOf('\n');
			int cl = remain.indexOf(':');
			// Each line is taken to read "label:value" plus one character before '\n' (e.g. "\r"),
			// so the value spans cl+1 to br-1; an empty value gives cl+1 == br-1 and a null entry.
			// A line without ':' or without '\n' throws here.
			if (cl + 1 == (br - 1))
				contents[index] = null;
			else {
				contents[index] = remain.substring(cl + 1, br - 1);
			}

			// Drops the consumed line so the next indexOf calls find the next line's ':' and '\n';
			// fewer than 8 newlines in the file throws on a later pass.
			remain = remain.substring(br + 1);

			System.out.println("第" + (index + 1) + "个:" + contents[index]);
		}

		// Entries map to code slots in a fixed pattern: entries 0, 3 and 6 fill four slots each,
		// entries 1, 4 and 7 fill two, and entries 2 and 5 fill two. The 22 slots follow from that
		// count.
		String[] codes = new String[22];
		if (contents[0] != null) {
			if (hasSemicolon(contents[0])) {
				String tempWork = shiftDigitsAndLetters(contents[0]);
				// The split happens after shiftDigitsAndLetters, so that shift must leave ';' and
				// '|' where they were.
				String one = tempWork.substring(0, tempWork.indexOf(';'));
				String two = tempWork.substring(tempWork.indexOf(';') + 1);
				// Each half has the form "name|xyz"; the text after '|' is cut to exactly three
				// characters, so a shorter tail throws StringIndexOutOfBoundsException.
				codes[0] = one.substring(0, one.indexOf('|'));
				codes[1] = one.substring(one.indexOf('|') + 1, one.indexOf('|') + 4);
				codes[2] = two.substring(0, two.indexOf('|'));
				codes[3] = two.substring(two.indexOf('|') + 1, two.indexOf('|') + 4);
			} else {
				String tempWork = shiftDigitsAndLetters(contents[0]);
				codes[0] = tempWork.substring(0, tempWork.indexOf('|'));
				codes[1] = tempWork.substring(tempWork.indexOf('|') + 1, tempWork
						.indexOf('|') + 4);
				codes[2] = null;
				codes[3] = null;
			}
		} else {
			codes[0] = null;
			codes[1] = null;
			codes[2] = null;
			codes[3] = null;
		}

		if (contents[1] != null) {
			if (hasSemicolon(contents[1])) {
				String tempWork = shiftDigitsAndLetters(contents[1]);
				codes[4] = tempWork.substring(0, tempWork.indexOf(';'));
				codes[5] = tempWork.substring(tempWork.indexOf(';') + 1);
			} else {
				codes[4] = shiftDigitsAndLetters(contents[1]);
				codes[5] = null;
			}
		} else {
			codes[4] = null;
			codes[5] = null;
		}

		if (contents[2] != null) {
			if (hasSemicolon(contents[2])) {
				// Unlike the other entries, entries 2 and 5 are never passed through
				// shiftDigitsAndLetters, and one more character before ';' or at the end is
				// dropped; e.g. "ab1;cd" gives "ab" and "cd".
				codes[6] = contents[2].substring(0, contents[2].indexOf(';') - 1);
				codes[7] = contents[2].substring(contents[2].indexOf(';') + 1);
			} else {
				codes[6] = contents[2].substring(0, contents[2].length() - 1);
				codes[7] = null;
			}
		} else {
			codes[6] = null;
			codes[7] = null;
		}

		if (contents[3] != null) {
			if (hasSemicolon(contents[3])) {
				String tempWork = shiftDigitsAndLetters(contents[3]);
				String one = tempWork.substring(0, tempWork.indexOf(';'));
				String two = tempWork.substring(tempWork.indexOf(';') + 1);
				codes[8] = one.substring(0, one.indexOf('|'));
				codes[9] = one.substring(one.indexOf('|') + 1, one.indexOf('|') + 4);
				codes[10] = two.substring(0, two.indexOf('|'));
				codes[11] = two.substring(two.indexOf('|') + 1, two.indexOf('|') + 4);
			} else {
				String tempWork = shiftDigitsAndLetters(contents[3]);
				codes[8] = tempWork.substring(0, tempWork.indexOf('|'));
				codes[9] = tempWork.substring(tempWork.indexOf('|') + 1, tempWork
						.indexOf('|') + 4);
				codes[10] = null;
				codes[11] = null;
			}
		} else {
			codes[8] = null;
			codes[9] = null;
			codes[10] = null;
			codes[11] = null;
		}

		if (contents[4] != null) {
			if (hasSemicolon(contents[4])) {
				String tempWork = shiftDigitsAndLetters(contents[4]);
				codes[12] = tempWork.substring(0, tempWork.indexOf(';'));
				codes[13] = tempWork.substring(tempWork.indexOf(';') + 1);

			} else {
				codes[12] = shiftDigitsAndLetters(contents[4]);
				codes[13] = null;
			}
		} else {
			codes[12] = null;
			codes[13] = null;
		}

		if (contents[5] != null) {
			if (hasSemicolon(contents[5])) {
				codes[14] = contents[5].substring(0, contents[5].indexOf(';') - 1);
				codes[15] = contents[5].substring(contents[5].indexOf(';') + 1);
			} else {
				codes[14] = contents[5].substring(0, contents[5].length() - 1);
				codes[15] = null;
			}
		} else {
			codes[14] = null;
			codes[15] = null;
		}

		if (contents[6] != null) {
			if (hasSemicolon(contents[6])) {
				String tempWork = shiftDigitsAndLetters(contents[6]);
				String one = tempWork.substring(0, tempWork.indexOf(';'));
				String two = tempWork.substring(tempWork.indexOf(';') + 1);
				codes[16] = one.substring(0, one.indexOf('|'));
				codes[17] = one.substring(one.indexOf('|') + 1, one.indexOf('|') + 4);
				codes[18] = two.substring(0, two.indexOf('|'));
				codes[19] = two.substring(two.indexOf('|') + 1, two.indexOf('|') + 4);
			} else {
				String tempWork = shiftDigitsAndLetters(contents[6]);
				codes[16] = tempWork.substring(0, tempWork.indexOf('|'));
				codes[17] = tempWork.substring(tempWork.indexOf('|') + 1, tempWork
						.indexOf('|') + 4);
				codes[18] = null;
				codes[19] = null;
			}

		} else {
			codes[16] = null;
			codes[17] = null;
			codes[18] = null;
			codes[19] = null;
		}

		if (contents[7] != null) {
			if (hasSemicolon(contents[7])) {
				String tempWork = shiftDigitsAndLetters(contents[7]);
				codes[20] = tempWork.substring(0, tempWork.indexOf(';'));
				codes[21] = tempWork.substring(tempWork.indexOf(';') + 1);
			} else {
				codes[20] = shiftDigitsAndLetters(contents[7]);
				codes[21] = null;
			}
		} else {
			codes[20] = null;
			codes[21] = null;

		}

		for (int i = 0; i < 22; i++) {
			System.out.println("代码" + i + ":" + codes[i]);
		}

		// The buffer is emptied once the codes are built; delete clamps the end index to the
		// buffer length, so passing capacity() does not throw.
		sb.delete(0, sb.capacity());

		return codes;
	}
}
