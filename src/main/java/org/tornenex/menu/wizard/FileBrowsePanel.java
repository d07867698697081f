/*
 * Shows an optional label, a path text field and a Browse button that fills the field from a file
 * or directory chooser. With allowCopyPaste, a Text entry link opens a dialog whose text is saved
 * to a temporary file, and that file's path goes into the field. Callers therefore read a path
 * through getText either way.
 */
package org.tornenex.menu.wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.tornenex.gui.FileChooser;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.jdesktop.swingx.JXHyperlink;

public class FileBrowsePanel extends JPanel {

	private JTextField input;
	private JButton btn;

	public FileBrowsePanel(String text, Container parentComponent) {
		this(text, parentComponent, false, false);
	}

	public FileBrowsePanel(final String text,
			final Container parentComponent, boolean allowCopyPaste,
			final boolean selectDirectory) {
		setLayout(new BorderLayout());
		// A null label leaves column 1 empty; otherwise the label spans rows 1 to 3 beside the
		// field and the link.
		JLabel label = text != null ? new JLabel(text) : null;
		JPanel fileUploadPanel = new JPanel(new FormLayout(
				"left:pref:none, 3dlu, left:pref:none, left:pref:none",
				"pref, 1dlu, pref"));
		input = new JTextField(20);
		btn = new JButton("Browse\u2026");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File file = !selectDirectory ? 
						FileChooser.showOpenDialog(parentComponent) :
							FileChooser.showSelectDirectoryDialog(parentComponent, null, null);
				// A cancelled chooser returns null and leaves the field unchanged; the canonical
				// path is preferred, and the plain path is used if resolving it throws
				// IOException.
				if (file != null) {
					try {
						input.setText(file.getCanonicalPath());
					} catch (IOException e1) {
						input.setText(file.getPath());
					}
				}
			}
		});

		CellConstraints cc = new CellConstraints();
		if (label != null) {
			fileUploadPanel.add(label, cc.xywh(1, 1, 1, 3));
		}

		fileUploadPanel.add(input, cc.xy(3, 1));
		fileUploadPanel.add(btn, cc.xy(4, 1));

		if (allowCopyPaste) {
			JXHyperlink textEntryLink = new JXHyperlink(new AbstractAction(
					"Text entry") {
				public void actionPerformed(ActionEvent e) {
					final JDialog textEntryDialog = PositionedDialog
							.createInstance(FileBrowsePanel.this);
					textEntryDialog.setTitle(text);
					final JTextArea textArea = new JTextArea(60, 20);
					textEntryDialog.getContentPane().add(
							UIUtil.createScrollPane(textArea));
					textEntryDialog.getContentPane().add(
							UIUtil.buildOKCancelBar(
								new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										String text = textArea.getText();
										try {
											// Each OK writes a new temp file and replaces the
											// field with its path; on an IOException the field
											// keeps its old text and the dialog still closes.
											File file = File.createTempFile(
												"temp-file", ".txt");
											PrintWriter pw = new PrintWriter(
												new FileWriter(file));
											pw.print(text);
											pw.close();
											input.setText(file
													.getCanonicalPath());
										} catch (IOException e1) {
											e1.printStackTrace();
										}
										textEntryDialog.dispose();
									}
								},
								new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										textEntryDialog.dispose();
									}
								}), "South");
					UIUtil.showDialog(textEntryDialog);
				}
			});
			fileUploadPanel.add(textEntryLink, cc.xy(3, 3));
		}
		add(fileUploadPanel);
	}

	/**
	 * Always false, even after text entry, since pasted text is turned into a file path.
	 */
	public boolean isTextEntry() {
		return false;
	}

	/**
	 * Trimmed so stray spaces around a typed path do not break checks such as File.exists.
	 */
	public String getText() {
		return input.getText().trim();
	}

	public void setText(String t) {
		input.setText(t);
	}

}
