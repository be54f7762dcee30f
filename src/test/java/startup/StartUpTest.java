/*
 * Starts each program through its main method and, through started, waits for a showing window of
 * the expected type whose title contains the given text, optionally checking that it has an icon.
 * The DM test first answers its mode selection window, DranoRo also checks its logo panel, and
 * BellaVio first picks a generated map image in a file chooser. AfterEach disposes every window,
 * so one test's windows don't satisfy the next.
 */
package startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.Gui;

/**
 * Each program started through its main, as a user starts it: its window opens with its title.
 */
public class StartUpTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	private static <T extends Frame> T started(Class<T> type, String title, boolean icon) {
		T frame = Gui.window(type);
		// An empty title argument matches any title, so for those programs only the window and,
		// where asked, its icon are checked.
		assertTrue(frame.getTitle().contains(title), frame.getTitle());
		if (icon)
			assertFalse(frame.getIconImages().isEmpty(), "icon");
		return frame;
	}

	@Test
	void dmAsksForTheModeThenOpensInIt() throws Exception {
		DM.Main.DM_2.main(new String[0]);
		JFrame selector = Gui.window(JFrame.class, f -> "DM Mode Selection".equals(f.getTitle()));
		assertFalse(selector.getIconImages().isEmpty());
		// The result is unused because button throws an AssertionError when no button has that
		// text, so this checks that the Host/Standalone choice is offered.
		Gui.button(selector, "Host/Standalone Mode");
		Gui.click(Gui.button(selector, "LMAC Mode"));
		started(DM.Main.DM_2.class, "[LMAC Test Mode]", true);
	}

	@Test
	void norrotec() throws Exception {
		NORROTEC.Main.NORROTEC_2.main(new String[0]);
		started(NORROTEC.Main.NORROTEC_2.class, "", true);
	}

	@Test
	void zalviLia() throws Exception {
		ZalviLia.Main.CCANoiseFloorEstimator.main(new String[0]);
		started(ZalviLia.Main.CCANoiseFloorEstimator.class, "", true);
	}

	@Test
	void garnoRio() throws Exception {
		GarnoRio.Main.GarnoRio_2.main(new String[0]);
		started(GarnoRio.Main.GarnoRio_2.class, "NRC Modem Test Tool", true);
	}

	@Test
	void dalreZa() throws Exception {
		DalreZa.Main.DalreZa_2.main(new String[0]);
		started(DalreZa.Main.DalreZa_2.class, "Power Calibration Management Tool", false);
	}

	@Test
	void brireNix() throws Exception {
		BrireNix.Main.BrireNix_2.main(new String[0]);
		started(BrireNix.Main.BrireNix_2.class, "SysConfig Updator", true);
	}

	@Test
	void dranoRoShowsItsLogo() throws Exception {
		DranoRo.Main.DranoRo_2.main(new String[0]);
		DranoRo.Main.DranoRo_2 frame = started(DranoRo.Main.DranoRo_2.class, "Firmware Flash Tool", true);
		DranoRo.Panels.LogoPanel logo = Gui.find(frame, DranoRo.Panels.LogoPanel.class, p -> true);
		// A height above zero shows the logo panel was laid out with a size, not just created.
		assertTrue(Gui.onEdt(() -> logo.getImage() != null && logo.getHeight() > 0));
	}

	@Test
	void ixriMex() throws Exception {
		IxriMex.Main.IxriMex_2.main(new String[0]);
		started(IxriMex.Main.IxriMex_2.class, "Board Data Editor", true);
	}

	@Test
	void brivaNor() throws Exception {
		BrivaNor.Main.Main.main(new String[0]);
		started(BrivaNor.Main.Main.class, "Site Survey Tool", false);
	}

	@Test
	void bellaVioAsksForItsMapFirst(@TempDir Path dir) throws Exception {
		File map = dir.resolve("map.png").toFile();
		// The 40 × 30 blank PNG gives a known width to check the frame's map image against below.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", map);
		BellaVio.Main.BellaVio_2.main(new String[0]);
		JFileChooser chooser = Gui.find(Gui.dialog("Select the map image file"), JFileChooser.class, c -> true);
		// approveSelection closes the chooser as its approve button would. Both calls run on the
		// event thread because the chooser is a Swing component.
		Gui.run(() -> { chooser.setSelectedFile(map); chooser.approveSelection(); });
		BellaVio.Main.BellaVio_2 frame = started(BellaVio.Main.BellaVio_2.class, "Site Survey Tool", true);
		assertEquals(40, (int) Gui.onEdt(() -> frame.getMapImage().getWidth()));
	}

	@Test
	void seldafen() throws Exception {
		Seldafen.Seldafen_2.main(new String[0]);
		started(Seldafen.Seldafen_2.class, "", true);
	}

	@Test
	void raldaTo() throws Exception {
		RaldaTo.Main.ATCommandTestTool.main(new String[0]);
		started(RaldaTo.Main.ATCommandTestTool.class, "", false);
	}

	@Test
	void graphTest() throws Exception {
		_DevTest.GraphTest.main(new String[0]);
		// GraphTest's window is looked up as a plain JFrame, then checked by its title.
		started(JFrame.class, "TESTING GUI COMPONENT", false);
	}
}
