package com.kw;

import com.rkw.IniFile;

import java.io.File;

/**
 * Shared state of the program. projects is the shared project list, kept in projects.ini beside
 * the projects folder under user.home/Npd.
 */
public class NpdGlobal {

	private static NpdGlobal instance = null;

	public IniFile projects;

	private NpdGlobal() {
		File npdDir = new File(System.getProperty("user.home") + File.separator + "Npd");
		npdDir.mkdirs();
		projects = new IniFile(npdDir.getAbsolutePath() + File.separator + "projects.ini");
	}

	/**
	 * Returns the one instance, made at the first call.
	 */
	public static synchronized NpdGlobal getInstance() {
		if (instance == null) {
			instance = new NpdGlobal();
		}
		return instance;
	}
}
