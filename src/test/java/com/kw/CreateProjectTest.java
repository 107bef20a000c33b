/*
 * Drives the Create Project dialog by setting its texts and firing KeyUp, KeyDown and MouseUp on
 * its widgets, then reads projects.ini and the project folder from disk to check the result. All
 * tests share one temporary home and one project list, seeded with an entry named earlier, so each
 * test uses project names of its own. run opens the dialog with open(display), queues the test's
 * steps to run inside that loop and arms a time limit. dialog opens it without a loop, for tests
 * that only look at its widgets.
 */
package com.kw;

import static org.junit.jupiter.api.Assertions.*;

import com.rkw.IniFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the Create Project dialog as a user does, with user.home in a folder of the test's own.
 */
public class CreateProjectTest {

	@TempDir
	static Path home;
	private static Display display;
	private static File projects;
	private static Path list;

	@BeforeAll
	static void setUp() throws Exception {
		// This must be set before anything reads user.home: NpdGlobal reads it only when its one
		// instance is first made, so a later change would not reach it.
		System.setProperty("user.home", home.toString());
		projects = home.resolve("Npd").resolve("projects").toFile();
		list = home.resolve("Npd").resolve("projects.ini");
		Files.createDirectories(list.getParent());
		Files.writeString(list, "[earlier]\npath=/x\n");
		display = new Display();
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	void typingNameFillsPathAndNoticesExistingFolder() {
		new File(projects, "typed").mkdirs();
		CreateProject d = dialog();
		type(d, "typed");
		// The path follows the typed name: the projects folder, a separator, then the name.
		assertEquals(projects + File.separator + "typed", text(d, 1).getText());
		assertEquals("Project name exists already.", notice(d).getText());
		type(d, "typed2");
		assertEquals("", notice(d).getText());

		// A comma sent as KeyDown comes back with doit cleared, so the name field refuses it.
		Event comma = new Event();
		comma.character = ',';
		text(d, 0).notifyListeners(SWT.KeyDown, comma);
		assertFalse(comma.doit);
		d.dispose();
	}

	@Test
	void createMakesListEntryFolderAndProjectIni() throws Exception {
		CreateProject d = new CreateProject(display);
		// Taken before the dialog runs, so the stored cdate must fall between this and the time
		// after run returns.
		long before = System.currentTimeMillis();
		String name = run(d, () -> {
			type(d, "alpha");
			text(d, 1).setText("/some/where");
			// A line break plus a bracketed line: the list must keep it escaped as \n, so [two]
			// never reads back as a section.
			text(d, 2).setText("one\n[two]\nk=v");
			click(d, "Create");
		});
		assertEquals("alpha", name);
		String entry = section(Files.readString(list), "alpha");
		assertTrue(entry.contains("path=/some/where\n"));
		assertTrue(entry.contains("desc=one\\n[two]\\nk=v\n"));
		// Keeps only the digits after cdate= within the alpha entry.
		long cdate = Long.parseLong(entry.replaceAll("(?s).*cdate=(\\d+)\n.*", "$1"));
		assertTrue(cdate >= before && cdate <= System.currentTimeMillis());
		IniFile reread = new IniFile(list.toString());
		assertFalse(reread.sectionExists("two"));
		String written = Files.readString(list);
		// Rewriting the reread list must give the same bytes, so the escaped description survives
		// a round trip.
		reread.writeFile();
		assertEquals(written, Files.readString(list));

		File folder = new File(projects, "alpha");
		String ini = Files.readString(new File(folder, "project.ini").toPath());
		assertTrue(section(ini, "Settings").contains("prjName=alpha\n"));
		assertTrue(section(ini, "Settings").contains("libDir=" + folder + File.separator + "libs\n"));
		assertTrue(section(ini, "JavaSupportFiles").contains("CmdInterface.java="));
		assertTrue(ini.contains("[CSupportFiles]"));
		for (String sub : new String[] { "libs", "c", "java" }) {
			assertTrue(new File(folder, sub).isDirectory(), sub);
		}

		// Without a description, Create still closes the dialog but writes no desc key.
		CreateProject d2 = dialog();
		type(d2, "nodesc");
		click(d2, "Create");
		assertTrue(d2.isDisposed());
		assertFalse(section(Files.readString(list), "nodesc").contains("desc="));
	}

	@Test
	void createWithExistingFolderOnlyAddsListEntry() throws Exception {
		File folder = new File(projects, "existing");
		folder.mkdirs();
		CreateProject d = dialog();
		type(d, "existing");
		click(d, "Create");
		assertTrue(d.isDisposed());
		assertTrue(new IniFile(list.toString()).sectionExists("existing"));
		// The folder was already there, so no subfolders or project.ini are made inside it.
		assertEquals(0, folder.list().length);
	}

	@Test
	void createWithNameFromEarlierRunShowsErrorAndWritesNothing() throws Exception {
		String before = Files.readString(list);
		CreateProject d = new CreateProject(display);
		boolean[] boxClosed = { false };
		String name = run(d, () -> {
			type(d, "earlier");
			// The error box blocks inside click, so this timer posts Enter from within the box's
			// own loop, and click returns only once the box is closed.
			display.timerExec(1000, () -> {
				postKey(SWT.CR);
				boxClosed[0] = true;
			});
			click(d, "Create");
			assertTrue(boxClosed[0], "the error box blocks until its key");
			assertFalse(d.isDisposed());
			click(d, "Cancel");
		});
		assertNull(name);
		assertEquals(before, Files.readString(list));
		assertFalse(new File(projects, "earlier").exists());
	}

	@Test
	void createWithEmptyNameOrPathDoesNothing() throws Exception {
		CreateProject d = new CreateProject(display);
		// Create is clicked first with an empty name, then with a name but the path cleared;
		// neither closes the dialog.
		assertNull(run(d, () -> {
			click(d, "Create");
			type(d, "nopath");
			text(d, 1).setText("");
			click(d, "Create");
			assertFalse(d.isDisposed());
			click(d, "Cancel");
		}));
		assertFalse(new IniFile(list.toString()).sectionExists("nopath"));
		assertFalse(new File(projects, "nopath").exists());
	}

	@Test
	void cancelClosesAndOpenReturnsNull() {
		CreateProject d = new CreateProject(display);
		assertNull(run(d, () -> click(d, "Cancel")));
	}

	@Test
	void arrowChoosesFolderForPath() throws Exception {
		String start = Files.createDirectories(home.resolve("chosen")).toString();
		CreateProject d = dialog();
		Control arrow = Arrays.stream(d.getChildren())
				.filter(c -> c instanceof Button && (c.getStyle() & SWT.ARROW) != 0).findFirst().get();
		// The chooser starts in start, given with a trailing "." that only a cancel leaves in place.
		for (int key : new int[] { SWT.CR, SWT.ESC }) {
			text(d, 1).setText(start + File.separator + ".");
			// The chooser is modal: Enter after 1.5 seconds accepts the start folder, Escape
			// cancels and leaves the text as it was.
			display.timerExec(1500, () -> postKey(key));
			arrow.notifyListeners(SWT.MouseUp, new Event());
			assertEquals(key == SWT.CR ? start : start + File.separator + ".", text(d, 1).getText());
		}
		d.dispose();
	}

	/**
	 * Posts KeyDown then KeyUp to the system queue, so the key reaches whichever modal window has
	 * focus.
	 */
	private static void postKey(int key) {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event e = new Event();
			e.type = type;
			e.keyCode = key;
			display.post(e);
		}
	}

	/**
	 * Returns from "[name]\n" to the line break before the next "[", or to the end. For
	 * "[a]\nk=v\n[b]\n" and a: start 0, end 7, result "[a]\nk=v\n".
	 */
	private static String section(String ini, String name) {
		int start = ini.indexOf("[" + name + "]\n");
		assertTrue(start >= 0, name);
		int end = ini.indexOf("\n[", start + 1);
		return ini.substring(start, end < 0 ? ini.length() : end + 1);
	}

	private static CreateProject dialog() {
		CreateProject d = new CreateProject(display);
		d.open();
		return d;
	}

	/**
	 * Runs action inside open(display) and returns what open returns. A dialog still open after
	 * ten seconds fails the test, so a fault cannot hang the run.
	 */
	private static String run(CreateProject d, Runnable action) {
		// Disposing the dialog makes open return, so a stuck test fails instead of hanging.
		Runnable guard = () -> {
			d.dispose();
			fail("the dialog is still open");
		};
		// Queued before open, so the steps run inside open's event loop.
		display.asyncExec(action);
		display.timerExec(10000, guard);
		String name = d.open(display);
		// A delay of -1 cancels the guard, so it cannot fire during a later test.
		display.timerExec(-1, guard);
		return name;
	}

	private static void type(CreateProject d, String name) {
		text(d, 0).setText(name);
		// setText alone sends no KeyUp, and the path and notice update only after it.
		text(d, 0).notifyListeners(SWT.KeyUp, new Event());
	}

	private static void click(CreateProject d, String label) {
		Arrays.stream(d.getChildren()).filter(c -> c instanceof Button && ((Button) c).getText().equals(label))
				.findFirst().get().notifyListeners(SWT.MouseUp, new Event());
	}

	/** Project Name, Project Path and Project Desc are the texts 0, 1 and 2. */
	private static Text text(CreateProject d, int i) {
		return (Text) Arrays.stream(d.getChildren()).filter(c -> c instanceof Text).toArray()[i];
	}

	private static Label notice(CreateProject d) {
		Control[] children = d.getChildren();
		// The notice is the last child of the dialog.
		return (Label) children[children.length - 1];
	}
}
