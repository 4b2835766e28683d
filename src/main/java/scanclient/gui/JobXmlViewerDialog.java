/*
 * Shows a job's XML in a read-only text area, with a checkbox that switches between the raw text
 * and an HTML-wrapped form built by regex replacements. Class loading first decodes a table of
 * strings and then creates the logger. The constructor builds the components, sets the title from
 * the job name, restores the checkbox from application preferences and draws the first view. Each
 * checkbox click redraws the view from the stored XML, and closing by button or window writes the
 * checkbox state back to preferences.
 */
package scanclient.gui;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import scanclient.AppConfig;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.SwingUtils;

@SuppressWarnings("serial")
public class JobXmlViewerDialog extends DialogEx {

    private static Logger logger;

    private static final String[] strings;

    // Decodes the string table, which is stored in two packed parts
    static {
        // The table holds 21 entries, and count advances by one for each decoded chunk across both
        // packed parts.
        String[] table = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first chunk's length is given here. After that, the character that follows each
        // chunk gives the next chunk's length, and the pre-increment of position steps past it.
        char chunkLength = '\f';
        int seed = 74;
        int position = -1;
        // After the first part runs out, the loop resets position, seed and the first chunk length
        // and reads a second part. lastPart makes it stop after that part.
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                // This uses the same cyclic XOR as the other decoders, with its own masks and the
                // seed of the current part.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            table[count++] = new String(chars).intern();
            // A length character follows only when the chunk ends before the end of the packed
            // text. Otherwise the current part is finished.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0014';
            seed = 18;
            position = -1;
            lastPart = true;
        }
        strings = table;
        // The logger is created only after the table is filled, because its name is one of the
        // table entries.
        logger = Logger.getLogger(strings[8]);
    }

	/**
	 * The job XML shown in the dialog.
	 */
	private String jobXml = null;

    public JobXmlViewerDialog(final Window parent, final boolean modal, final String jobName, final String jobXml) {
        super(parent, modal);
        initComponents();
    	translate();
    	// This listener saves the checkbox state when the window's close control is used. The
    	// Close button saves it separately.
    	addWindowListener(new WindowAdapter(){

			private final String htmlPreferenceKey;

			// Decodes the preference key for the HTML option
			{
				char[] chars = "".toCharArray();
				int seed = 16;
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 42;
							break;
						case 1:
							mask = 109;
							break;
						case 2:
							mask = 62;
							break;
						case 3:
							mask = 45;
							break;
						case 4:
							mask = 84;
							break;
						case 5:
							mask = 51;
							break;
						default:
							mask = 98;
							break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ mask));
				}
				htmlPreferenceKey = new String(chars).intern();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				AppConfig.getPreferences().putBoolean(htmlPreferenceKey, chkHTML.isSelected());
			}
    	});
    	// A null or empty job name selects a title message with no arguments. Otherwise the name
    	// becomes the message's only argument.
    	if (jobName != null && !jobName.isEmpty()) {
    		setTitle(getTransMsg(strings[12], new Object[]{jobName}));
    	} else {
        	setTitle(getTransMsg(strings[2], new Object[]{}));
    	}
    	// When no value is stored, the dialog starts in plain mode.
    	chkHTML.setSelected(AppConfig.getPreferences().getBoolean(strings[19], false));
    	txtJobXml.setFont(new Font(strings[20], Font.PLAIN, SwingUtils.getDefaultFontSizeForScreenResolution()));
		// This must come before updateJobXmlView, which reads the field.
		this.jobXml = jobXml;
		updateJobXmlView();
    }

    /**
     * Fills the text area from jobXml. In HTML mode the text passes through a multiline regex
     * replacement that inserts the marker. Then the characters after the first marker.length()+1
     * get a further replacement, another replacement follows, and the result is wrapped between
     * table entries 0 and 1, with the marker before the closing entry. Plain mode shows the XML
     * unchanged.
     */
    private void updateJobXmlView() {
    	if (chkHTML.isSelected()) {
    		String marker = strings[5];
    		// String concatenation turns a null jobXml into the text "null", so the regex steps
    		// always get a string.
    		String xmlTxt = "" + jobXml;
    		Pattern p = Pattern.compile(strings[14], Pattern.MULTILINE);
    		Matcher m = p.matcher(xmlTxt);
    		xmlTxt = m.replaceAll(marker + strings[7]);

    		String result = xmlTxt.substring(0,marker.length()+1) + xmlTxt.substring(marker.length()+1).replaceAll("",strings[13]);

    		result = result.replaceAll(strings[4],strings[18]);

    		result = strings[0] + result + marker + strings[1];

    		txtJobXml.setText(result);
    	} else {
    		txtJobXml.setText(jobXml);
    	}
    	// Moving the caret to 0 scrolls back to the top after each redraw.
    	txtJobXml.setCaretPosition(0);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        txtJobXml = new javax.swing.JTextArea();
        cmdClose = new javax.swing.JButton();
        chkHTML = new javax.swing.JCheckBox();

        // The window's close control disposes the dialog, and the windowClosing listener still
        // runs first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(strings[11]); // NOI18N

        jScrollPane1.setName(strings[15]); // NOI18N

        txtJobXml.setEditable(false);
        txtJobXml.setColumns(20);
        txtJobXml.setRows(5);
        txtJobXml.setName(strings[10]); // NOI18N
        jScrollPane1.setViewportView(txtJobXml);

        cmdClose.setText(strings[16]); // NOI18N
        cmdClose.setName(strings[6]); // NOI18N
        cmdClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        chkHTML.setText(strings[9]); // NOI18N
        chkHTML.setName(strings[3]); // NOI18N
        chkHTML.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkHTMLActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane and checkbox stretch across the width, and the gap of 0 to
        // Short.MAX_VALUE pushes the Close button to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdClose))
                    .addComponent(chkHTML, javax.swing.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Only the scroll pane grows vertically, from a preferred height of 228 with no upper
        // limit, so extra height goes to the XML view.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkHTML)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdClose)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides the dialog instead of disposing it and stores the checkbox state under table entry 17.
     */
    private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCloseActionPerformed
        setVisible(false);
        AppConfig.getPreferences().putBoolean(strings[17], chkHTML.isSelected());
    }//GEN-LAST:event_cmdCloseActionPerformed

    /**
     * Redraws right away in the newly selected mode. The preference is written only on close.
     */
    private void chkHTMLActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkHTMLActionPerformed
        updateJobXmlView();
    }//GEN-LAST:event_chkHTMLActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkHTML;
    private javax.swing.JButton cmdClose;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea txtJobXml;
    // End of variables declaration//GEN-END:variables

}
