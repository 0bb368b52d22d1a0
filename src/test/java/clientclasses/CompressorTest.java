package clientclasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Packets read and decoded as the reader does (SSA_ReadThread.readyPacket), and its statistics. */
public class CompressorTest {

	private static final int NEW = SSA_General.ID_SSA_VIDEOCODEC_NEW;
	private static SSA_VideoClient vc = new SSA_VideoClient();

	@BeforeClass
	public static void showApplet() throws Exception {
		// the canvas needs a displayable applet
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				frame.add(vc);
				frame.setSize(200, 200);
				frame.setVisible(true);
			}
		});
	}

	@Test
	public void headerThenHeaderlessPacketGiveThePixels() throws Exception {
		int[] first = {0x102030, 0x405060, 0x708090, 0xA0B0C0, 0xD0E0F0, 0x010203};
		int[] second = {0xFFFFFF, 0, 0x123456, 0x654321, 0xABCDEF, 0xFEDCBA};
		SSA_ReadThread reader = reader(packet(NEW, 3, 2, first, true), packet(NEW, 0, 0, second, false));

		assertTrue(reader.readyPacket());
		assertEquals(3, reader.widthScreen);
		assertEquals(2, reader.heightScreen);
		assertArrayEquals(opaque(first), Arrays.copyOf(reader.image, 6));
		assertTrue(reader.readyPacket());
		assertArrayEquals(opaque(second), Arrays.copyOf(reader.image, 6));
	}

	@Test
	public void rejectedPacketsAreSkippedAndTheNextDecodes() throws Exception {
		int[] pixels = {1, 2, 3, 4};
		SSA_ReadThread reader = reader(
				packet(0x44495658, 2, 2, pixels, true),
				// the header promises 2x2 pixels, the payload holds 3
				packet(NEW, 2, 2, new int[] {1, 2, 3}, true),
				packet(NEW, 2000, 1100, new int[0], true),
				packet(NEW, 2, 2, pixels, true));
		assertFalse(reader.readyPacket());
		assertFalse(reader.readyPacket());
		assertFalse(reader.readyPacket());
		assertTrue(reader.readyPacket());
		assertArrayEquals(opaque(pixels), Arrays.copyOf(reader.image, 4));
	}

	@Test
	public void headerlessPacketFirstNeedsAnotherImage() throws Exception {
		SSA_ReadThread reader = reader(packet(NEW, 0, 0, new int[] {7}, false));
		assertEquals(0, reader.recvPacketHeader());
		int[] header = ClientFixture.get(reader, "rcvPacket", int[].class);
		assertEquals(SSA_General.NEED_OTHER_IMAGE,
				reader.compress.decompressImageColor(header, reader.image, reader.inStream, (int) reader.dataSize, 1));
		assertEquals(reader.dataSize, reader.compress.getAvalibeInStremBytesCount());
	}

	@Test
	public void averageOfLastFramesCountsTheLastTwentySizesAfterABadHeader() throws Exception {
		Random random = new Random(1);
		byte[][] packets = new byte[26][];
		int[] sizes = new int[25];
		for (int i = 0, n = 0; i < packets.length; i++) {
			if (i == 10) {
				// a packet whose first word is not 8: its header fails
				packets[i] = new byte[16];
				continue;
			}
			int[] pixels = new int[64];
			for (int p = 0; p < n * 2; p++) pixels[p] = random.nextInt();
			packets[i] = packet(NEW, 8, 8, pixels, true);
			sizes[n++] = packets[i].length - 56;
		}
		SSA_ReadThread reader = reader(packets);
		for (int i = 0; i < packets.length; i++)
			assertEquals(i != 10, reader.readyPacket());

		int sum = 0;
		for (int i = 5; i < 25; i++) sum += sizes[i];
		assertEquals(sum / 20f / 1000, reader.stopWatch.getAverageNFrameSize(), 1e-6);
	}

	private static int[] opaque(int[] rgb) {
		int[] argb = new int[rgb.length];
		for (int i = 0; i < rgb.length; i++) argb[i] = 0xFF000000 | rgb[i];
		return argb;
	}

	private static SSA_ReadThread reader(byte[]... packets) throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] p : packets) all.write(p);
		SSA_ReadThread reader = new SSA_ReadThread();
		reader.VC = vc;
		reader.deb = new SSA_Debug("", false);
		reader.canvas = new SSA_MainCanvas(vc, new ImageIcon(vc.getClass().getResource("/logo.png")).getImage(), 100, 80);
		reader.canvas.setSize(100, 80);
		reader.stopWatch = new SSA_StopWatch(reader.deb);
		reader.reader_type = 2;
		reader.setNewStream(new DataInputStream(new ByteArrayInputStream(all.toByteArray())));
		reader.compress = new SSA_Compressor(reader, reader.deb);
		return reader;
	}

	/** A packet as PROTOCOL.md gives it: B, G, R bytes of the pixels in order, zlib-compressed. */
	private static byte[] packet(int codec, int width, int height, int[] rgb, boolean header) {
		byte[] raw = new byte[rgb.length * 3];
		for (int i = 0; i < rgb.length; i++) {
			raw[3 * i] = (byte) rgb[i];
			raw[3 * i + 1] = (byte) (rgb[i] >> 8);
			raw[3 * i + 2] = (byte) (rgb[i] >> 16);
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] payload = new byte[raw.length * 2 + 64];
		int size = deflater.deflate(payload);
		int[] words = header
				? new int[] {8, 48 + size, 0, 0, 40, width, height, 1 | 24 << 16, codec, raw.length, 0, 0, 0, 0}
				: new int[] {8, 8 + size, 0, 8};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int w : words)
			out.write(new byte[] {(byte) w, (byte) (w >> 8), (byte) (w >> 16), (byte) (w >> 24)}, 0, 4);
		out.write(payload, 0, size);
		return out.toByteArray();
	}
}
