/*
 * Feeds SSA_ReadThread instances an in-memory stream of packets built by VideoServer's packet and
 * encode, calls readyPacket once per packet and checks the decoded image, the screen width and the
 * stopwatch's average. The reader helper sets the reader's fields directly: client, debug, canvas,
 * stopwatch, reader_type, stream and a compressor. showApplet first puts the one shared client
 * into a visible frame. Colour checks allow each 8-bit channel to be off by 6.
 */
package clientclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.VideoServer;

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
	public void colourAreasDecodeInPlaceTheRightWayUpWithEitherCodec() throws Exception {
		int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};
		for (int codec : new int[] {SSA_General.ID_SSA_VIDEOCODEC_OLD, NEW}) {
			// a header packet, then a header-less one with the areas turned a place
			SSA_ReadThread reader = reader(packet(codec, 64, 64, picture(colours, 0), true), packet(codec, 0, 0, picture(colours, 1), false));
			// Turn 0 reads the header packet and expects the colours in order. Turn 1 reads the
			// header-less packet, which is decoded at the size and codec kept from the first, and
			// expects every area shifted one colour on.
			for (int turn = 0; turn < 2; turn++) {
				assertTrue(reader.readyPacket());
				for (int area = 0; area < 4; area++) {
					// Samples each area at its centre: area 0 at (16,16), 1 at (48,16), 2 at
					// (16,48) and 3 at (48,48).
					int x = area % 2 * 32 + 16, y = area / 2 * 32 + 16;
					// the canvas draws the image's last row at the top
					int got = reader.image[(63 - y) * 64 + x], want = colours[(area + turn) % 4];
					// Shifts 0, 8 and 16 compare the blue, green and red bytes separately. For
					// 0xFF0000 the red byte must be 255 and the other two 0, each within 6.
					for (int shift = 0; shift < 24; shift += 8)
						assertEquals(Integer.toHexString(codec) + " area " + area, want >> shift & 255, got >> shift & 255, 6);
				}
			}
		}
	}

	@Test
	public void frameWiderThan1280DecodesWithDaubechies() throws Exception {
		int[] pixels = new int[1344 * 16];
		Arrays.fill(pixels, 0x00FF00);
		SSA_ReadThread reader = reader(VideoServer.packet(NEW, 1344, 16, true, VideoServer.encode(pixels, 1344, 16, NEW)));
		assertTrue(reader.readyPacket());
		// Index 8 * 1344 + 1300 is row 8, column 1300. Its green byte must be 255 within 6,
		// because every pixel is 0x00FF00.
		assertEquals(255, reader.image[8 * 1344 + 1300] >> 8 & 255, 6);
	}

	@Test
	public void rejectedPacketsAreSkippedAndTheNextDecodes() throws Exception {
		int[] pixels = picture(new int[] {1, 2, 3, 4}, 0);
		// Three packets fail and the fourth still decodes, so each rejected packet must leave the
		// stream at the start of the next one.
		SSA_ReadThread reader = reader(
				packet(0x44495658, 64, 64, pixels, true),
				// the header promises 64x128 pixels, the payload holds 64x64
				VideoServer.packet(NEW, 64, 128, true, VideoServer.encode(pixels, 64, 64, NEW)),
				VideoServer.packet(NEW, 2000, 1100, true, new byte[0]),
				packet(NEW, 64, 64, pixels, true));
		assertFalse(reader.readyPacket());
		assertFalse(reader.readyPacket());
		assertFalse(reader.readyPacket());
		assertTrue(reader.readyPacket());
		// widthScreen comes from the last packet that decoded, which is 64 wide.
		assertEquals(64, reader.widthScreen);
	}

	@Test
	public void headerlessPacketFirstNeedsAnotherImage() throws Exception {
		SSA_ReadThread reader = reader(packet(NEW, 0, 0, picture(new int[4], 0), false));
		// A header-less packet comes first, so the compressor has no size yet:
		// decompressImageColor returns NEED_OTHER_IMAGE before it reads any payload, and its
		// unread count still equals dataSize.
		assertEquals(0, reader.recvPacketHeader());
		int[] header = ClientFixture.get(reader, "rcvPacket", int[].class);
		assertEquals(SSA_General.NEED_OTHER_IMAGE,
				reader.compress.decompressImageColor(header, reader.image, reader.inStream, (int) reader.dataSize, 1));
		assertEquals(reader.dataSize, reader.compress.getAvailableInStreamBytesCount());
	}

	@Test
	public void averageOfLastFramesCountsTheLastTwentySizesAfterABadHeader() throws Exception {
		Random random = new Random(1);
		// 26 packets, where index 10 is 16 zero bytes whose first word is 0, not 8. The n'th good
		// packet has n * 2 random pixels, so its compressed size grows with n.
		byte[][] packets = new byte[26][];
		int[] sizes = new int[25];
		for (int i = 0, n = 0; i < packets.length; i++) {
			if (i == 10) {
				// a packet whose first word is not 8: its header fails
				packets[i] = new byte[16];
				continue;
			}
			int[] pixels = new int[64 * 32];
			for (int p = 0; p < n * 2; p++) pixels[p] = random.nextInt();
			packets[i] = packet(NEW, 64, 32, pixels, true);
			sizes[n++] = packets[i].length - 56;
		}
		SSA_ReadThread reader = reader(packets);
		for (int i = 0; i < packets.length; i++)
			assertEquals(i != 10, reader.readyPacket());

		int sum = 0;
		// The last twenty good packets are n = 5 to 24. Dividing by 20 and by 1000 makes the
		// expected average thousands of bytes per frame, and the bad packet neither counts nor
		// resets the window.
		for (int i = 5; i < 25; i++) sum += sizes[i];
		assertEquals(sum / 20f / 1000, reader.stopWatch.getAverageNFrameSize(), 1e-6);
	}

	/** A 64x64 picture, top row first: four areas of 32x32 with the colours from the turn'th on. */
	private static int[] picture(int[] colours, int turn) {
		int[] rgb = new int[64 * 64];
		for (int i = 0; i < rgb.length; i++)
			rgb[i] = colours[(i / 64 / 32 * 2 + i % 64 / 32 + turn) % 4];
		return rgb;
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

	/** A packet as PROTOCOL.md gives it, made by the server stand-in's encoder. */
	private static byte[] packet(int codec, int width, int height, int[] rgb, boolean header) {
		// The payload is always encoded at 64 columns and rgb.length / 64 rows, while the header
		// carries the width and height given, so the header can disagree with the payload.
		return VideoServer.packet(codec, width, height, header, VideoServer.encode(rgb, 64, rgb.length / 64, codec));
	}
}
