/*
 * Walks the camera selection window through three choices and a cancel, using f.loginShown to
 * count login windows. Switching within the logged-in server needs no login, another server needs
 * one, and returning to the first server in archive mode reuses its credentials.
 */
package clientclasses;

import static clientclasses.ClientFixture.click;
import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Job 10: the camera selection window and the credentials it asks for or reuses. */
public class SelectCameraTest {

	private ClientFixture f;

	@After
	public void close() throws Exception {
		f.close();
	}

	@Test
	public void choosingAChannelReconnectsAskingForUnconfirmedCredentialsOnly() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_wndSelectCamera wnd = openWindow();
		JList<?> list = ClientFixture.find(wnd.getContentPane(), JList.class);
		// The list must hold four entries and start on the channel passed as parameters.
		assertEquals(4, list.getModel().getSize());
		assertEquals("Office / Gate", list.getSelectedValue());

		// the same server: its credentials were confirmed at login
		SSA_ReadThread previous = f.videoReader();
		choose(wnd, "Office / Yard");
		// previous advances to each new reader so the next waitForChannel waits for one newer than
		// it.
		previous = waitForChannel(previous, "Office", "Yard");
		assertEquals(1, f.loginShown.get());

		// another server: a login first
		choose(openWindow(), "Warehouse / Dock");
		// The other server raises a login window, which must be answered before its reader can
		// deliver a frame.
		f.login("guest", "guest");
		waitForChannel(previous, "Warehouse", "Dock");
		assertEquals(2, f.loginShown.get());

		// back to the first server in archive mode: its credentials are reused
		click(f.button("toggleBtnSwitchVideoMode"));
		// A non-null frame time on the canvas marks that the archive stream is delivering before
		// ArchReader is captured.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.canvas().FrameTime != null;
			}
		});
		final SSA_ReadThread archive = get(f.vc, "ArchReader", SSA_ReadThread.class);
		choose(openWindow(), "Office / Gate");
		// In archive mode the choice replaces ArchReader, so the wait is for a reader other than
		// the captured one.
		f.waitFrame(waitFor(new Callable<SSA_ReadThread>() {
			public SSA_ReadThread call() {
				SSA_ReadThread r = get(f.vc, "ArchReader", SSA_ReadThread.class);
				return r != null && r != archive ? r : null;
			}
		}));
		assertEquals("Gate", get(f.vc, "senderName", String.class));
		assertEquals(2, f.loginShown.get());
	}

	@Test
	public void cancelOnlyHidesTheWindow() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_ReadThread reader = f.videoReader();
		SSA_wndSelectCamera wnd = openWindow();
		// The button labelled Отмена must only hide the window: the same reader stays current and
		// is not stopped.
		click(ClientFixture.findButton(wnd, "Отмена"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !get(f.vc, "wndSelectCamera", SSA_wndSelectCamera.class).isVisible();
			}
		});
		assertEquals(reader, f.videoReader());
		assertFalse(reader.getStopped());
	}

	private SSA_wndSelectCamera openWindow() throws Exception {
		click(f.button("btnSelectCamera"));
		return f.showing("wndSelectCamera", SSA_wndSelectCamera.class);
	}

	private void choose(final SSA_wndSelectCamera wnd, final String entry) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The entry is selected by value on the event thread, so it must match the "server
				// / channel" text exactly.
				ClientFixture.find(wnd.getContentPane(), JList.class).setSelectedValue(entry, true);
			}
		});
		click(ClientFixture.findButton(wnd, "OK"));
	}

	private SSA_ReadThread waitForChannel(final SSA_ReadThread previous, String server, String channel) throws Exception {
		// The first parameter entry is taken before waiting and checked after the frame, so by
		// then it must name the newly chosen server and channel.
		final SSA_VideoReadThreadParams params = get(f.vc, "video_reader_params", SSA_VideoReadThreadParams[].class)[0];
		SSA_ReadThread reader = f.nextVideoReader(previous);
		f.waitFrame(reader);
		assertEquals(server, params.serverName);
		assertEquals(channel, params.senderName);
		return reader;
	}
}
