/*
 * Starts the client with one extra applet parameter per test and checks its effect on live
 * objects: canvas statistics, the debug window's list, the full-screen layout and the reader
 * parameters under anonymous access. The @After method closes whatever fixture the test stored in
 * f.
 */
package clientclasses;

import static clientclasses.ClientFixture.click;
import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Jobs 4, 12, 13 and 14: statistics, the debug log, full screen and anonymous access. */
public class ParametersTest {

	private ClientFixture f;

	@After
	public void close() throws Exception {
		f.close();
	}

	@Test
	public void statisticsFromParameterAndToolbarButton() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate", "statistic=TRUE");
		final SSA_MainCanvas canvas = f.canvas();
		// FPS and average frame size both above 1 show that frames are feeding the stop-watch, not
		// just that the flag is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return canvas.isStatistic && canvas.stopWatch.getFPS() > 1 && canvas.stopWatch.getAverageNFrameSize() > 1;
			}
		});
		assertTrue(f.button("toggleBtnStatistics").isSelected());
		assertEquals(canvas.stopWatch, f.videoReader().stopWatch);
		click(f.button("toggleBtnStatistics"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !canvas.isStatistic;
			}
		});
	}

	@Test
	public void debugLogListsMessagesPausesAndHides() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate", "debug=TRUE");
		// Returning null keeps waitFor polling until a showing frame titled "Debug frame" exists;
		// the cast requires that frame to be the SSA_wndDebug.
		final SSA_wndDebug wnd = (SSA_wndDebug) waitFor(new Callable<Frame>() {
			public Frame call() {
				for (Frame fr : Frame.getFrames())
					if (fr.isShowing() && "Debug frame".equals(fr.getTitle())) return fr;
				return null;
			}
		});
		assertTrue(Arrays.asList(wnd.listDebug.getItems()).contains("START_WEB_VIDEO_TRANSLATE"));

		// A reconnect while logging is paused must add no entries; after resuming, a second
		// reconnect must grow the list past the saved count.
		press(wnd, "btnStop");
		int count = wnd.listDebug.getItemCount();
		refresh();
		assertEquals(count, wnd.listDebug.getItemCount());
		press(wnd, "btnStart");
		refresh();
		assertTrue(wnd.listDebug.getItemCount() > count);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				wnd.dispatchEvent(new WindowEvent(wnd, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertFalse(wnd.isVisible());
	}

	@Test
	public void fullScreenPictureFillsTheAppletWithoutToolbar() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate", "is_full_screen=TRUE");
		assertEquals(f.vc.getBounds().getSize(), f.canvas().getSize());
		assertEquals(f.vc.getBounds().getSize(), get(f.vc, "panelVideo", JPanel.class).getSize());
		for (Component c : get(f.vc, "panelToolBar", JPanel.class).getComponents())
			assertFalse(c.isVisible());
	}

	@Test
	public void anonymousAccessShowsTheStreamWithoutLogin() throws Exception {
		// Built directly instead of through loggedIn, so no login is performed; a delivered frame
		// with zero login windows shows the stream opened anonymously.
		f = new ClientFixture("server=Warehouse", "sender=Dock", "is_anonymous_access=TRUE");
		f.waitFrame(f.videoReader());
		assertEquals(0, f.loginShown.get());
		assertTrue(get(f.vc, "video_reader_params", SSA_VideoReadThreadParams[].class)[0].isAnonymousAccess);
	}

	/**
	 * The debug window's buttons are AWT Buttons, so an ActionEvent is dispatched to them on the
	 * event thread.
	 */
	private void press(final SSA_wndDebug wnd, String button) throws Exception {
		final Button b = get(wnd, button, Button.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			}
		});
	}

	/** Reconnects, which the client logs. */
	private void refresh() throws Exception {
		// The old reader is kept so nextVideoReader can wait for a different one; waitFrame makes
		// sure the reconnect has finished before the caller counts log items.
		SSA_ReadThread reader = f.videoReader();
		click(f.button("btnRefresh"));
		f.waitFrame(f.nextVideoReader(reader));
	}
}
