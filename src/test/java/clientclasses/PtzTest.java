/*
 * Opens the PTZ and zoom windows from their toolbar toggles, clicks their buttons and checks the
 * server's Gate channel, fetched in open() after login. Waits poll the channel's volatile pan,
 * tilt and zoom because the server changes them on its own request threads.
 */
package clientclasses;

import static clientclasses.ClientFixture.click;
import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.VideoServer;

/** Jobs 5 and 6: turning and zooming the camera from its windows. */
public class PtzTest {

	private ClientFixture f;
	private VideoServer.Channel gate;

	@Before
	public void open() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate", "debug=TRUE");
		gate = ClientFixture.server.channel("Office", "Gate");
	}

	@After
	public void close() throws Exception {
		f.close();
	}

	@Test
	public void eachPtzButtonSendsItsCodeAndTheViewChanges() throws Exception {
		AbstractButton toolbarButton = f.button("toggleBtnEnablePTZ");
		click(toolbarButton);
		SSA_wndPTZ wnd = f.showing("wndPTZ", SSA_wndPTZ.class);
		SSA_ReadThread reader = f.videoReader();
		// A copy of the 352x288 image taken before any move, compared later to show that moving
		// the camera changed the picture.
		int[] before = Arrays.copyOf(reader.image, 352 * 288);

		// buttons in the order of their codes 1-8, with the way each moves the view
		String[] names = {"btnPTZUp", "btnPTZUpLeft", "btnPTZLeft", "btnPTZDownLeft", "btnPTZDown", "btnPTZRightDown", "btnPTZRight", "btnPTZUpRight"};
		int[][] moves = {{0, -1}, {-1, -1}, {-1, 0}, {-1, 1}, {0, 1}, {1, 1}, {1, 0}, {1, -1}};
		for (int i = 0; i < names.length; i++) {
			// Pan and tilt are read before each click and only the sign of their change is
			// checked, because the server's step size shrinks as zoom grows.
			final int pan = gate.pan, tilt = gate.tilt;
			final int[] move = moves[i];
			click(get(wnd, names[i], JButton.class));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Integer.signum(gate.pan - pan) == move[0] && Integer.signum(gate.tilt - tilt) == move[1];
				}
			});
		}
		// Waiting for a fresh frame from the same reader lets a picture drawn at the new position
		// arrive before the comparison.
		f.waitFrame(reader);
		assertFalse(Arrays.equals(before, Arrays.copyOf(reader.image, 352 * 288)));

		// Home must bring pan and tilt back to 0; the server's home command also resets zoom to 0.
		click(get(wnd, "btnPTZHome", JButton.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gate.pan == 0 && gate.tilt == 0;
			}
		});
		closeFrame(wnd);
		assertFalse(toolbarButton.isSelected());
		assertFalse(wnd.isVisible());

		// the debug log shows the requests without the password
		String log = Arrays.toString(get(get(f.vc, "deb", SSA_Debug.class), "wndDebug", SSA_wndDebug.class).listDebug.getItems());
		assertTrue(log.contains("/cgi-bin/ptz.cgi?"));
		assertFalse(log.contains(SSA_Base64Codec.encodeString("secret")));
	}

	@Test
	public void zoomButtonsSendZoomInAndOut() throws Exception {
		AbstractButton toolbarButton = f.button("toggleBtnEnablePTZZoom");
		click(toolbarButton);
		SSA_wndPTZZoom wnd = f.showing("wndPTZZoom", SSA_wndPTZZoom.class);
		final int zoom = gate.zoom;
		// Plus and minus must each move zoom by exactly one, which holds only while the starting
		// zoom is below the server's limit of 10.
		click(ClientFixture.findButton(wnd, "+"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gate.zoom == zoom + 1;
			}
		});
		click(ClientFixture.findButton(wnd, "-"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gate.zoom == zoom;
			}
		});
		closeFrame(wnd);
		assertFalse(toolbarButton.isSelected());

		// the window opens again from the toolbar after being closed
		click(toolbarButton);
		f.showing("wndPTZZoom", SSA_wndPTZZoom.class);
	}

	/**
	 * Runs the frame's default close action on the event thread, as its close control would, so
	 * the window's own close handling is exercised.
	 */
	private static void closeFrame(final JInternalFrame wnd) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				wnd.doDefaultCloseAction();
			}
		});
	}
}
