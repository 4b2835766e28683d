package scanclient.mobile;

import com.sun.security.auth.NTDomainPrincipal;
import com.sun.security.auth.NTUserPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LinearGradientPaint;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.ActivityIndicator;
import scanclient.gui.utils.CurvesPanel;
import scanclient.gui.utils.CustomViewport;
import scanclient.util.ColorUtils;
import scanclient.util.GUtil;

import daltetec.gui.components.BasePanel;
import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.painters.MattePainter;

public class MobileCaptureDialog extends DialogEx implements IClientListener {

    /**
     * Logger
     */
    private static Logger logger;

    private int m_numberOfPagesToAcquire = 0;

    /**
     * Reference to the generating page producer.
     */
    private MobileScannerPageProducer m_pageProducer;

    /**
     * Pairing record.
     */
    private MobilePairingRecord m_pairingRecord;

    /**
     * The networked client.
     */
    private MobileScannerClient m_client;

    /**
     * mDNS multicast DNS service finder.
     */
    private ServiceFinder m_serviceFinder;

    /**
     * Discovery threads skip connecting when this is set.
     */
    boolean serviceDiscoveryCancelled;

    private DefaultComboBoxModel m_frameSizesModel;
    private ImageView m_previewer;
    private JScrollPane m_previewScroller;
    private DefaultComboBoxModel networkInterfacesModel;

    /** Creates the mobile capture dialog. */
    public MobileCaptureDialog(Window parent, MobileScannerPageProducer pageProducer, int numberOfPagesToAcquire) throws IOException {
        super(parent, true);
        m_pageProducer = pageProducer;
        m_numberOfPagesToAcquire = numberOfPagesToAcquire;
        initComponents();
        translate();
        this.torchCaption.setVisible(false);
        this.cmdTorchAuto.setVisible(false);
        this.cmdTorchOff.setVisible(false);
        this.cmdTorchOn.setVisible(false);
        
        
        {
            LinearGradientPaint b = new LinearGradientPaint(
                    new Point2D.Double(0, 0),
                    new Point2D.Double(0, 1),
                    new float[]{0f, 0.4f, 1f},
                    new Color[]{
                        Color.white, Color.white,
                        ColorUtils.setLuma(ThemeManager.getInstance().getCurrentTheme().getBaseColor(), 190)});

            MattePainter painter = new MattePainter(b);
            painter.setPaintStretched(true);
            painter.setCacheable(true);
            ((BasePanel) captureHeader).setBackgroundPainter(painter);
            ((CurvesPanel) captureHeader).setFixedCurves(true);
        }

        byte[] pairingRecordBytes = m_pageProducer.getScanProfile().getCustomData();
        if (pairingRecordBytes != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(pairingRecordBytes);
                ObjectInputStream ois = new ObjectInputStream(bais) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isPairingRecordClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in pairing record");
                        }
                        return super.resolveClass(desc);
                    }
                };
                m_pairingRecord = (MobilePairingRecord) ois.readObject();
                this.cmdPair.setVisible(false);
            } catch (Exception e) {
                logger.warn(strings[43], e);
            }
        } else {
            m_pairingRecord = MobilePairingsManager.instance().getRecordForProfile(m_pageProducer.getScanProfile().getName());
        }
        updateDeviceName();
        setControlState(false);
        setConnectState(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doClose();
            }
        });
    }

    /**
     * Checks whether a class may appear in a serialized pairing record.
     */
    private static boolean isPairingRecordClass(String name) {
        String recordName = MobilePairingRecord.class.getName();
        return name.equals(recordName)
                || name.startsWith(recordName + "$")
                || (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0)
                || name.matches("\\[+[ZBCSIJFD]");
    }

    private void setConnectionStatusMessage(final String msg) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                connectionStatusLabel.setText(msg);
            }
        });
    }

    private void setControlState(boolean enabled) {
        sizeCaption.setEnabled(enabled);
        this.previewFrameSizes.setEnabled(enabled);
        this.previewQualityCaption.setEnabled(enabled);
        this.previewQuality.setEnabled(enabled);
        this.flashCaption.setEnabled(enabled);
        this.flashOn.setEnabled(enabled);
        this.flashOff.setEnabled(enabled);
        this.flashAuto.setEnabled(enabled);
        this.torchCaption.setEnabled(enabled);
        this.orientationCaption.setEnabled(enabled);
        this.scan.setEnabled(enabled);
        this.rotateLeft.setEnabled(enabled);
        this.rotateRight.setEnabled(enabled);
    }

    public void scan() {
        m_client.scan();
    }

    public void setFrameSize(final String framesize) {
        m_client.setFrameSize(framesize);
    }

    public void setJPEGQuality(final float quality) {
        m_client.setJPEGQuality(quality);
    }

    public void setTorchMode(String mode) {
        if (m_client != null) {
            this.m_client.setTorchMode(mode);
        }
    }

    private void doClose() {
        if (m_client != null) {
            m_client.close();
        }
        if (m_serviceFinder != null) {
            m_serviceFinder.cancel();
        }
        setVisible(false);
        dispose();
    }

    private void connectUsingPairingRecord() {
        activityIndicator.start();
        activityIndicator.setVisible(true);

        m_serviceFinder = new ServiceFinder(m_pairingRecord.getServiceID());
        serviceDiscoveryCancelled = false;

        // Run the service resolver on its own thread otherwise the UI will hang.
        new Thread(new Runnable() {
            private final String[] messages = new String[2];

            {
                decodeBlock(messages, 0, "", '\u000f', 63, new int[]{111, 53, 83, 100, 25, 84, 15});
            }

            @Override
            public void run() {
                ServiceInfo serviceInfo = m_serviceFinder.find();
                if (serviceInfo == null) {
                    // Unable to locate a service.
                    activityIndicator.stop();
                    activityIndicator.setVisible(false);
                    setConnectionStatusMessage(getTransMsg(messages[1], new Object[0]));
                    connectButton.setEnabled(true);
                    return;
                }
                if (serviceDiscoveryCancelled) {
                    return;
                }
                // Wrap the service info to get at its host address and port.
                AugmentedServiceInfo ass = new AugmentedServiceInfo(serviceInfo);
                m_client = new MobileScannerClient();
                m_client.setMode(MobileClientMode.SCANNING);
                m_client.setClientID(m_pairingRecord.getClientID());
                m_client.setPairingSecret(m_pairingRecord.getPairingSecret());
                m_client.setImageView(getPreviewer());
                m_client.setServiceInfo(serviceInfo);
                m_client.addClientListener(MobileCaptureDialog.this);
                setConnectionStatusMessage(getTransMsg(messages[0], new Object[0]));
                m_client.connect(ass.getHostAddress(), ass.getPort());
            }
        }).start();
    }

    /**
     * Connects using the stored pairing record, if there is one.
     */
    private void doConnect() {
        setConnectState(false);
        if (m_pairingRecord != null) {
            connectUsingPairingRecord();
        }
    }

    private void pairAndScan() {
        MobilePairingDialog dialog = new MobilePairingDialog(this, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        final String token = dialog.getToken();

        if (token == null) {
            connectButton.setEnabled(true);
            return;
        }

        activityIndicator.start();
        activityIndicator.setVisible(true);

        m_serviceFinder = new ServiceFinder(token);
        serviceDiscoveryCancelled = false;

        // Run the service resolver on its own thread otherwise the UI will hang.
        new Thread(new Runnable() {
            private final String[] messages = new String[2];

            {
                decodeBlock(messages, 0, "", '\u0011', 118, new int[]{96, 58, 21, 17, 70, 64, 39});
            }

            @Override
            public void run() {
                ServiceInfo serviceInfo = m_serviceFinder.find();
                if (serviceInfo == null) {
                    // Unable to locate a service.
                    activityIndicator.stop();
                    activityIndicator.setVisible(false);
                    setConnectionStatusMessage(getTransMsg(messages[0], new Object[0]));
                    connectButton.setEnabled(true);
                    return;
                }
                if (serviceDiscoveryCancelled) {
                    return;
                }
                // Wrap the service info to get at its host address and port.
                AugmentedServiceInfo ass = new AugmentedServiceInfo(serviceInfo);

                m_client = new MobileScannerClient();
                if (m_pairingRecord != null) {
                    m_client.setClientID(m_pairingRecord.getClientID());
                } else {
                    m_client.setClientID(UUID.randomUUID().toString());
                }
                m_client.setMode(MobileClientMode.EPHEMERAL_SCANNING);
                m_client.setPairingCode(token);
                m_client.setImageView(getPreviewer());
                m_client.setServiceInfo(serviceInfo);
                m_client.addClientListener(MobileCaptureDialog.this);
                setConnectionStatusMessage(getTransMsg(messages[1], new Object[0]));
                m_client.connect(ass.getHostAddress(), ass.getPort());
            }
        }).start();
    }

    private DefaultComboBoxModel getFrameSizesModel() {
        if (m_frameSizesModel == null) {
            m_frameSizesModel = new DefaultComboBoxModel();
            m_frameSizesModel.addElement(strings[49]);
            m_frameSizesModel.addElement(strings[38]);
            m_frameSizesModel.addElement(strings[24]);
            m_frameSizesModel.addElement(strings[40]);
        }
        return m_frameSizesModel;
    }

    private ImageView getPreviewer() {
        if (m_previewer == null) {
            m_previewer = new ImageView();
            m_previewer.setHorizontalAlignment(SwingConstants.CENTER);
            m_previewer.setVerticalAlignment(SwingConstants.CENTER);
        }
        return m_previewer;
    }

    private JScrollPane getPreviewScroller() {
        if (m_previewScroller == null) {
            m_previewScroller = new JScrollPane();
            m_previewScroller.setPreferredSize(new Dimension(480, 640));

            CustomViewport v = new CustomViewport();
            m_previewScroller.setViewport(v);
            m_previewScroller.setViewportView(getPreviewer());
        }
        return m_previewScroller;
    }

    private DefaultComboBoxModel getNetworkInterfacesModel() {
        if (networkInterfacesModel == null) {
            Vector<NetworkInterface> interfaceList = new Vector<NetworkInterface>();
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    interfaceList.add(networkInterfaces.nextElement());
                }
            } catch (SocketException ex) {
                java.util.logging.Logger.getLogger(MobileCaptureDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
            networkInterfacesModel = new DefaultComboBoxModel(interfaceList);
        }
        return networkInterfacesModel;
    }

    public void clientConnected(MobileScannerClient client) {
        // Remember the pairing of a newly paired device for an ephemeral profile.
        if (isEphemeralScanningProfile() && (m_pairingRecord == null)) {
            final String deviceName = m_client.getDeviceName();
            setConnectionStatusMessage(deviceName);
            MobilePairingRecord pairingRecord = new MobilePairingRecord(m_client.getClientID(), m_client.getServiceID(), m_client.getPairingSecret());
            pairingRecord.setDeviceName(deviceName);
            m_pairingRecord = pairingRecord;
            MobilePairingsManager.instance().addRecordForProfile(m_pageProducer.getScanProfile().getName(), pairingRecord);
        }
        try {
            LoginContext lc = new LoginContext(strings[19]);
            lc.login();
            Subject sub = lc.getSubject();

            String userName = sub.getPrincipals(NTUserPrincipal.class).iterator().next().getName();
            String domainName = sub.getPrincipals(NTDomainPrincipal.class).iterator().next().getName();
            m_client.info(userName, domainName);
        } catch (LoginException ex) {
            // JAAS login failed; fall back to the configured user name.
            logger.warn(strings[74]);

            AppConfig config = AppConfig.getInstance();
            m_client.info(config.getUserName(), strings[37]);
        }
        setControlState(true);

        SwingUtilities.invokeLater(new Runnable() {
            private final String connectedStatus = decodeString("", 99, new int[]{43, 101, 27, 6, 83, 56, 39});
            
            @Override
            public void run() {
                activityIndicator.stop();
                activityIndicator.setVisible(false);
                setConnectionStatusMessage(getTransMsg(connectedStatus, new Object[0]));
            }
        });
    }

    @Override
    public void clientStateChanged(MobileScannerClient client, SessionState oldState, SessionState newState) {
        logger.debug(strings[13] + oldState + strings[63] + newState);
        switch (newState) {
            case SCANNING_SESSION_ESTABLISHED:
                clientConnected(client);
                break;
            case CONNECTION_TERMINATED:
                clientDisconnected(client);
                break;
            default:
                break;
        }
    }

    /**
     * Checks whether the scan profile carries no stored pairing data.
     *
     * @return true if custom data is absent, false otherwise
     */
    private boolean isEphemeralScanningProfile() {
        return (m_pageProducer.getScanProfile().getCustomData() == null);
    }

    public void clientDisconnected(MobileScannerClient client) {
        // Only react to the current client.
        if (m_client == client) {
            m_client = null;
            updateDeviceName();
            setConnectState(true);
            setControlState(false);
        }
    }

    /**
     * Forward scanned image to the page producer.
     */
    @Override
    public void imageScanned(MobileScannerClient client, byte[] imageBytes) {
        m_pageProducer.imageScanned(imageBytes);
    }

    private void updateDeviceName() {
        String message = getTransMsg(strings[20], new Object[0]);
        if (isEphemeralScanningProfile()) {
            if (m_pairingRecord != null) {
                message = m_pairingRecord.getDeviceName();
            }
        } else {
            message = m_pageProducer.getScanProfile().getName();
        }
        setConnectionStatusMessage(message);
    }

    /**
     * Enables the Connect button according to stored registration.
     */
    private void setConnectState(boolean enabled) {
        boolean hasStoredPairing = isEphemeralScanningProfile() ? (m_pairingRecord != null) : true;
        connectButton.setEnabled(enabled && hasStoredPairing);
    }

    /**
     * This method is called from within the constructor to initialize the dialog.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        group = new ButtonGroup();
        torchGroup = new ButtonGroup();
        printControls = new JPanel();
        captureHeader = new CurvesPanel();
        close = new JButton();
        dialogTitle = new JLabel();
        totalCaption = new JLabel();
        totalPageCount = new JLabel();
        controlsHost = new JPanel();
        previewControls = new JPanel();
        orientationCaption = new JLabel();
        flashCaption = new JLabel();
        jSeparator3 = new JSeparator();
        jSeparator5 = new JSeparator();
        jSeparator4 = new JSeparator();
        jSeparator6 = new JSeparator();
        scan = new JButton();
        sizeCaption = new JLabel();
        previewFrameSizes = new ITComboBox();
        devicesCaption = new JLabel();
        flashOn = new JRadioButton();
        flashOff = new JRadioButton();
        flashAuto = new JRadioButton();
        previewQualityCaption = new JLabel();
        previewQuality = new JSlider();
        jSeparator7 = new JSeparator();
        rotateLeft = new JButton();
        rotateRight = new JButton();
        torchCaption = new JLabel();
        connectButton = new JButton();
        connectionStatusLabel = new JLabel();
        activityIndicator = new ActivityIndicator();
        cmdPair = new JButton();
        cmdTorchOn = new JRadioButton();
        cmdTorchOff = new JRadioButton();
        cmdTorchAuto = new JRadioButton();
        previewHost = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(strings[68]);
        getContentPane().setLayout(new GridBagLayout());

        printControls.setBackground(new Color(255, 255, 255));
        printControls.setName(strings[5]); // NOI18N

        captureHeader.setBackground(new Color(255, 255, 255));
        captureHeader.setName(strings[45]); // NOI18N

        close.setText(strings[36]);
        close.setName(strings[3]); // NOI18N
        close.setOpaque(false);
        close.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });

        dialogTitle.setFont(dialogTitle.getFont().deriveFont(dialogTitle.getFont().getSize() + 22f));
        dialogTitle.setText(strings[25]);
        dialogTitle.setBorder(BorderFactory.createEmptyBorder(1, 8, 1, 1));
        dialogTitle.setName(strings[33]); // NOI18N

        totalCaption.setFont(totalCaption.getFont().deriveFont(totalCaption.getFont().getSize() + 2.0f));
        totalCaption.setText(strings[15]);
        totalCaption.setBorder(BorderFactory.createEmptyBorder(1, 8, 1, 1));
        totalCaption.setName(strings[4]); // NOI18N

        totalPageCount.setFont(totalPageCount.getFont().deriveFont(totalPageCount.getFont().getStyle() | Font.BOLD, totalPageCount.getFont().getSize() + 2));
        totalPageCount.setText(" ");
        totalPageCount.setName(strings[14]); // NOI18N

        GroupLayout captureHeaderLayout = new GroupLayout(captureHeader);
        captureHeader.setLayout(captureHeaderLayout);
        captureHeaderLayout.setHorizontalGroup(
            captureHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(captureHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(captureHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dialogTitle, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, captureHeaderLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(close))
                    .addGroup(captureHeaderLayout.createSequentialGroup()
                        .addComponent(totalCaption)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(totalPageCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        captureHeaderLayout.setVerticalGroup(
            captureHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, captureHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dialogTitle, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(captureHeaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(totalCaption)
                    .addComponent(totalPageCount))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
                .addComponent(close)
                .addContainerGap())
        );

        ((GroupLayout)captureHeader.getLayout()).setHonorsVisibility(false);

        controlsHost.setName(strings[42]); // NOI18N
        controlsHost.setLayout(new BorderLayout());

        previewControls.setBackground(new Color(255, 255, 255));
        previewControls.setName(strings[55]); // NOI18N

        orientationCaption.setText(strings[0]);
        orientationCaption.setName(strings[75]); // NOI18N

        flashCaption.setText(strings[9]);
        flashCaption.setName(strings[21]); // NOI18N

        jSeparator3.setName(strings[30]); // NOI18N

        jSeparator5.setName(strings[11]); // NOI18N

        jSeparator4.setName(strings[51]); // NOI18N

        jSeparator6.setName(strings[16]); // NOI18N

        scan.setFont(scan.getFont().deriveFont(scan.getFont().getStyle() | Font.BOLD, scan.getFont().getSize() + 1));
        scan.setText(strings[35]); // NOI18N
        scan.setName(strings[72]); // NOI18N
        scan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scanActionPerformed(evt);
            }
        });

        sizeCaption.setText(strings[73]);
        sizeCaption.setName(strings[44]); // NOI18N

        previewFrameSizes.setModel(getFrameSizesModel());
        previewFrameSizes.setName(strings[58]); // NOI18N
        previewFrameSizes.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                previewFrameSizeChanged(evt);
            }
        });

        devicesCaption.setText(strings[52]); // NOI18N
        devicesCaption.setName(strings[53]); // NOI18N

        flashOn.setBackground(new Color(255, 255, 255));
        group.add(flashOn);
        flashOn.setText(strings[6]); // NOI18N
        flashOn.setName(strings[17]); // NOI18N
        flashOn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                flashOnActionPerformed(evt);
            }
        });

        flashOff.setBackground(new Color(255, 255, 255));
        group.add(flashOff);
        flashOff.setText(strings[28]); // NOI18N
        flashOff.setName(strings[26]); // NOI18N
        flashOff.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                flashOffActionPerformed(evt);
            }
        });

        flashAuto.setBackground(new Color(255, 255, 255));
        group.add(flashAuto);
        flashAuto.setText(strings[66]); // NOI18N
        flashAuto.setName(strings[32]); // NOI18N
        flashAuto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                flashAutoActionPerformed(evt);
            }
        });

        previewQualityCaption.setText(strings[62]);
        previewQualityCaption.setName(strings[22]); // NOI18N

        previewQuality.setBackground(new Color(255, 255, 255));
        previewQuality.setName(strings[59]); // NOI18N
        previewQuality.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                previewQualityChanged(evt);
            }
        });

        jSeparator7.setName(strings[23]); // NOI18N

        rotateLeft.setIcon(new ImageIcon(getClass().getResource(strings[54])));
        rotateLeft.setName(strings[67]); // NOI18N
        rotateLeft.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rotateLeftActionPerformed(evt);
            }
        });

        rotateRight.setIcon(new ImageIcon(getClass().getResource(strings[60])));
        rotateRight.setName(strings[41]); // NOI18N
        rotateRight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rotateRightActionPerformed(evt);
            }
        });

        torchCaption.setText(strings[12]);
        torchCaption.setName(strings[7]); // NOI18N

        connectButton.setText(strings[48]);
        connectButton.setName(strings[46]); // NOI18N
        connectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                connectActionPerformed(evt);
            }
        });

        connectionStatusLabel.setText(strings[69]);
        connectionStatusLabel.setName(strings[10]); // NOI18N

        activityIndicator.setName(strings[34]); // NOI18N

        GroupLayout activityIndicatorLayout = new GroupLayout(activityIndicator);
        activityIndicator.setLayout(activityIndicatorLayout);
        activityIndicatorLayout.setHorizontalGroup(
            activityIndicatorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 34, Short.MAX_VALUE)
        );
        activityIndicatorLayout.setVerticalGroup(
            activityIndicatorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 27, Short.MAX_VALUE)
        );

        cmdPair.setText(strings[8]);
        cmdPair.setName(strings[65]); // NOI18N
        cmdPair.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdPairActionPerformed(evt);
            }
        });

        cmdTorchOn.setBackground(new Color(255, 255, 255));
        torchGroup.add(cmdTorchOn);
        cmdTorchOn.setText(strings[39]);
        cmdTorchOn.setName(strings[18]); // NOI18N
        cmdTorchOn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdTorchOnActionPerformed(evt);
            }
        });

        cmdTorchOff.setBackground(new Color(255, 255, 255));
        torchGroup.add(cmdTorchOff);
        cmdTorchOff.setSelected(true);
        cmdTorchOff.setText(strings[2]);
        cmdTorchOff.setName(strings[47]); // NOI18N
        cmdTorchOff.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdTorchOffActionPerformed(evt);
            }
        });

        cmdTorchAuto.setBackground(new Color(255, 255, 255));
        torchGroup.add(cmdTorchAuto);
        cmdTorchAuto.setText(strings[50]);
        cmdTorchAuto.setName(strings[27]); // NOI18N
        cmdTorchAuto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdTorchAutoActionPerformed(evt);
            }
        });

        GroupLayout previewControlsLayout = new GroupLayout(previewControls);
        previewControls.setLayout(previewControlsLayout);
        previewControlsLayout.setHorizontalGroup(
            previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator3, GroupLayout.Alignment.TRAILING)
            .addComponent(jSeparator4, GroupLayout.Alignment.TRAILING)
            .addComponent(jSeparator5)
            .addComponent(jSeparator6, GroupLayout.Alignment.TRAILING)
            .addComponent(jSeparator7)
            .addGroup(previewControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addComponent(sizeCaption, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 39, Short.MAX_VALUE)
                        .addComponent(previewFrameSizes, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE))
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addComponent(previewQualityCaption)
                        .addGap(18, 18, 18)
                        .addComponent(previewQuality, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addComponent(orientationCaption)
                        .addGap(41, 41, 41)
                        .addComponent(rotateLeft)
                        .addGap(18, 18, 18)
                        .addComponent(rotateRight))
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(flashCaption)
                            .addComponent(torchCaption))
                        .addGap(20, 20, 20)
                        .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(previewControlsLayout.createSequentialGroup()
                                .addComponent(flashOn)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(flashOff)
                                .addGap(18, 18, 18)
                                .addComponent(flashAuto))
                            .addGroup(previewControlsLayout.createSequentialGroup()
                                .addComponent(cmdTorchOn)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cmdTorchOff)
                                .addGap(18, 18, 18)
                                .addComponent(cmdTorchAuto))))
                    .addGroup(GroupLayout.Alignment.TRAILING, previewControlsLayout.createSequentialGroup()
                        .addComponent(devicesCaption)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(activityIndicator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(connectionStatusLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, previewControlsLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(scan, GroupLayout.Alignment.TRAILING)
                            .addComponent(connectButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cmdPair, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );

        previewControlsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {devicesCaption, flashCaption, orientationCaption, previewQualityCaption, sizeCaption});

        previewControlsLayout.setVerticalGroup(
            previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(previewControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(activityIndicator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(devicesCaption)))
                    .addComponent(connectionStatusLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(connectButton)
                .addGap(25, 25, 25)
                .addComponent(cmdPair)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sizeCaption)
                    .addComponent(previewFrameSizes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(previewQualityCaption)
                    .addComponent(previewQuality, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addGap(9, 9, 9)
                        .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(rotateLeft, GroupLayout.Alignment.TRAILING)
                            .addComponent(rotateRight, GroupLayout.Alignment.TRAILING)))
                    .addGroup(previewControlsLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(orientationCaption)))
                .addGap(18, 18, 18)
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(flashCaption)
                    .addComponent(flashOn)
                    .addComponent(flashOff)
                    .addComponent(flashAuto))
                .addGap(15, 15, 15)
                .addGroup(previewControlsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(torchCaption)
                    .addComponent(cmdTorchOn)
                    .addComponent(cmdTorchOff)
                    .addComponent(cmdTorchAuto))
                .addGap(13, 13, 13)
                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scan)
                .addContainerGap())
        );

        previewControlsLayout.linkSize(SwingConstants.VERTICAL, new Component[] {activityIndicator, connectionStatusLabel, devicesCaption});

        controlsHost.add(previewControls, strings[61]);

        GroupLayout printControlsLayout = new GroupLayout(printControls);
        printControls.setLayout(printControlsLayout);
        printControlsLayout.setHorizontalGroup(
            printControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(captureHeader, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(printControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(controlsHost, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        printControlsLayout.setVerticalGroup(
            printControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(printControlsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(captureHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(482, Short.MAX_VALUE))
            .addGroup(printControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(printControlsLayout.createSequentialGroup()
                    .addGap(173, 173, 173)
                    .addComponent(controlsHost, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)))
        );

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(printControls, gridBagConstraints);

        previewHost.setBackground(new Color(255, 255, 255));
        previewHost.setName(strings[64]); // NOI18N
        previewHost.setLayout(new BorderLayout());

        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 1;
        gridBagConstraints_2.gridy = 0;
        gridBagConstraints_2.fill = GridBagConstraints.BOTH;
        gridBagConstraints_2.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints_2.weightx = 1.0;
        gridBagConstraints_2.weighty = 1.0;
        getContentPane().add(previewHost, gridBagConstraints_2);

        previewHost.add(getPreviewScroller(), strings[29]);

        pack();
    }

    private void previewFrameSizeChanged(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        String framesize = (String) evt.getItem();
        setFrameSize(framesize);
    }

    private void previewQualityChanged(ChangeEvent evt) {
        float quality = previewQuality.getValue() / 100.0f;
        setJPEGQuality(quality);
    }

    private void scanActionPerformed(ActionEvent evt) {
        scan();
    }

    private void rotateLeftActionPerformed(ActionEvent evt) {
        m_client.rotate(true);
    }

    private void rotateRightActionPerformed(ActionEvent evt) {
        m_client.rotate(false);
    }

    private void closeActionPerformed(ActionEvent evt) {
        doClose();
    }

    private void flashOnActionPerformed(ActionEvent evt) {
        m_client.setFlashMode(strings[31]);
    }

    private void flashOffActionPerformed(ActionEvent evt) {
        m_client.setFlashMode(strings[1]);
    }

    private void flashAutoActionPerformed(ActionEvent evt) {
        m_client.setFlashMode(strings[76]);
    }

    private void connectActionPerformed(ActionEvent evt) {
        doConnect();
    }

    private void cmdPairActionPerformed(ActionEvent evt) {
        pairAndScan();
    }

    private void cmdTorchOnActionPerformed(ActionEvent evt) {
        setTorchMode(strings[71]);
    }

    private void cmdTorchOffActionPerformed(ActionEvent evt) {
        setTorchMode(strings[56]);
    }

    private void cmdTorchAutoActionPerformed(ActionEvent evt) {
        setTorchMode(strings[57]);
    }

    // Variables declaration - do not modify
    private ActivityIndicator activityIndicator;
    private JPanel captureHeader;
    private JButton close;
    private JButton cmdPair;
    private JRadioButton cmdTorchAuto;
    private JRadioButton cmdTorchOff;
    private JRadioButton cmdTorchOn;
    private JButton connectButton;
    private JLabel connectionStatusLabel;
    private JPanel controlsHost;
    private JLabel devicesCaption;
    private JLabel dialogTitle;
    private JRadioButton flashAuto;
    private JLabel flashCaption;
    private JRadioButton flashOff;
    private JRadioButton flashOn;
    private ButtonGroup group;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JLabel orientationCaption;
    private JPanel previewControls;
    private ITComboBox previewFrameSizes;
    private JPanel previewHost;
    private JSlider previewQuality;
    private JLabel previewQualityCaption;
    private JPanel printControls;
    private JButton rotateLeft;
    private JButton rotateRight;
    private JButton scan;
    private JLabel sizeCaption;
    private JLabel torchCaption;
    private ButtonGroup torchGroup;
    private JLabel totalCaption;
    private JLabel totalPageCount;
    // End of variables declaration

    private static InetAddress getLocalAddress() throws UnknownHostException, SocketException {
        return GUtil.getNetworkInterface().getInetAddresses().nextElement();
    }

    public class ServiceFinder implements ServiceListener, Runnable {

        private final String[] messages = new String[14];

        {
            int index = decodeBlock(messages, 0, "", '\u0012', 37, new int[]{37, 63, 52, 67, 67, 105, 12});
            decodeBlock(messages, index, "", '\u0015', 52, new int[]{37, 63, 52, 67, 67, 105, 12});
        }

        private String SERVICE_TYPE = messages[1];

        private JmDNS mDNS;
        private String token;
        private ServiceInfo resolvedService;
        private CountDownLatch lock;
        private boolean cancelling;

        public ServiceFinder(String token) {
            this.token = token;
        }

        /**
         * Find a service on the network whose name exactly matches <code>token</code>.
         *
         * @return the service or null if it was not found
         */
        public ServiceInfo find() {
            cancelling = false;
            lock = new CountDownLatch(1);
            setConnectionStatusMessage(getTransMsg(messages[13], new Object[0]));
            new Thread(this).start();
            try {
                lock.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                logger.debug(messages[4], ex);
            }
            close();
            return resolvedService;
        }

        public void cancel() {
            if (lock != null) {
                cancelling = true;
                lock.countDown();
            }
        }

        public void close() {
            // mDNS is not set when the discovery thread failed to start it.
            if (mDNS == null) {
                return;
            }
            mDNS.removeServiceListener(SERVICE_TYPE, this);
            try {
                mDNS.close();
            } catch (IOException ex) {
                logger.warn(messages[5], ex);
            }
        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            ServiceInfo si = event.getInfo();
            logger.debug(messages[0] + si);
            if (si.getName().equals(token)) {
                setConnectionStatusMessage(getTransMsg(messages[12], new Object[0]));
                logger.debug(messages[11]);
                event.getDNS().requestServiceInfo(SERVICE_TYPE, token);
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            logger.debug(messages[8] + event.getInfo().getNiceTextString() + messages[9]);
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            ServiceInfo si = event.getDNS().getServiceInfo(event.getInfo().getType(), event.getInfo().getName(), true);
            if (si.getName().equals(token)) {
                logger.debug(messages[6] + event.getInfo());
                resolvedService = si;
                lock.countDown();
            }
        }

        @Override
        public void run() {
            try {
                final InetAddress address = getLocalAddress();
                if (address == null) {
                    logger.error(messages[7]);
                    return;
                }
                logger.info(messages[10] + address);
                mDNS = JmDNS.create(address);
                mDNS.addServiceListener(SERVICE_TYPE, this);
            } catch (UnknownHostException ex) {
                logger.warn(messages[3], ex);
            } catch (SocketException ex) {
                logger.warn(messages[2], ex);
            } catch (IOException ex) {
                logger.warn(messages[2], ex);
            }
        }
    }
    
    private final static String strings[];
    
    static {
        String[] decoded = new String[77];
        int index = decodeBlock(decoded, 0, "", '\u000b', 11, new int[]{108, 103, 77, 64, 89, 88, 12});
        decodeBlock(decoded, index, "", '\u0012', 122, new int[]{108, 103, 77, 64, 89, 88, 12});
        strings = decoded;
        logger = Logger.getLogger(strings[70]);
    }

    /**
     * Decodes a block of masked strings into <code>target</code>, starting at <code>index</code>. The first string is
     * <code>firstLength</code> characters long; every further one is preceded by a character holding its length.
     *
     * @return the index after the last decoded string
     */
    private static int decodeBlock(String[] target, int index, String data, int firstLength, int key, int[] mask) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            target[index++] = decodeString(data.substring(pos, pos + length), key, mask);
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Decodes one masked string.
     */
    private static String decodeString(String data, int key, int[] mask) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }
}
