import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step run after aapt: R.java gives the anims type id 0x01, which aapt v1 keeps for attr, so
 * public.xml pins them at 0x0b and this swaps type ids 0x01 and 0x0b in the resource package:
 * the names in the type string pool, the ids of the type-spec and type chunks, and every 0x7f0b....
 * reference in resources.arsc and the compiled XML files.
 * usage: java build/MoveAnimType.java target/resources.ap_
 */
public class MoveAnimType {
	private static final int kFrom = 0x0b;
	private static final int kTo = 0x01;

	public static void main(String[] args) throws Exception {
		File apk = new File(args[0]);
		File out = new File(args[0] + ".tmp");
		try (ZipFile zip = new ZipFile(apk); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				byte[] data;
				try (InputStream in = zip.getInputStream(entry)) {
					data = in.readAllBytes();
				}
				ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
				if (entry.getName().equals("resources.arsc")) {
					patchTable(buf);
					swapReferences(buf);
				} else if (entry.getName().endsWith(".xml")) {
					swapReferences(buf);
				}
				ZipEntry copy = new ZipEntry(entry.getName());
				copy.setMethod(entry.getMethod());
				if (entry.getMethod() == ZipEntry.STORED) {
					CRC32 crc = new CRC32();
					crc.update(data);
					copy.setSize(data.length);
					copy.setCompressedSize(data.length);
					copy.setCrc(crc.getValue());
				}
				zos.putNextEntry(copy);
				zos.write(data);
				zos.closeEntry();
			}
		}
		Files.move(out.toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** Every aligned word 0x7f0bxxxx becomes 0x7f01xxxx. */
	private static void swapReferences(ByteBuffer buf) {
		for (int i = 0; i + 4 <= buf.limit(); i += 4) {
			int word = buf.getInt(i);
			if ((word >>> 16) == (0x7f00 | kFrom)) {
				buf.putInt(i, (word & 0xff00ffff) | (kTo << 16));
			}
		}
	}

	private static void patchTable(ByteBuffer buf) {
		int tableHeader = buf.getShort(2) & 0xffff;
		int pos = tableHeader;
		while (pos < buf.limit()) {
			int type = buf.getShort(pos) & 0xffff;
			int size = buf.getInt(pos + 4);
			if (type == 0x0200) {
				patchPackage(buf, pos, size);
			}
			pos += size;
		}
	}

	private static void patchPackage(ByteBuffer buf, int start, int size) {
		int header = buf.getShort(start + 2) & 0xffff;
		int typeStrings = start + buf.getInt(start + 12 + 256);
		if (!swapTypeNames(buf, typeStrings)) {
			return;
		}
		int pos = start + header;
		while (pos < start + size) {
			int type = buf.getShort(pos) & 0xffff;
			int chunkSize = buf.getInt(pos + 4);
			if (type == 0x0201 || type == 0x0202) {
				int id = buf.get(pos + 8) & 0xff;
				if (id == kFrom) {
					buf.put(pos + 8, (byte) kTo);
				} else if (id == kTo) {
					buf.put(pos + 8, (byte) kFrom);
				}
			}
			pos += chunkSize;
		}
	}

	/** Type id n is the string at index n-1; "attr" and "anim" have the same length, so they swap in place. */
	private static boolean swapTypeNames(ByteBuffer buf, int pool) {
		if (buf.getInt(pool + 8) < kFrom) {
			return false;
		}
		boolean utf8 = (buf.getInt(pool + 16) & 0x100) != 0;
		int stringsStart = pool + buf.getInt(pool + 20);
		int headerSize = buf.getShort(pool + 2) & 0xffff;
		int first = stringsStart + buf.getInt(pool + headerSize + 4 * (kTo - 1)) + 2;
		int second = stringsStart + buf.getInt(pool + headerSize + 4 * (kFrom - 1)) + 2;
		int length = utf8 ? 4 : 8;
		List<Byte> a = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			a.add(buf.get(first + i));
			buf.put(first + i, buf.get(second + i));
		}
		for (int i = 0; i < length; i++) {
			buf.put(second + i, a.get(i));
		}
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		for (int i = 0; i < length; i += utf8 ? 1 : 2) {
			names.write(buf.get(second + i));
		}
		if (!names.toString().equals("attr")) {
			throw new IllegalStateException("type " + kTo + " was not attr but " + names);
		}
		return true;
	}
}
