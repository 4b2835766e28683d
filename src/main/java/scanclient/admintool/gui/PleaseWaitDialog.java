/*
 * Undecorated dialog that shows a bold heading with an indented description line under it, both
 * taken from a two-entry messages table built at class load. That table is built from one block of
 * segments: the first segment's length is fixed, and each later length is the char after the
 * previous segment. Every segment passes through toCharArrayPadded and then unmaskToString, which
 * XORs each char with a value that repeats every 7 positions.
 */
package scanclient.admintool.gui;

@SuppressWarnings("serial")
public class PleaseWaitDialog extends javax.swing.JDialog
{
    private static final String[] messages;
    static {
        final String[] msgs_ = new String[2];
        int msgix_ = 0;
        // the messages are stored masked in a length-prefixed block
        final String k_ = "";
        final int len_ = k_.length();
        // The first segment is 15 chars long.
        char mb_ = 15;
        int pos_ = -1;
        while (true) {
            pos_++;
            String sg_ = unmaskToString(toCharArrayPadded(k_.substring(pos_, pos_ + mb_)));
            msgs_[msgix_++] = sg_;
            // Example: the first segment is chars 0 to 14 and pos_ becomes 15; the loop ends if
            // that is at or past the end, otherwise the char at 15 is the next length.
            if ((pos_ += mb_) >= len_)
                break;
            mb_ = k_.charAt(pos_);
        }
        messages = msgs_;
    }

    /** Creates new form PleaseWaitDialog */
    public PleaseWaitDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Without a title bar, the two labels are the only text the user sees.
        setUndecorated(true);

        // Adds bold while keeping any style bits the font already has.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText(messages[0x0]);

        jLabel2.setText(messages[0x1]);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The description is indented 12 pixels from the heading's left edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(jLabel2))
                    .addComponent(jLabel1))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>


  private static char[] toCharArrayPadded(String s)
  {
       char[]cs = s.toCharArray();
       // A one-char segment gets an extra XOR with 1 before unmasking.
       if (cs.length < 2)
           cs[0] ^= 1;
       return cs;
   }

  private static String unmaskToString(char[] wt)
  {
      int len = wt.length;
      for (int i = 0; (len = wt.length) > i; i++) {
          // The value is chosen by i % 7; for example, i = 8 gives 8 % 7 = 1, so 98 is used.
          wt[i] = (char) (wt[i] ^ (0 == i % 7 ? 86 : 1 == i % 7 ? 98
           : 2 == i % 7 ? 238 : 3 == i % 7 ? 131
            : 4 == i % 7 ? 32 : 5 == i % 7 ? 157
             : 1));
      }
      return new String(wt).intern();
  }
    /**
     * Created and filled only in initComponents.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
}
