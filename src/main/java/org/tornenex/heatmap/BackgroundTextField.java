package org.tornenex.heatmap;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayTextField;
import com.jidesoft.swing.StyledLabelBuilder;

/**
 * A text field with a hint, such as "Search" in gray, drawn over it while it is empty and not
 * focused.
 */
public class BackgroundTextField {

    private OverlayTextField inputField;

    private DefaultOverlayable overlayable;

    /**
     * @param hint    the hint in StyledLabelBuilder's markup, such as "{Search:f:gray}"
     * @param columns the field's width in columns, or 0 for the default of 15
     */
    public BackgroundTextField(String hint, int columns) {
        inputField = new OverlayTextField(columns > 0 ? columns : 15);
        // The markup is parsed by JIDE but the hint is drawn as a plain gray label: JIDE's styled
        // label paints only with the Windows look and feel classes present.
        JLabel hintLabel = new JLabel(StyledLabelBuilder.createStyledLabel(hint).getText());
        hintLabel.setForeground(Color.GRAY);
        hintLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        overlayable = new DefaultOverlayable(inputField, hintLabel, SwingConstants.WEST);
        inputField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateOverlay();
            }

            public void removeUpdate(DocumentEvent e) {
                updateOverlay();
            }

            public void changedUpdate(DocumentEvent e) {
                updateOverlay();
            }
        });
        inputField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                updateOverlay();
            }

            @Override
            public void focusLost(FocusEvent e) {
                updateOverlay();
            }
        });
    }

    private void updateOverlay() {
        setOverlayVisible(inputField.getText().length() == 0 && !inputField.hasFocus());
    }

    public JTextComponent getInputField() {
        return inputField;
    }

    /**
     * @return the field with its hint, the component to add to a panel
     */
    public JComponent getOverlayinputField() {
        return overlayable;
    }

    public void setOverlayVisible(boolean visible) {
        overlayable.setOverlayVisible(visible);
    }
}
