/*
 * Checks that refresh replaces the video reader and that closing the fixture stops, disconnects
 * and clears whichever reader the current mode uses, live or archive.
 */
package clientclasses;

import static clientclasses.ClientFixture.click;
import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Jobs 11 and 15: the refresh button and the host's stop() and destroy(). */
public class RefreshAndStopTest {

	@Test
	public void refreshReconnectsTheCurrentMode() throws Exception {
		ClientFixture f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_ReadThread first = f.videoReader();
		click(f.button("btnRefresh"));
		f.waitFrame(f.nextVideoReader(first));
		// Refresh must stop the old reader rather than leave it running beside the new one.
		assertTrue(first.getStopped());
		f.close();
	}

	@Test
	public void stopStopsAndDisconnectsTheLiveReader() throws Exception {
		ClientFixture f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_ReadThread reader = f.videoReader();
		// Closing is expected to reach the applet's stop() and destroy(), which must null the
		// VideoReader field.
		f.close();
		assertNull(get(f.vc, "VideoReader", SSA_ReadThread.class));
		assertTrue(reader.getStopped());
		assertFalse(reader.connect);
	}

	@Test
	public void closingInArchiveModeStopsTheArchiveReader() throws Exception {
		final ClientFixture f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		click(f.button("toggleBtnSwitchVideoMode"));
		// The archive reader is taken only once it reports connect, so the later checks show that
		// closing ended a live connection.
		SSA_ReadThread reader = waitFor(new Callable<SSA_ReadThread>() {
			public SSA_ReadThread call() {
				SSA_ReadThread r = get(f.vc, "ArchReader", SSA_ReadThread.class);
				return r != null && r.connect ? r : null;
			}
		});
		f.close();
		assertNull(get(f.vc, "ArchReader", SSA_ReadThread.class));
		assertTrue(reader.getStopped());
		assertFalse(reader.connect);
	}
}
