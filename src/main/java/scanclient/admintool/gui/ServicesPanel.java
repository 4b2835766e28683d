/*
 * Shows, for each background service the current mode allows, whether it is installed and whether
 * it is running, and lets the user install, uninstall, start or stop it from a popup menu. The
 * constructor hides the rows the mode excludes and then calls refresh, which asks ServiceMgmt for
 * each relevant service and passes the answers to setServiceStatus, which flips paired icons. A
 * click on a row label reads those icon states back and opens the one shared ServicePopupMenu.
 * Each menu action runs its work inside a LongOperationWaitDialog and then calls refresh again, so
 * the icons are the panel's only record of service state.
 */
package scanclient.admintool.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.LicensingMgmt;
import scanclient.admintool.LicensingMgmt.LicensingConfiguration;
import scanclient.admintool.LicensingMgmt.LicensingStatus;
import scanclient.admintool.Main;
import scanclient.admintool.Mode;
import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.ServiceMgmt.Service;

/**
 * Panel showing service status and providing service management.
 */
public class ServicesPanel extends javax.swing.JPanel {

    /**
     * One popup instance serves every row; its service field is overwritten on each show call, so
     * a menu action always acts on the row that was clicked last.
     */
    private final ServicePopupMenu srvPopup = new ServicePopupMenu();

    /** Creates new form ServicesPanel */
    public ServicesPanel() {

        // The components must exist before the visibility and label changes below touch them.
        initComponents();

        boolean show;

        // The mode is read once here; each row is shown only when the mode matches, and a hidden
        // row never gets its label text replaced.
        Mode mode = Main.getMode();

        // hide label of disabled services

        show = mode == Mode.Full || mode == Mode.ImportD;
        // Import daemon row: shown in Full and ImportD modes only.
        lblImport.setVisible(show);
        if (show) {
            // The label text is built from a format string and the service's display name,
            // replacing the placeholder text set in initComponents.
            lblImport.setText(getLabelText(Service.ImportDaemon));
        }
        pnlInstImport.setVisible(show);
        pnlStartedImport.setVisible(show);

        // The licence server row depends on Main.isIttcLsMode() rather than on the mode value, so
        // it can appear alongside any of the other rows.
        show = Main.isIttcLsMode();
        lblLicServer.setVisible(show);
        if (show) {
            lblLicServer.setText(getLabelText(Service.IttcLicServer));
        }
        pnlInstLicServer.setVisible(show);
        pnlStartedLicServer.setVisible(show);

        // Release daemon row: shown in Full and ReleaseD modes only.
        show = mode == Mode.Full || mode == Mode.ReleaseD;
        lblRelease.setVisible(show);
        if (show) {
            lblRelease.setText(getLabelText(Service.ReleaseDaemon));
        }
        pnlInstRelease.setVisible(show);
        pnlStartedRelease.setVisible(show);

        // Web server row: shown in Full and Html modes only.
        show = mode == Mode.Full || mode == Mode.Html;
        lblServer.setVisible(show);
        if (show) {
            lblServer.setText(getLabelText(Service.WebServer));
        }
        pnlInstServer.setVisible(show);
        pnlStartedServer.setVisible(show);

        // ITH server row: shown only in TrxHtml mode.
        show = mode == Mode.TrxHtml;
        lblITHServer.setVisible(show);
        if (show) {
            lblITHServer.setText(getLabelText(Service.ITHServer));
        }
        pnlInstITHServer.setVisible(show);
        pnlStartedITHServer.setVisible(show);

        // Sets the icons so that the first popup shown already reflects real service state.
        refresh();
    }

    /**
     * Fills the placeholder in a shared format string with the name that ServiceMgmt supplies for
     * the service, for example one row label per service.
     */
    private static String getLabelText(Service service) {

        return String.format(strings[21], ServiceMgmt.getServiceDisplayName(service));
    }

    /**
     * Re-queries ServiceMgmt for every service the current mode covers and updates the icon pairs;
     * called after construction and after every install, uninstall, start or stop.
     */
    private void refresh() {

        boolean inst;
        boolean started;

        // The switch depends on deliberate fall-through between cases. Full updates WebServer,
        // then ImportDaemon (the mode check does not break), then ReleaseDaemon. ImportD updates
        // only ImportDaemon. ReleaseD updates only ReleaseDaemon. Html updates WebServer, then
        // ITHServer, then IttcLicServer when a licensing configuration exists. TrxHtml updates
        // ITHServer and the licence server under the same condition. IttcLs updates only the
        // licence server. Any other mode value updates nothing.
        Mode mode = Main.getMode();
        switch (mode) {
            case Full:
                inst = ServiceMgmt.getInstance().serviceExists(Service.WebServer);
                // Short-circuit: a service that does not exist is never asked whether it runs, so
                // started is always false when inst is false.
                started = inst && ServiceMgmt.getInstance().serviceRunning(Service.WebServer);
                // Logs service, installed flag and running flag to standard output through a
                // shared format string.
                System.out.println(String.format(strings[3], Service.WebServer, inst, started));
                setServiceStatus(Service.WebServer, inst, started);

            case ImportD:
                inst = ServiceMgmt.getInstance().serviceExists(Service.ImportDaemon);
                started = inst && ServiceMgmt.getInstance().serviceRunning(Service.ImportDaemon);
                System.out.println(String.format(strings[3], Service.ImportDaemon, inst, started));
                setServiceStatus(Service.ImportDaemon, inst, started);

                // Full mode continues into ReleaseD to cover the release daemon too; ImportD mode
                // stops here.
                if (mode == Mode.ImportD) {
                    break;
                }

            case ReleaseD:
                inst = ServiceMgmt.getInstance().serviceExists(Service.ReleaseDaemon);
                started = inst && ServiceMgmt.getInstance().serviceRunning(Service.ReleaseDaemon);
                System.out.println(String.format(strings[3], Service.ReleaseDaemon, inst, started));
                setServiceStatus(Service.ReleaseDaemon, inst, started);
                break;

            case Html:
                inst = ServiceMgmt.getInstance().serviceExists(Service.WebServer);
                started = inst && ServiceMgmt.getInstance().serviceRunning(Service.WebServer);
                System.out.println(String.format(strings[3], Service.WebServer, inst, started));
                setServiceStatus(Service.WebServer, inst, started);

            case TrxHtml:
                inst = ServiceMgmt.getInstance().serviceExists(Service.ITHServer);
                started = inst && ServiceMgmt.getInstance().serviceRunning(Service.ITHServer);
                System.out.println(String.format(strings[3], Service.ITHServer, inst, started));
                setServiceStatus(Service.ITHServer, inst, started);

                // The licence server status is only refreshed when a licensing configuration is
                // present; without one, Html and TrxHtml stop after the ITH server.
                if (!Main.hasLicensingConfiguration()) {
                    break;
                }

            case IttcLs:
                inst = ServiceMgmt.getInstance().serviceExists(Service.IttcLicServer);
                started = inst && ServiceMgmt.getInstance().serviceRunning(Service.IttcLicServer);
                System.out.println(String.format(strings[3], Service.IttcLicServer, inst, started));
                setServiceStatus(Service.IttcLicServer, inst, started);
                break;

        }

    }

    /**
     * Maps a service to its four icon labels and shows exactly one icon of each pair: installed or
     * uninstalled, started or stopped. The click handlers later read these visibilities back as
     * the service state.
     */
    private void setServiceStatus(Service service, boolean inst, boolean started) {

        JLabel lblInstalled;
        JLabel lblUninstalled;
        JLabel lblStarted;
        JLabel lblStopped;

        switch (service) {

            case WebServer:
                lblInstalled = iconInstServer;
                lblUninstalled = iconUninstServer;
                lblStarted = iconStartedServer;
                lblStopped = iconStoppedServer;
                break;

            case ITHServer:
                lblInstalled = iconInstITHServer;
                lblUninstalled = iconUninstITHServer;
                lblStarted = iconStartedITHServer;
                lblStopped = iconStoppedITHServer;
                break;

            case ImportDaemon:
                lblInstalled = iconInstImport;
                lblUninstalled = iconUninstImport;
                lblStarted = iconStartedImport;
                lblStopped = iconStoppedImport;
                break;

            case ReleaseDaemon:
                lblInstalled = iconInstRelease;
                lblUninstalled = iconUninstRelease;
                lblStarted = iconStartedRelease;
                lblStopped = iconStoppedRelease;
                break;

            case IttcLicServer:
                lblInstalled = iconInstLicServer;
                lblUninstalled = iconUninstLicServer;
                lblStarted = iconStartedLicServer;
                lblStopped = iconStoppedLicServer;
                break;

            // Any service without an icon set here ends the call with a RuntimeException naming
            // it.
            default:
                throw new RuntimeException(strings[18] + service.name());
        }

        // Both members of a pair are always set together, so the pair never shows both icons or
        // neither icon once this method has run.
        lblInstalled.setVisible(inst);
        lblUninstalled.setVisible(!inst);

        lblStarted.setVisible(started);
        lblStopped.setVisible(!started);
    }

    /**
     * Installs a service by running a build-script target through AdminToolAntScriptRunner inside
     * a wait dialog, then refreshes the icons.
     */
    private void doInstall(final Service service) {
        // The dialog is owned by and centred on the main window rather than this panel.
        LongOperationWaitDialog dialog = new LongOperationWaitDialog(MainWindow.instance, true);
        dialog.setTitle(strings[10]);
        dialog.setHeading(strings[5] + ServiceMgmt.getServiceDisplayName(service));
        dialog.setDescription(strings[13]);
        dialog.setLocationRelativeTo(MainWindow.instance);
        // The Runnable holds the actual work; the dialog runs it while its heading and description
        // are shown.
        dialog.setLongOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every service uses the same script file; the service chooses which second
                    // argument is passed to the runner and which target is run.
                    File file = new File(installTexts[1]);
                    if (service == Service.ImportDaemon) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, installTexts[7], 4);
                        runner.runTarget(installTexts[9]);
                    } else if (service == Service.IttcLicServer) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, installTexts[8], 4);
                        runner.runTarget(installTexts[2]);
                    } else if (service == Service.ReleaseDaemon) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, installTexts[6], 4);
                        runner.runTarget(installTexts[0]);
                    } else if (service == Service.WebServer || service == Service.ITHServer) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, installTexts[5], 4);
                        runner.runTarget(installTexts[4]);
                    } else {
                        // Reaching this branch means the service has no install recipe, so the run
                        // fails with its name in the message.
                        throw new RuntimeException(installTexts[3] + service.name());
                    }

                } catch (Exception ex) {
                    // Any checked or unchecked failure from the runner is rethrown unchecked,
                    // because Runnable.run cannot declare checked exceptions.
                    throw new RuntimeException(ex);
                }
            }

            // Text table for this Runnable only, filled once by the static block below; index
            // positions are fixed, so the code above depends on the block writing entries in a
            // stable order.
            private static final String[] installTexts;

            // decode the string table
            static {
                // Ten slots: the two segments together must produce exactly ten chunks, or count
                // runs past the end and class initialisation fails.
                String[] decoded = new String[10];
                int count = 0;
                String encoded = "";
                int length = ""
                        .length();
                // Length of the first chunk of the first segment; each later chunk's length is the
                // character stored right after the previous chunk. For example, with a length of
                // 16 the first chunk spans positions 0 to 15 and position 16 holds the next
                // length.
                char chunkLength = '\u0010';
                int pos = -1;
                // pos starts at -1 so that the increment at the top of each pass skips the length
                // character, landing on position 0 for the first chunk.
                outer: while (true) {
                    pos++;
                    String chunk = encoded.substring(pos, pos + chunkLength);
                    int state = -1;
                    while (true) {
                        // Each chunk goes through toXorChars and then fromXorChars before being
                        // stored.
                        String value = fromXorChars(toXorChars(chunk));
                        // State -1 handles the first segment; after it is exhausted the code loads
                        // the second segment and switches to state 0 for the rest.
                        switch (state) {
                            case 0:
                                decoded[count++] = value;
                                // Advance past the chunk; if characters remain, the one at pos is
                                // the next chunk length and the loop continues past it.
                                if ((pos += chunkLength) < length) {
                                    chunkLength = encoded.charAt(pos);
                                    break;
                                }
                                // End of the second segment: the fully filled array is published
                                // to the final field, the only assignment it receives.
                                installTexts = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < length) {
                                    chunkLength = encoded.charAt(pos);
                                    continue outer;
                                }
                                // The first segment is used up, so the second segment replaces it
                                // with its own starting chunk length and a reset position.
                                encoded = "";
                                length = ""
                                        .length();
                                chunkLength = '\u001a';
                                pos = -1;
                                break;
                        }
                        // Skips the length character, or for a new segment moves from -1 to 0,
                        // before cutting the next chunk.
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        state = 0;
                    }
                }
            }

            // Adds an extra XOR to the first character only when the text is a single character;
            // longer text passes through unchanged.
            private static char[] toXorChars(String str) {
                char[] result = str.toCharArray();
                if (result.length < 2) {
                    result[0] ^= 0x1c;
                }
                return result;
            }

            // XORs each character with a key chosen by its position modulo 7, so the key sequence
            // repeats every seven characters. The array is changed in place and the result is
            // interned.
            private static String fromXorChars(char[] encodedChars) {
                char[] decodedChars = encodedChars;
                for (int i = 0, n = decodedChars.length; i < n; i++) {
                    char c = decodedChars[i];
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 0xce;
                            break;
                        case 1:
                            key = 0x7e;
                            break;
                        case 2:
                            key = 0x10;
                            break;
                        case 3:
                            key = 0x29;
                            break;
                        case 4:
                            key = 0x06;
                            break;
                        case 5:
                            key = 0xe7;
                            break;
                        default:
                            key = 0x1c;
                    }
                    // The cast back to char keeps only the low 16 bits; the keys are all below
                    // 256, so only the low byte of each character changes.
                    decodedChars[i] = (char) (c ^ key);
                }
                // Interning makes equal results share one String instance.
                return new String(decodedChars).intern();
            }
        });
        // Status is re-read only after setVisible returns, so the icons show the state after the
        // operation rather than before it.
        dialog.setVisible(true);
        refresh();
    }

    /**
     * Mirror of doInstall: the same kind of dialog and script runner with a different title, texts
     * and script targets, then a refresh.
     */
    private void doUninstall(final Service service) {
        LongOperationWaitDialog dialog = new LongOperationWaitDialog(MainWindow.instance, true);
        dialog.setTitle(strings[11]);
        dialog.setHeading(strings[1] + ServiceMgmt.getServiceDisplayName(service));
        dialog.setDescription(strings[2]);
        dialog.setLocationRelativeTo(MainWindow.instance);
        dialog.setLongOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    // As in doInstall, one script file serves every service and the service
                    // selects the script argument and target.
                    File file = new File(uninstallTexts[7]);
                    if (service == Service.ImportDaemon) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, uninstallTexts[6], 4);
                        runner.runTarget(uninstallTexts[1]);
                    } else if (service == Service.IttcLicServer) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, uninstallTexts[0], 4);
                        runner.runTarget(uninstallTexts[4]);
                    } else if (service == Service.ReleaseDaemon) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, uninstallTexts[3], 4);
                        runner.runTarget(uninstallTexts[5]);
                    } else if (service == Service.WebServer || service == Service.ITHServer) {
                        AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner(file, uninstallTexts[9], 4);
                        runner.runTarget(uninstallTexts[8]);
                    } else {
                        throw new RuntimeException(uninstallTexts[2] + service.name());
                    }

                } catch (Exception ex) {
                    // Wraps failures unchecked for the same reason as in doInstall.
                    throw new RuntimeException(ex);
                }
            }

            // Separate ten-entry text table for uninstalling, filled by the same two-segment chunk
            // scheme as the install table but with its own starting lengths and keys.
            private static final String[] uninstallTexts;

            // decode the string table
            static {
                // Ten entries across both segments; any count mismatch fails class initialisation.
                String[] decoded = new String[10];
                int count = 0;
                String encoded = "";
                int length = ""
                        .length();
                // Starting chunk length of the first segment; later lengths are read from the text
                // itself.
                char chunkLength = '\u001c';
                int pos = -1;
                outer: while (true) {
                    pos++;
                    String chunk = encoded.substring(pos, pos + chunkLength);
                    int state = -1;
                    while (true) {
                        String value = fromXorChars(toXorChars(chunk));
                        switch (state) {
                            case 0:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < length) {
                                    chunkLength = encoded.charAt(pos);
                                    break;
                                }
                                // Published only once every chunk of both segments has been
                                // stored.
                                uninstallTexts = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < length) {
                                    chunkLength = encoded.charAt(pos);
                                    continue outer;
                                }
                                // Switch to the second segment, starting again at position -1 with
                                // its own first length.
                                encoded = "";
                                length = ""
                                        .length();
                                chunkLength = '\u0010';
                                pos = -1;
                                break;
                        }
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        state = 0;
                    }
                }
            }

            // Same single-character special case as the install table, with this table's own
            // constant.
            private static char[] toXorChars(String str) {
                char[] result = str.toCharArray();
                if (result.length < 2) {
                    result[0] ^= 0x2a;
                }
                return result;
            }

            // Position-keyed XOR with a seven-step cycle of keys that differs from the install
            // table's.
            private static String fromXorChars(char[] encodedChars) {
                char[] decodedChars = encodedChars;
                for (int i = 0, n = decodedChars.length; i < n; i++) {
                    char c = decodedChars[i];
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 0x2c;
                            break;
                        case 1:
                            key = 0xf4;
                            break;
                        case 2:
                            key = 0x0d;
                            break;
                        case 3:
                            key = 0xa0;
                            break;
                        case 4:
                            key = 0x90;
                            break;
                        case 5:
                            key = 0x43;
                            break;
                        default:
                            key = 0x2a;
                    }
                    decodedChars[i] = (char) (c ^ key);
                }
                return new String(decodedChars).intern();
            }
        });
        dialog.setVisible(true);
        // Runs after the dialog returns so that the row reflects the uninstall result.
        refresh();
    }

    /**
     * Starts a service in a wait dialog; the licence server is started only if a valid licensing
     * configuration exists.
     */
    private void doStart(final Service service) {

        if (service == Service.IttcLicServer) {           // check if there's a valid configuration
            LicensingConfiguration cfg = LicensingMgmt.getLicensingConfiguration();

            // A missing configuration or any status other than Valid shows an error message naming
            // the product and returns without opening the wait dialog or refreshing.
            if (cfg == null || cfg.status != LicensingStatus.Valid) {
                JOptionPane.showMessageDialog(this, strings[22]
                        + Main.getProductName() + strings[8],
                        strings[16], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        LongOperationWaitDialog dialog = new LongOperationWaitDialog(MainWindow.instance, true);
        dialog.setTitle(strings[23]);
        dialog.setHeading(strings[19] + ServiceMgmt.getServiceDisplayName(service));
        dialog.setDescription(strings[26]);
        dialog.setLocationRelativeTo(MainWindow.instance);
        dialog.setLongOperation(new Runnable() {
            @Override
            public void run() {
                // Starting is delegated entirely to ServiceMgmt; no script runner is involved,
                // unlike install and uninstall.
                ServiceMgmt.getInstance().startService(service);
            }
        });
        dialog.setVisible(true);
        // Re-read status so the started or stopped icon matches the outcome.
        refresh();
    }

    /**
     * Stops a service through ServiceMgmt in a wait dialog, with no precondition check, then
     * refreshes.
     */
    private void doStop(final Service service) {
        LongOperationWaitDialog dialog = new LongOperationWaitDialog(MainWindow.instance, true);
        dialog.setTitle(strings[24]);
        dialog.setHeading(strings[17] + ServiceMgmt.getServiceDisplayName(service));
        dialog.setDescription(strings[0]);
        dialog.setLocationRelativeTo(MainWindow.instance);
        dialog.setLongOperation(new Runnable() {
            @Override
            public void run() {
                ServiceMgmt.getInstance().stopService(service);
            }
        });
        dialog.setVisible(true);
        // The refresh after the dialog updates the started and stopped icons.
        refresh();
    }


    // popup menu for services

    class ServicePopupMenu extends JPopupMenu {

        /**
         * The four items are created once in the constructor; show only toggles whether each one
         * is enabled.
         */
        final JMenuItem mnuInstall;
        final JMenuItem mnuUninstall;
        final JMenuItem mnuStart;
        final JMenuItem mnuStop;

        /**
         * The service the next menu action applies to; set by show before the menu becomes visible
         * and read by each action listener.
         */
        Service service;

        /**
         * Four menu captions filled by the static block below using the same two-segment chunk
         * scheme as the panel's other tables.
         */
        private static final String[] menuTexts;

        // decode the string table
        static {
            // Exactly four chunks across both segments fill this array; the constructor reads
            // indexes 0 to 3.
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int length = ""
                    .length();
            // Starting length of the first chunk; the second segment starts with its own length
            // further down.
            char chunkLength = '\f';
            int pos = -1;
            outer: while (true) {
                pos++;
                String chunk = encoded.substring(pos, pos + chunkLength);
                int state = -1;
                while (true) {
                    String value = fromXorChars(toXorChars(chunk));
                    switch (state) {
                        case 0:
                            decoded[count++] = value;
                            if ((pos += chunkLength) < length) {
                                chunkLength = encoded.charAt(pos);
                                break;
                            }
                            // The final field is assigned only after both segments have been
                            // consumed.
                            menuTexts = decoded;
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((pos += chunkLength) < length) {
                                chunkLength = encoded.charAt(pos);
                                continue outer;
                            }
                            // Second segment: new text, new starting length, position reset to -1.
                            encoded = "";
                            length = ""
                                    .length();
                            chunkLength = '\r';
                            pos = -1;
                            break;
                    }
                    pos++;
                    chunk = encoded.substring(pos, pos + chunkLength);
                    state = 0;
                }
            }
        }

        /**
         * Builds the menu as install and uninstall, a separator, then start and stop, and wires
         * each item to the matching outer-panel action for the current service.
         */
        public ServicePopupMenu() {

            mnuInstall = new JMenuItem(menuTexts[3]);
            mnuUninstall = new JMenuItem(menuTexts[1]);
            mnuStart = new JMenuItem(menuTexts[2]);
            mnuStop = new JMenuItem(menuTexts[0]);

            add(mnuInstall);
            add(mnuUninstall);
            addSeparator();
            add(mnuStart);
            add(mnuStop);

            mnuInstall.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Uses the service field at click time, not at construction, so the same
                    // listener serves every row.
                    doInstall(service);
                }
            });

            mnuUninstall.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    doUninstall(service);
                }
            });

            mnuStart.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    doStart(service);
                }
            });

            mnuStop.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    doStop(service);
                }
            });
        }

        /**
         * Enables only the actions that fit the given state and opens the menu beside the label.
         * For example, inst=true and started=false enables Uninstall and Start and disables
         * Install and Stop; inst=false enables only Install.
         */
        void show(Service service, boolean inst, boolean started, JLabel lbl) {

            this.service = service;
            mnuInstall.setEnabled(!inst);
            // Uninstall is offered only for a service that is installed and stopped.
            mnuUninstall.setEnabled(inst && !started);

            mnuStart.setEnabled(inst && !started);
            // Stop depends only on started; refresh never reports started without inst, so Stop is
            // never enabled for an uninstalled service.
            mnuStop.setEnabled(started);

            // The x offset of the label's width places the menu at the label's right edge, level
            // with its top.
            show(lbl, lbl.getWidth(), 0);
        }

        /**
         * Single-character text gets an extra XOR with this class's own constant; longer text is
         * returned unchanged.
         */
        private static char[] toXorChars(String str) {
            char[] result = str.toCharArray();
            if (result.length < 2) {
                result[0] ^= 0xec;
            }
            return result;
        }

        /**
         * Same position-keyed XOR as elsewhere, with this table's seven keys.
         */
        private static String fromXorChars(char[] encodedChars) {
            char[] decodedChars = encodedChars;
            for (int i = 0, n = decodedChars.length; i < n; i++) {
                char c = decodedChars[i];
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0xbc;
                        break;
                    case 1:
                        key = 0xe5;
                        break;
                    case 2:
                        key = 0x75;
                        break;
                    case 3:
                        key = 0x95;
                        break;
                    case 4:
                        key = 0x29;
                        break;
                    case 5:
                        key = 0xac;
                        break;
                    default:
                        key = 0xec;
                }
                decodedChars[i] = (char) (c ^ key);
            }
            return new String(decodedChars).intern();
        }
    }

    /**
     * Shared text table of the panel: format strings, dialog titles and headings, error messages,
     * icon resource paths and column headings, all read by fixed index.
     */
    private static final String[] strings;

    // decode the string table
    static {
        // Twenty-eight slots filled across two segments in the same way as the smaller tables;
        // entries land in the order of their chunks.
        String[] decoded = new String[28];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        // The same starting chunk length is used for both segments of this table, as the reset
        // below shows.
        char chunkLength = '1';
        int pos = -1;
        outer: while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                String value = fromXorChars(toXorChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // Published only after the second segment ends; until then no code in the
                        // panel can read the table.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // First segment exhausted: load the second one and continue in state 0.
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '1';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }

    /**
     * Builds a grid: row 0 holds the three bold column headings, and rows 1 to 5 hold web server,
     * release daemon, import daemon, licence server and ITH server. Column 0 is the clickable
     * label, column 1 the installed-icon panel and column 2 the started-icon panel.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        lblServer = new javax.swing.JLabel();
        lblRelease = new javax.swing.JLabel();
        lblLicServer = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        pnlInstServer = new javax.swing.JPanel();
        iconInstServer = new javax.swing.JLabel();
        iconUninstServer = new javax.swing.JLabel();
        pnlInstRelease = new javax.swing.JPanel();
        iconInstRelease = new javax.swing.JLabel();
        iconUninstRelease = new javax.swing.JLabel();
        pnlInstLicServer = new javax.swing.JPanel();
        iconInstLicServer = new javax.swing.JLabel();
        iconUninstLicServer = new javax.swing.JLabel();
        pnlStartedServer = new javax.swing.JPanel();
        iconStartedServer = new javax.swing.JLabel();
        iconStoppedServer = new javax.swing.JLabel();
        pnlStartedRelease = new javax.swing.JPanel();
        iconStartedRelease = new javax.swing.JLabel();
        iconStoppedRelease = new javax.swing.JLabel();
        pnlStartedLicServer = new javax.swing.JPanel();
        iconStartedLicServer = new javax.swing.JLabel();
        iconStoppedLicServer = new javax.swing.JLabel();
        lblImport = new javax.swing.JLabel();
        pnlInstImport = new javax.swing.JPanel();
        iconInstImport = new javax.swing.JLabel();
        iconUninstImport = new javax.swing.JLabel();
        pnlStartedImport = new javax.swing.JPanel();
        iconStartedImport = new javax.swing.JLabel();
        iconStoppedImport = new javax.swing.JLabel();
        lblITHServer = new javax.swing.JLabel();
        pnlInstITHServer = new javax.swing.JPanel();
        iconInstITHServer = new javax.swing.JLabel();
        iconUninstITHServer = new javax.swing.JLabel();
        pnlStartedITHServer = new javax.swing.JPanel();
        iconStartedITHServer = new javax.swing.JLabel();
        iconStoppedITHServer = new javax.swing.JLabel();

        // GridBagLayout; the gridx, gridy and insets values below place every component in that
        // grid.
        setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setText(strings[15]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 0);
        add(jLabel1, gridBagConstraints);

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel2.setText(strings[9]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 24, 0, 0);
        add(jLabel2, gridBagConstraints);

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel3.setText(strings[27]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 24, 0, 12);
        add(jLabel3, gridBagConstraints);

        // Placeholder text; the constructor replaces it with the formatted service name when the
        // row is shown.
        lblServer.setText(strings[12]);
        // The hand cursor marks the label as clickable; the click opens the service popup.
        lblServer.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblServer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblServerMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 0);
        add(lblServer, gridBagConstraints);

        lblRelease.setText(strings[14]);
        lblRelease.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblRelease.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblReleaseMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 0, 0);
        add(lblRelease, gridBagConstraints);

        lblLicServer.setText(strings[6]);
        lblLicServer.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblLicServer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblLicServerMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 0, 0);
        add(lblLicServer, gridBagConstraints);

        // An empty filler in row 6 spanning three columns; its weighty of 1 takes up spare
        // vertical space so the rows stay at the top.
        jPanel1.setLayout(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        // An empty filler in column 3 spanning rows 0 to 4; its weightx of 1 takes up spare
        // horizontal space so the columns stay at the left.
        jPanel2.setLayout(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.weightx = 1.0;
        add(jPanel2, gridBagConstraints);

        // Each status pair uses the same two icon resources: one for installed or started, the
        // other for uninstalled or stopped. Only visibility, set later by setServiceStatus, tells
        // them apart.
        iconInstServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlInstServer.add(iconInstServer);

        iconUninstServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlInstServer.add(iconUninstServer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(12, 24, 0, 0);
        // Column 1, row 1: the web server's installed-state pair. The larger top inset of 12
        // matches the first data row's label.
        add(pnlInstServer, gridBagConstraints);

        iconInstRelease.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlInstRelease.add(iconInstRelease);

        iconUninstRelease.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlInstRelease.add(iconUninstRelease);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(pnlInstRelease, gridBagConstraints);

        iconInstLicServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlInstLicServer.add(iconInstLicServer);

        iconUninstLicServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlInstLicServer.add(iconUninstLicServer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(pnlInstLicServer, gridBagConstraints);

        iconStartedServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlStartedServer.add(iconStartedServer);

        iconStoppedServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlStartedServer.add(iconStoppedServer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(12, 24, 0, 12);
        add(pnlStartedServer, gridBagConstraints);

        // Column 2 of each row holds the started or stopped pair, with a right inset of 12 keeping
        // it off the panel edge.
        iconStartedRelease.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlStartedRelease.add(iconStartedRelease);

        iconStoppedRelease.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlStartedRelease.add(iconStoppedRelease);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 12);
        add(pnlStartedRelease, gridBagConstraints);

        iconStartedLicServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlStartedLicServer.add(iconStartedLicServer);

        iconStoppedLicServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlStartedLicServer.add(iconStoppedLicServer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 12);
        add(pnlStartedLicServer, gridBagConstraints);

        // The import daemon row is built after the licence server row in code but is placed at
        // gridy 3, between release and licence server.
        lblImport.setText(strings[7]);
        lblImport.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblImport.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblImportMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 0, 0);
        add(lblImport, gridBagConstraints);

        iconInstImport.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlInstImport.add(iconInstImport);

        iconUninstImport.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlInstImport.add(iconUninstImport);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(pnlInstImport, gridBagConstraints);

        iconStartedImport.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlStartedImport.add(iconStartedImport);

        iconStoppedImport.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlStartedImport.add(iconStoppedImport);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 12);
        add(pnlStartedImport, gridBagConstraints);

        // The ITH server row goes in the last data row, gridy 5, directly above the vertical
        // filler.
        lblITHServer.setText(strings[20]);
        lblITHServer.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lblITHServer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblITHServerMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 0, 0);
        add(lblITHServer, gridBagConstraints);

        iconInstITHServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlInstITHServer.add(iconInstITHServer);

        iconUninstITHServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlInstITHServer.add(iconUninstITHServer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 0);
        add(pnlInstITHServer, gridBagConstraints);

        iconStartedITHServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4])));
        pnlStartedITHServer.add(iconStartedITHServer);

        iconStoppedITHServer.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[25])));
        pnlStartedITHServer.add(iconStoppedITHServer);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new java.awt.Insets(6, 24, 0, 12);
        add(pnlStartedITHServer, gridBagConstraints);
    }

    /**
     * Uses the visibility of the installed and started icons as the current state, so a popup
     * opened before any refresh would see the labels' default visibility.
     */
    private void lblServerMouseClicked(java.awt.event.MouseEvent evt) {
        srvPopup.show(Service.WebServer, iconInstServer.isVisible(), iconStartedServer.isVisible(), lblServer);
    }

    /**
     * Release daemon row: opens the popup from the row's current icon state.
     */
    private void lblReleaseMouseClicked(java.awt.event.MouseEvent evt) {
        srvPopup.show(Service.ReleaseDaemon, iconInstRelease.isVisible(), iconStartedRelease.isVisible(), lblRelease);
    }

    /**
     * Licence server row: opens the popup from the row's current icon state.
     */
    private void lblLicServerMouseClicked(java.awt.event.MouseEvent evt) {
        srvPopup.show(Service.IttcLicServer, iconInstLicServer.isVisible(), iconStartedLicServer.isVisible(), lblLicServer);
    }

    /**
     * Import daemon row: opens the popup from the row's current icon state.
     */
    private void lblImportMouseClicked(java.awt.event.MouseEvent evt) {
        srvPopup.show(Service.ImportDaemon, iconInstImport.isVisible(), iconStartedImport.isVisible(), lblImport);
    }

    /**
     * ITH server row: opens the popup from the row's current icon state.
     */
    private void lblITHServerMouseClicked(java.awt.event.MouseEvent evt) {
        srvPopup.show(Service.ITHServer, iconInstITHServer.isVisible(), iconStartedITHServer.isVisible(), lblITHServer);
    }
    // Variables declaration - do not modify
    private javax.swing.JLabel iconInstITHServer;
    /**
     * Each service has three groups of icon labels: installed or uninstalled, started or stopped.
     * setServiceStatus keeps exactly one of each pair visible.
     */
    private javax.swing.JLabel iconInstImport;
    private javax.swing.JLabel iconInstLicServer;
    private javax.swing.JLabel iconInstRelease;
    private javax.swing.JLabel iconInstServer;
    private javax.swing.JLabel iconStartedITHServer;
    private javax.swing.JLabel iconStartedImport;
    private javax.swing.JLabel iconStartedLicServer;
    private javax.swing.JLabel iconStartedRelease;
    private javax.swing.JLabel iconStartedServer;
    private javax.swing.JLabel iconStoppedITHServer;
    private javax.swing.JLabel iconStoppedImport;
    private javax.swing.JLabel iconStoppedLicServer;
    private javax.swing.JLabel iconStoppedRelease;
    private javax.swing.JLabel iconStoppedServer;
    private javax.swing.JLabel iconUninstITHServer;
    private javax.swing.JLabel iconUninstImport;
    private javax.swing.JLabel iconUninstLicServer;
    private javax.swing.JLabel iconUninstRelease;
    private javax.swing.JLabel iconUninstServer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * Layout fillers only; nothing is ever added to them.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Row labels: they act as click targets and are hidden in modes that exclude their service.
     */
    private javax.swing.JLabel lblITHServer;
    private javax.swing.JLabel lblImport;
    private javax.swing.JLabel lblLicServer;
    private javax.swing.JLabel lblRelease;
    private javax.swing.JLabel lblServer;
    /**
     * Containers for the icon pairs; the constructor hides them together with their row label.
     */
    private javax.swing.JPanel pnlInstITHServer;
    private javax.swing.JPanel pnlInstImport;
    private javax.swing.JPanel pnlInstLicServer;
    private javax.swing.JPanel pnlInstRelease;
    private javax.swing.JPanel pnlInstServer;
    private javax.swing.JPanel pnlStartedITHServer;
    private javax.swing.JPanel pnlStartedImport;
    private javax.swing.JPanel pnlStartedLicServer;
    private javax.swing.JPanel pnlStartedRelease;
    private javax.swing.JPanel pnlStartedServer;
    // End of variables declaration

    private static char[] toXorChars(String str) {
        // Only a single-character string gets this extra XOR on its first character; everything
        // else is returned as the raw character array.
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0xf9;
        }
        return result;
    }

    /**
     * Applies the panel table's seven-key cycle by character index. Index 7 reuses the key of
     * index 0, index 13 reuses the key of index 6, and so on. The array is modified in place.
     */
    private static String fromXorChars(char[] encodedChars) {
        char[] decodedChars = encodedChars;
        for (int i = 0, n = decodedChars.length; i < n; i++) {
            char c = decodedChars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 0xda;
                    break;
                case 1:
                    key = 0xd6;
                    break;
                case 2:
                    key = 0xe0;
                    break;
                case 3:
                    key = 0x39;
                    break;
                case 4:
                    key = 0x97;
                    break;
                case 5:
                    key = 0xf4;
                    break;
                default:
                    key = 0xf9;
            }
            decodedChars[i] = (char) (c ^ key);
        }
        // Interned so that repeated equal texts share one instance.
        return new String(decodedChars).intern();
    }
}
