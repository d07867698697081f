package org.tornenex.gui.parameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;

/**
 * Panel with a text field and browse button, which allows the user to provide a directory where a file can be saved.
 */
public class FileBrowseParameter extends JPanel implements ParameterInput<File, File> {
	private JTextField tf;
	private JButton browseBtn;

	public FileBrowseParameter(String defaultValue) {
		tf = new JTextField(defaultValue, 20);
		browseBtn = new JButton("Browse\u2026");
		browseBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				/** Prompt the User for the Directory to store the reports **/
				File file = FileChooser.showSelectDirectoryDialog(UIUtil.getWindowForComponent(FileBrowseParameter.this),
						null, "Report Output Directory");

				// Cancelling the chooser leaves the text unchanged.
				if (file != null) {
					setValue(file);
				}
			}

		});
		add(tf);
		add(browseBtn);
	}

	/**
	 * Never returns null, so a required-value check never fires for this input. Surrounding spaces
	 * are trimmed.
	 */
	public File getValue() {
		return new File(tf.getText().trim());
	}

	/**
	 * value must not be null. The canonical path is preferred, with the plain path used if
	 * resolving fails.
	 */
	public void setValue(File value) {
		try {
			tf.setText(value.getCanonicalPath());
		} catch (IOException e) {
			tf.setText(value.getPath());
		}
	}

	public JComponent getJComponent() {
		return this;
	}
}
