package scanclient.admintool.gui.database;

import java.io.File;

import javax.swing.JOptionPane;

import scanclient.admintool.DbConfiguration;
import scanclient.admintool.gui.WizardGuiDriver;

/**
 * A superclass for db wizard drivers which share some GUI functionality,
 * particularly at the end of the db wizard, where the user is
 * prompted to save the db configuration.
 */
public abstract class NewDbWizardDriverBase extends WizardGuiDriver {
  /**
   * Set to a non-null value iff the user has elected to save the
   * db configuration under an alternate name.
   */
  protected String saveConfigAs = null;

  // Methods
  /**
   * Prepares the summary panel of the wizard.  Subclasses are
   * expected to implement this method in a context-appropriate way.
   */
  protected abstract void prepareSummaryPanel();

  /**
   * Inspects the {@link NewDbSaveConfigPanel}'s "save config as
   * ..." choice and its associated name, and takes
   * appropriate user feedback/error-generating action, if
   * applicable.
   * @return {@code null} if an error occurred, otherwise
   * {@link #stepAction(String)} of {@code wizGuiMsg}.
   */
  protected WizardAction stepOptionalSaveAs(NewDbSaveConfigPanel saveConfigPanel,
      DbConfiguration dbConfig, String wizGuiMsg) {
    
    if (saveConfigPanel.saveAsAlternate()) {
      String cfgName = saveConfigPanel.getSaveAsName();
      if (cfgName.equals("")) {
        JOptionPane.showMessageDialog(saveConfigPanel, decodedStrings[4], decodedStrings[0],
            JOptionPane.ERROR_MESSAGE);
        return null;
      } else if ((new File(decodedStrings[3] + cfgName + decodedStrings[5])).exists()) {
        JOptionPane.showMessageDialog(saveConfigPanel, decodedStrings[2], decodedStrings[0],
            JOptionPane.ERROR_MESSAGE);
        return null;
      }

      saveConfigAs = cfgName;
      dbConfig.setProperty(NewDbWizardDriverBase.decodedStrings[1], saveConfigAs);
    }
    
    prepareSummaryPanel();
    
    return stepAction(wizGuiMsg);
  }

  private static final String[] decodedStrings;

  // Decodes the obfuscated string table.
  static {
    String[] strings = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0005';
    int pos = -1;
    outer: while (true) {
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String decoded = decode(toMaskedChars(chunk));
        switch (pass) {
          case 0:
            strings[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            decodedStrings = strings;
            break outer;
          default:
            strings[count++] = decoded;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = ';';
            pos = -1;
            break;
        }
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xd5;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 240;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 89;
          break;
        case 4:
          key = 93;
          break;
        case 5:
          key = 66;
          break;
        default:
          key = 213;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
