package clientclasses;

import static clientclasses.ClientFixture.click;
import static clientclasses.ClientFixture.get;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 11 and 15: the refresh button and the host's stop(). */
public class RefreshAndStopTest {

	@Test
	public void refreshReconnectsTheCurrentMode() throws Exception {
		ClientFixture f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_ReadThread first = f.videoReader();
		click(f.button("btnRefresh"));
		f.waitFrame(f.nextVideoReader(first));
		assertTrue(first.getStopped());
		f.close();
	}

	@Test
	public void stopStopsAndDisconnectsTheLiveReader() throws Exception {
		ClientFixture f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_ReadThread reader = f.videoReader();
		f.close();
		assertNull(get(f.vc, "VideoReader", SSA_ReadThread.class));
		assertTrue(reader.getStopped());
		assertFalse(reader.connect);
	}
}
