/*
 * A dialog that collects a project name, path and description, and registers the project as a
 * section in the shared NpdGlobal projects ini file. When the project folder under the user's home
 * Npd/projects directory does not exist yet, Create builds it. It fills the folder with libs, c
 * and java subdirectories and a project.ini holding default Settings and support-file entries.
 * While the user types, a key listener keeps the path field equal to that default folder and shows
 * a warning label when the folder already exists. open(Display) runs its own event loop until a
 * button closes the shell, then returns the name that Create stored.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateProject extends Shell {

	/**
	 * Stays null unless Create gets past both its empty checks and the duplicate check, so open
	 * returns null after Cancel or after closing the window.
	 */
	private String projectName = null;
	
	private Text txtProjectName;
	private Text txtProjectPath;
	private Text txtProjectDesc;
	/**
	 * Shared singleton whose projects ini is read for duplicates and written by Create.
	 */
	private NpdGlobal jg = NpdGlobal.getInstance();
	/**
	 * Status label beside the name field, rewritten on every key release in that field.
	 */
	private Label lblProject;

	/**
	 * Create the shell.
	 */
	public CreateProject(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * Blocks in its own event loop until the shell is disposed. Returns the name of the project that
	 * Create registered, or null if none was.
	 */
	public String open(Display display) {
		// Shows the shell, then dispatches events until close() in a button handler disposes it.
		open();

		while (!isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return projectName;
	}
	
	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setImage(SWTResourceManager.getImage(CreateProject.class, "/images/npd.png"));
		setText("Create Project");
		setSize(433, 204);
		setLayout(new FormLayout());
		
		Label lblProjectName = new Label(this, SWT.NONE);
		FormData fd_lblProjectName = new FormData();
		fd_lblProjectName.top = new FormAttachment(0, 10);
		fd_lblProjectName.left = new FormAttachment(0, 6);
		lblProjectName.setLayoutData(fd_lblProjectName);
		lblProjectName.setText("Project Name:");
		
		txtProjectName = new Text(this, SWT.BORDER);
		txtProjectName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// The path is rebuilt from the name on each key release, so typing in the name
				// field again replaces any folder picked with the browse button. For example, the
				// name demo gives <home>/Npd/projects/demo.
				txtProjectPath.setText(System.getProperty("user.home") + File.separator + "Npd" + File.separator + "projects" + File.separator + txtProjectName.getText());
				File f = new File(System.getProperty("user.home") + File.separator + "Npd" + File.separator + "projects" + File.separator + txtProjectName.getText());
				// This check only sets the label text; it does not stop Create, which checks the
				// registry section instead.
				if (f.exists()) {
					lblProject.setText("Project name exists already.");
				} else {
					lblProject.setText("");
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Typed commas are dropped by clearing doit, so they never reach the name field.
				if (e.character == ',') {
					e.doit = false;
				}
			}
		});
		FormData fd_txtProjectName = new FormData();
		fd_txtProjectName.top = new FormAttachment(lblProjectName, 0, SWT.TOP);
		fd_txtProjectName.right = new FormAttachment(lblProjectName, 161, SWT.RIGHT);
		fd_txtProjectName.left = new FormAttachment(lblProjectName, 6);
		txtProjectName.setLayoutData(fd_txtProjectName);
		
		Label lblProjectPath = new Label(this, SWT.NONE);
		FormData fd_lblProjectPath = new FormData();
		fd_lblProjectPath.top = new FormAttachment(txtProjectName, 6);
		fd_lblProjectPath.left = new FormAttachment(lblProjectName, 0, SWT.LEFT);
		lblProjectPath.setLayoutData(fd_lblProjectPath);
		lblProjectPath.setText("Project Path:");
		
		txtProjectPath = new Text(this, SWT.BORDER);
		FormData fd_txtProjectPath = new FormData();
		fd_txtProjectPath.top = new FormAttachment(txtProjectName, 6);
		fd_txtProjectPath.left = new FormAttachment(txtProjectName, 0, SWT.LEFT);
		txtProjectPath.setLayoutData(fd_txtProjectPath);
		
		Button button = new Button(this, SWT.ARROW);
		// This attachment is set here because it needs the button to exist; it keeps the path
		// field 6 pixels left of the button.
		fd_txtProjectPath.right = new FormAttachment(button, -6);
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The dialog starts at the current path, and a cancelled dialog returns null,
				// which leaves the field unchanged.
				DirectoryDialog dd = new DirectoryDialog(getShell());
				dd.setFilterPath(txtProjectPath.getText());
				String dir = dd.open();
				if (dir != null) {
					txtProjectPath.setText(dir);
				}
			}
		});
		FormData fd_button = new FormData();
		fd_button.right = new FormAttachment(100, -6);
		fd_button.bottom = new FormAttachment(txtProjectName, 27, SWT.BOTTOM);
		fd_button.top = new FormAttachment(txtProjectName, 6);
		// Right edge 6 and left edge 23 pixels from the shell's right side make the button 17
		// pixels wide; 6 and 27 below the name field make it 21 pixels tall.
		fd_button.left = new FormAttachment(100, -23);
		button.setLayoutData(fd_button);
		button.setText("New Button");
		
		Label lblProjectDesc = new Label(this, SWT.NONE);
		FormData fd_lblProjectDesc = new FormData();
		fd_lblProjectDesc.top = new FormAttachment(txtProjectPath, 6);
		fd_lblProjectDesc.left = new FormAttachment(lblProjectPath, 0, SWT.LEFT);
		lblProjectDesc.setLayoutData(fd_lblProjectDesc);
		lblProjectDesc.setText("Project Desc:");
		
		txtProjectDesc = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txtProjectDesc = new FormData();
		fd_txtProjectDesc.right = new FormAttachment(button, 0, SWT.RIGHT);
		fd_txtProjectDesc.top = new FormAttachment(txtProjectPath, 6);
		fd_txtProjectDesc.left = new FormAttachment(txtProjectPath, 0, SWT.LEFT);
		txtProjectDesc.setLayoutData(fd_txtProjectDesc);
		
		Button btnCreate = new Button(this, SWT.NONE);
		// Anchoring the bottom 6 pixels above Create lets the multi-line box stretch with the
		// shell's height.
		fd_txtProjectDesc.bottom = new FormAttachment(btnCreate, -6);
		btnCreate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String projectName = txtProjectName.getText();
				String projectPath = txtProjectPath.getText();
				String projectDesc = txtProjectDesc.getText();
				
				// An empty name or path returns silently and leaves the dialog open.
				if (projectName.length() <= 0) return;
				if (projectPath.length() <= 0) return;
				
				// Duplicates are found by section name in the registry; the error box returns
				// before anything is written.
				if (jg.projects.sectionExists(projectName)) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("A project of that name already exists.");
					mb.open();
					return;
				}
				
				jg.projects.addSection(projectName);
				jg.projects.addValuePair(projectName, "path", projectPath);
				if (projectDesc != null && projectDesc.length() > 0) {
					jg.projects.addValuePair(projectName, "desc", projectDesc);
				}
				// The creation time is stored as milliseconds since the epoch in decimal, and the
				// registry file is written before any folder work.
				jg.projects.addValuePair(projectName, "cdate", ""+new Date().getTime());
				jg.projects.writeFile();
				// The local projectName shadows the field, so the outer instance is named
				// explicitly.
				CreateProject.this.projectName = projectName;
				
				// The folder is always built from the name under <home>/Npd/projects, not at the
				// typed path, which is only stored in the registry.
				File f = new File(System.getProperty("user.home") + File.separator + "Npd" + File.separator + "projects" + File.separator + projectName);
				// If the folder already exists, the project stays registered but no project.ini is
				// written; the dialog just closes.
				if (!f.exists()) {
					f.mkdirs();
					File f2 = new File(f.getAbsoluteFile() + File.separator + "project.ini");
					if (!f2.exists()) {
						try {
							// A failed touch is only printed, and the code goes on to fill the ini
							// object anyway.
							FileUtils.touch(f2);
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					IniFile currProject = new IniFile(f2.getAbsolutePath());
					if (!currProject.sectionExists("Settings")) {
						currProject.addSection("Settings");
					}
					currProject.addValuePair("Settings", "prjName", projectName);
					// The libDir, cDir and javaDir values name the same subdirectories that are
					// created below.
					currProject.addValuePair("Settings", "libDir", f2.getParent() + File.separator + "libs");
					currProject.addValuePair("Settings", "cDir", f2.getParent() + File.separator + "c");
					currProject.addValuePair("Settings", "javaDir", f2.getParent() + File.separator + "java");
					currProject.addValuePair("Settings", "idStr", "NPD1");
					currProject.addValuePair("Settings", "idNum", "4e,50,44,31");
					currProject.addValuePair("Settings", "tcpudp", "0");
					currProject.addValuePair("Settings", "ipaddr", "192.168.1.11");
					currProject.addValuePair("Settings", "servePort", "12123");
					currProject.addValuePair("Settings", "jarfile", "true");
					currProject.addValuePair("Settings", "javaSource", "true");
					currProject.addValuePair("Settings", "cLibrary", "false");
					currProject.addValuePair("Settings", "cSource", "false");
					currProject.addValuePair("Settings", "payload", "2");
					// Each key is a generated Java file name, and its value is the path of an .npd
					// template under <home>/npd/templates; CSupportFiles is added empty.
					currProject.addSection("JavaSupportFiles");
					currProject.addValuePair("JavaSupportFiles", "NpdUtils.java", System.getProperty("user.home")+File.separator+"npd"+File.separator+"templates"+File.separator+"NpdUtils.npd");
					currProject.addValuePair("JavaSupportFiles", "NpdValue.java", System.getProperty("user.home")+File.separator+"npd"+File.separator+"templates"+File.separator+"NpdValue.npd");
					currProject.addValuePair("JavaSupportFiles", "NpdField.java", System.getProperty("user.home")+File.separator+"npd"+File.separator+"templates"+File.separator+"NpdField.npd");
					currProject.addValuePair("JavaSupportFiles", "NpdJavaHeader.java", System.getProperty("user.home")+File.separator+"npd"+File.separator+"templates"+File.separator+"NpdJavaHeader.npd");
					currProject.addValuePair("JavaSupportFiles", "CmdInterface.java", System.getProperty("user.home")+File.separator+"npd"+File.separator+"templates"+File.separator+"CmdInterface.npd");
					currProject.addSection("CSupportFiles");
					f = new File(f2.getParent() + File.separator + "libs");
					f.mkdirs();
					f = new File(f2.getParent() + File.separator + "c");
					f.mkdirs();
					f = new File(f2.getParent() + File.separator + "java");
					f.mkdirs();
					// Written once after all pairs are added; close then ends the loop in open.
					currProject.writeFile();
					close();
				} else {
					close();
				}
			}
		});
		FormData fd_btnCreate = new FormData();
		// Create is 75 pixels wide from the description label's left edge, and it sits 6 to 31
		// pixels above the bottom, which makes it 25 pixels tall.
		fd_btnCreate.right = new FormAttachment(lblProjectDesc, 75);
		fd_btnCreate.left = new FormAttachment(lblProjectDesc, 0, SWT.LEFT);
		fd_btnCreate.top = new FormAttachment(100, -31);
		fd_btnCreate.bottom = new FormAttachment(100, -6);
		btnCreate.setLayoutData(fd_btnCreate);
		btnCreate.setText("Create");
		
		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Closes without setting projectName, so open returns null.
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		// The top sits 25 above Create's bottom and the bottom matches it, so Cancel shares
		// Create's row and height; it is 75 wide and right-aligned with the description box.
		fd_btnCancel.top = new FormAttachment(btnCreate, -25);
		fd_btnCancel.bottom = new FormAttachment(btnCreate, 0, SWT.BOTTOM);
		fd_btnCancel.left = new FormAttachment(txtProjectDesc, -75);
		fd_btnCancel.right = new FormAttachment(txtProjectDesc, 0, SWT.RIGHT);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		lblProject = new Label(this, SWT.NONE);
		lblProject.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		FormData fd_lblProject = new FormData();
		fd_lblProject.right = new FormAttachment(txtProjectDesc, 0, SWT.RIGHT);
		fd_lblProject.top = new FormAttachment(txtProjectName, 0, SWT.TOP);
		fd_lblProject.left = new FormAttachment(txtProjectName, 6);
		lblProject.setLayoutData(fd_lblProject);

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
