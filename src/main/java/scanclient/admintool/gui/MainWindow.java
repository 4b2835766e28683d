/*
 * Builds the admin tool's main frame: a tabbed pane that gets database, licensing and services
 * tabs depending on the run mode and what is available, plus static helpers that show restart
 * prompts and restart services behind a modal wait dialog. At class load a static initializer
 * fills the messages table through unmaskToString and toCharArrayPadded, then loads the window
 * icon from a resource path held in that table. The constructor stores itself in the static
 * instance field, which restartServices uses as the wait dialog's owner and anchor.
 */
package scanclient.admintool.gui;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import scanclient.admintool.LicensingMgmt;
import scanclient.admintool.Main;
import scanclient.admintool.Mode;
import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.database.MainDatabasePanel;
import scanclient.admintool.gui.licensing.LicensingStatusPanel;

@SuppressWarnings("serial")
public class MainWindow extends JFrame
{
	/**
	 * Shared frame icon; it stays null if reading the resource throws, because the exception is
	 * only printed.
	 */
	public static BufferedImage IMGAPPSYSTEM;
    /**
     * Filled once at class load; the rest of the class reads it only at fixed positions.
     */
    private static final String[] messages;
    static {
        final String[] msgs_ = new String[16];
        int msgix_ = 0;
        // the messages are stored masked in two length-prefixed blocks
        String k_ = "";
        int len_ = k_.length();
        // Length of the current segment. The first segment's length is fixed here, and each later
        // length is the char that follows the previous segment.
        char mb_ = 8;
        int pos_ = -1;
        boolean secondBlock_ = false;
        while (true) {
            // Starting at -1 makes this increment land on the first char; on later passes it steps
            // over the length char.
            pos_++;
            String sg_ = unmaskToString(toCharArrayPadded(k_.substring(pos_, pos_ + mb_)));
            msgs_[msgix_++] = sg_;
            // Example: a first segment spans chars 0 to 7, pos_ becomes 8, the char at 8 gives the
            // next length, and the next pass starts reading at 9.
            if ((pos_ += mb_) < len_) {
                mb_ = k_.charAt(pos_);
                continue;
            }
            // The first block's end switches to the second block, whose first segment is 23 long;
            // the second block's end stops the loop.
            if (secondBlock_)
                break;
            secondBlock_ = true;
            k_ = "";
            len_ = k_.length();
            mb_ = 23;
            pos_ = -1;
        }
        messages = msgs_;
        IMGAPPSYSTEM = null;
        // Entry 0xA is the icon's resource path. Catching here lets class loading finish without
        // an icon.
        try{IMGAPPSYSTEM = ImageIO.read(MainWindow.class.getResource(msgs_[0xA]));}catch(Exception x){x.printStackTrace(System.err);}
        instance = null;
    }
  static MainWindow instance;

    private final MainDatabasePanel dbPanel;
	private final LicensingStatusPanel licPanel;
	private final ServicesPanel srvPanel;
    private JTabbedPane mainPane;
    /** Creates new form MainWindow */
    public MainWindow(final LicensingMgmt.LicensingConfiguration lc) {
        super(Main.getProductName() + messages[0xE]);
        initComponents();
        instance = this;
        instance.setIconImage(IMGAPPSYSTEM);
        Mode m = Main.getMode();
    // Final fields must be assigned on every branch, hence the explicit null when a tab is not
    // added.
    if (m == Mode.Full || m == Mode.ReleaseD) {
      this.dbPanel = new MainDatabasePanel(this);
            mainPane.addTab(messages[5], this.dbPanel);
        }else  this.dbPanel=null;
    if (Main.hasLicensingConfiguration()) {
      this.licPanel = new LicensingStatusPanel(this);
            mainPane.addTab(messages[3], this.licPanel);
            // With a null configuration the panel is added but not given a configuration.
            if (lc != null)
                this.licPanel.setLicensingConfig(lc);
        }else  this.licPanel=null;
    // The services tab needs a non-Standalone mode and an existing ServiceMgmt instance.
    if (m != Mode.Standalone && ServiceMgmt.getInstance() != null) {
      this.srvPanel = new ServicesPanel();
            mainPane.addTab(messages[0x0], this.srvPanel);
        }else  this.srvPanel=null;
        // Packs again so the frame sizes itself to the tabs added after initComponents.
        pack();
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        mainPane = new javax.swing.JTabbedPane();

        // Closing the main window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(400, 300));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // Fill BOTH with both weights at 1.0 lets the tab pane take all extra space when the frame
        // grows.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(mainPane, gridBagConstraints);

        pack();
    }// </editor-fold>
    public static void showRestartMessage(Component parent) {
        JOptionPane.showMessageDialog(parent, messages[2]+Main.getProductName()+messages[8], messages[13],
            JOptionPane.INFORMATION_MESSAGE);
    }
	public static boolean confirmServiceRestart(Component parent)
	{
		String msg;
		// Only the closing text differs between the two modes.
		if (Main.isIttcLsMode())
		{
			msg = messages[4] + Main.getProductName() + messages[1];
		}
		else
		{
			msg = messages[4] + Main.getProductName() + messages[7];
		}

		int result = JOptionPane.showConfirmDialog(parent, msg, messages[13],
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// Only an explicit Yes counts; No or closing the dialog returns false.
		return (result == JOptionPane.YES_OPTION);
	}

	public static void restartServices(final ServiceMgmt.Service... srvs)
	{
		// With no services, nothing is shown.
		if (srvs.length == 0)
			return;

		String heading;
		// Singular or plural wording follows the number of services passed.
		if (srvs.length == 1)
			heading = messages[0xF];
		else
		  	heading = messages[0xB];

		String description;
		if (srvs.length == 1)
			description = messages[0xC];
		else
			description = messages[9] + Main.getProductName() + messages[6];

		LongOperationWaitDialog dlg = new LongOperationWaitDialog(instance, true);

		dlg.setTitle(heading);
		dlg.setHeading(heading);
		dlg.setDescription(description);
		dlg.setLocationRelativeTo(instance);

		dlg.setLongOperation(new Runnable()
		{
			@Override
			public void run()
			{
				// Services are handled one at a time, in the order given: stop, wait one second,
				// then start.
				for (ServiceMgmt.Service srv : srvs) {
        ServiceMgmt.getInstance().stopService(srv);
					try
					{
						// An interrupted sleep is ignored and the start still follows.
						Thread.sleep(1000);
					}
					catch (Exception x)
					{
					}
        ServiceMgmt.getInstance().startService(srv);
				}
			}
		});

		dlg.setVisible(true);
	}

  private static char[] toCharArrayPadded(String s)
  {
       char[]cs = s.toCharArray();
       // A one-char segment gets an extra XOR with 0x10 before unmasking; longer segments are
       // passed unchanged.
       if (cs.length < 2)
           cs[0] ^= 0x10;
       return cs;
   }

  private static String unmaskToString(char[] wt) {
    int len = wt.length;
    // The XOR value repeats every 7 positions and is chosen by i % 7; for example, i = 9 gives 9 %
    // 7 = 2, so 251 is used.
    for (int i = 0; (len = wt.length) > i; i++) {
      wt[i] = (char) (wt[i] ^ (0 == i % 7 ? 190 : 1 == i % 7 ? 80
         : 2 == i % 7 ? 251 : 3 == i % 7 ? 122
          : 4 == i % 7 ? 128 : 5 == i % 7 ? 180
           : 16));
    }
    // The array is changed in place, and the interned string is returned.
    return new String(wt).intern();
  }}
