package scanclient.gui.designer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import scanclient.model.Page;
import scanclient.util.FileType;

import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.util.Errors;
import daltetec.util.Throwing;

public class MockData {

	private static final String[] STRINGS;

	// decodes the two packed string tables
	static {
		String[] decoded = new String[4];
		int count = decodeStrings("", '\u0006', decoded, 0);
		decodeStrings("", '\u000e', decoded, count);
		STRINGS = decoded;
	}

	private static int decodeStrings(String packed, char firstChunkLength, String[] target, int count) {
		int packedLength = packed.length();
		char chunkLength = firstChunkLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 75;
						break;
					case 1:
						key = 13;
						break;
					case 2:
						key = 103;
						break;
					case 3:
						key = 118;
						break;
					case 4:
						key = 50;
						break;
					case 5:
						key = 100;
						break;
					default:
						key = 51;
						break;
				}
				chars[j] = (char) (chars[j] ^ (120 ^ key));
			}
			target[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else {
				return count;
			}
		}
	}

	public static List<CGroup> getCGroups(int cntGroups, int cntDocsPerGroup) {
		String groupName = STRINGS[0];
		String docName = STRINGS[2];

		List<CGroup> result = new ArrayList<>();

		for (int iGroup = 0; iGroup < cntGroups; iGroup++) {
			CGroup group = new CGroup();
			group.setName(groupName + iGroup);

			for (int iDoc = 0; iDoc < cntDocsPerGroup; iDoc++) {
				CDocument doc = new CDocument();
				doc.setName(docName + iDoc);

				group.addDocument(doc);
			}

			result.add(group);
		}

		return result;
	}

	public static List<Page> getRandomImages(int count, IFileProvider fileProvider) {
		File pictureDir = new File(STRINGS[3]);
		final File[] files = pictureDir.listFiles(f -> (Boolean) Errors.rethrow().wrap((Throwing.Supplier<Boolean>) () -> f.isFile() && FileType.isSupportedImage(FileType.detect(f))).get());
		List<Page> result = new ArrayList<>();

		for (int iFile = 0; iFile < count; iFile++) {
			int idx = (int) (Math.random() * files.length);
			idx = Math.max(idx, 1);

			try {
				if (files[idx].getName().equals(STRINGS[1])) {
					// skip the excluded file
					idx++;
				}
			} catch (Exception e) {
				throw e;
			}

			File file = files[idx];

			System.out.println(file);
			Future<File> fCompleted = fileProvider.prepare(null, file.getAbsolutePath());

			try {
				result.add(PageUtils.createPageWrapper(fCompleted.get()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
