package com.kw.example;

import com.kw.CreateProject;

import org.eclipse.swt.widgets.Display;

/**
 * Opens the Create Project dialog as the larger program does, and prints the name it returns.
 */
public class Example {

	public static void main(String[] args) {
		Display display = new Display();
		String projectName = new CreateProject(display).open(display);
		System.out.println("Project: " + projectName);
		display.dispose();
	}
}
