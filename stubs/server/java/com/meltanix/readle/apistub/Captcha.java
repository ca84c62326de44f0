// Stand-in for the portal's API server, used by the tests and the start command: draws the vote captcha.
package com.meltanix.readle.apistub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Draws a digit code as seven-segment bars into an RGB PNG, no fonts. Geometry (for tests that read it back):
 * 104x44 pixels, digit i in the cell x = 6 + 24*i .. +16, y = 4 .. 40; segments are 4 px thick bars
 * (a top, b upper right, c lower right, d bottom, e lower left, f upper left, g middle); bars are dark (every
 * channel below 100), the background and its noise dots light (every channel 200 or more).
 */
final class Captcha {
	static final int W = 104, H = 44, CELL = 24, X0 = 6, Y0 = 4, DW = 16, DH = 36, T = 4;
	// bits a..g from bit 6 down to bit 0
	static final int[] DIGITS = { 0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B };

	private Captcha() {
	}

	static byte[] png(String code, Random rnd) {
		byte[] px = new byte[W * H * 3];
		for (int i = 0; i < px.length; i++)
			px[i] = (byte) (240 + rnd.nextInt(16));
		for (int n = 0; n < 120; n++)
			fill(px, rnd.nextInt(W), rnd.nextInt(H), 1, 1, 200 + rnd.nextInt(30), 200 + rnd.nextInt(30), 200 + rnd.nextInt(30));
		for (int i = 0; i < code.length(); i++) {
			int m = DIGITS[code.charAt(i) - '0'], x = X0 + CELL * i, y = Y0, h2 = DH / 2;
			int r = rnd.nextInt(80), g = rnd.nextInt(80), b = rnd.nextInt(80);
			int[][] seg = { { x, y, DW, T }, { x + DW - T, y, T, h2 }, { x + DW - T, y + h2, T, h2 }, { x, y + DH - T, DW, T },
					{ x, y + h2, T, h2 }, { x, y, T, h2 }, { x, y + h2 - T / 2, DW, T } };
			for (int s = 0; s < 7; s++)
				if ((m & (0x40 >> s)) != 0)
					fill(px, seg[s][0], seg[s][1], seg[s][2], seg[s][3], r, g, b);
		}
		byte[] raw = new byte[H * (1 + W * 3)];
		for (int y = 0; y < H; y++)
			System.arraycopy(px, y * W * 3, raw, y * (1 + W * 3) + 1, W * 3);
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) W, 0, 0, 0, (byte) H, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void fill(byte[] px, int x, int y, int w, int h, int r, int g, int b) {
		for (int j = y; j < y + h && j < H; j++)
			for (int i = x; i < x + w && i < W; i++) {
				int o = (j * W + i) * 3;
				px[o] = (byte) r;
				px[o + 1] = (byte) g;
				px[o + 2] = (byte) b;
			}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
