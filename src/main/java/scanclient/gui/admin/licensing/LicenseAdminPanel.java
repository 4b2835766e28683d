/*
 * Shows the current license in tabs: reads limits from AppConfig's License, fetches live session,
 * mobile, banned-device, page-count and volume data from the client API, and passes them to an
 * info tab and two mobile tabs. The constructor builds all three tabs and links the mobile tab's
 * refresh request to the banned-device tab. initialize must run after construction: it fills the
 * limit fields, then either sets up or removes the mobile tabs, then calls loadData.
 * LicenseAdminDialog calls initialize and then translate, which only retitles tabs still present.
 */
package scanclient.gui.admin.licensing;

import com.miriria.scanserver.clientapi.ScanClientApiException;
import com.owlike.genson.GensonBuilder;
import com.owlike.genson.reflect.VisibilityFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.notification.PageCountNotification;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.ErrorHandler;
import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;
import daltetec.licensing.volumelic.VolumeLicense;

public class LicenseAdminPanel extends PanelEx {

    /**
     * Limit fields are filled once by initialize from license attributes; they keep these defaults
     * when an attribute is absent.
     */
    private int maxUsers = 0;

    Boolean hvsEnabled = false;

    private int maxHVSUsers = 0;

    boolean offlineEnabled = false;

    int offlineHours = 0;

    int maxOfflineUsers = 0;

    boolean mobileEnabled = false;

    int maxMobileClients = 0;

    /**
     * Stays this empty list unless the license carries a volume-license attribute.
     */
    List<VolumeLicense> volumeLics = new ArrayList<VolumeLicense>();

    /**
     * Assigned at the end of the static initializer, after the label table.
     */
    private static Logger logger;

    public LicenseAdminPanel() {
        initComponents();
        // initComponents has already created both panels, so the callback can be wired here. On
        // each refresh request it fetches the banned names from the API again and pushes them into
        // the banned-devices tab.
        pnlMobileLicenses.setRefreshBannedLicensesListener(() -> {
            pnlBannedDevices.setBannedLicenses(AppConfig.getClientApi().getBannedNamedLicensingNames());
        });
    }

    public void initialize() {
        License cfg = AppConfig.getLicense();
        Integer val;

        try {
            val = (Integer) cfg.getAttribute(LicenseAttribute.MAX_CONCURRENT_USERS);
            // Unboxing makes a missing MAX_CONCURRENT_USERS attribute throw NullPointerException;
            // a value of another type fails the cast with ClassCastException.
            maxUsers = val;

            hvsEnabled = (Boolean) cfg.getAttribute(LicenseAttribute.HVS_ENABLED);
            if (hvsEnabled == null) {
                hvsEnabled = false;
            }
        }

        catch (final RuntimeException e) {
            throw rethrow(e);
        }

        try {
            // The HVS user limit is read only when HVS is enabled; if that attribute is then
            // absent, unboxing throws.
            if (hvsEnabled) {
                val = (Integer) cfg.getAttribute(LicenseAttribute.HVS_MAX_USERS);
                maxHVSUsers = (Integer) val;
            }
        }

        catch (final RuntimeException e) {
            throw rethrow(e);
        }

        // Offline sessions count as enabled exactly when the hours attribute is present; a missing
        // session limit then means 0.
        Integer hours = (Integer) cfg.getAttribute(LicenseAttribute.OFFLINE_SESSION_ACTIVE_HOURS);
        if (hours != null) {
            offlineEnabled = true;
            offlineHours = hours;

            Integer offuserscount = (Integer) cfg.getAttribute(LicenseAttribute.OFFLINE_MAX_SESSIONS);

            try {
                maxOfflineUsers = offuserscount == null ? 0 : (int) offuserscount;
            }

            catch (final RuntimeException e) {
                throw rethrow(e);
            }
        }

        // Mobile support is enabled exactly when MOBILE_MAX_CLIENTS is present.
        val = (Integer) cfg.getAttribute(LicenseAttribute.MOBILE_MAX_CLIENTS);

        try {
            if (val != null) {
                mobileEnabled = true;
                maxMobileClients = (Integer) val;
            }
        }

        catch (final RuntimeException e) {
            throw rethrow(e);
        }

        String s = (String) cfg.getAttribute(LicenseAttribute.VOLUME_LICENSES);
        if (s != null) {
            // Genson is set to use private fields and constructors and to read dates as
            // timestamps, so the JSON array maps onto VolumeLicense's private state.
            VolumeLicense[] vlList = new GensonBuilder().setConstructorFilter(VisibilityFilter.PRIVATE).useFields(true, VisibilityFilter.PRIVATE).useConstructorWithArguments(true).useDateAsTimestamp(true).create().deserialize(s,
                VolumeLicense[].class);
            // Arrays.asList gives a fixed-size list backed by the array, so it cannot be added to.
            volumeLics = Arrays.asList(vlList);
        }

        if (mobileEnabled) {
            // With mobile enabled, a refresh interval is required; without it initialization stops
            // with a RuntimeException before any tab is set up or data is loaded.
            val = (Integer) cfg.getAttribute(LicenseAttribute.MOBILE_AUTH_REFRESH_MINUTES);

            try {
                if (val == null) {
                    throw new RuntimeException(labels[7]);
                }
            }

            catch (final RuntimeException e) {
                throw rethrow(e);

            }

            int timeoutMinutes = (int) val;
            pnlMobileLicenses.initialize(timeoutMinutes, maxMobileClients);
            pnlBannedDevices.initialize(timeoutMinutes);
        } else {
            // Removing the tabs leaves the panels unused; translate checks their index before
            // retitling.
            tabPane.remove(pnlMobileLicenses);
            tabPane.remove(pnlBannedDevices);
        }

        loadData();
    }

    /**
     * Steps run in order: sessions, mobile data, page count, volume buckets. A failure in
     * sessions, mobile or volume shows an error and returns before the info tab is filled. A
     * page-count failure is only reported, and pageInfo stays null.
     */
    private void loadData() {
        License cfg = AppConfig.getLicense();
        List sessions = null;
        List mobileLics = null;
        PageCountNotification pageInfo = null;
        List volumeInfo = null;

        try {
            sessions = AppConfig.getClientApi().getAllUserSessionInfos();
        }

        catch (Exception e) {
            ErrorHandler.handleError(this, GuiConfig.getTransMsg(labels[12], labels[9]), e);
            return;
        }

        // When mobile is disabled, mobileLics stays null and is passed to the info tab as null.
        if (mobileEnabled) {
            try {
                mobileLics = AppConfig.getClientApi().getAllocatedNamedLicenses();
                List bannedLics = AppConfig.getClientApi().getBannedNamedLicensingNames();
                pnlMobileLicenses.setLicenses(mobileLics);
                pnlBannedDevices.setBannedLicenses(bannedLics);
            }

            catch (Exception e) {
                ErrorHandler.handleError(this, getTransMsg(labels[11]), e);
                return;
            }
        }

        // Page-count info is requested only when the license sets a page-count limit.
        Object o = cfg.getAttribute(LicenseAttribute.PAGE_COUNT_LIMIT);
        if (o != null) {
            try {
                pageInfo = PageCountNotification.fromString(AppConfig.getClientApi().getPageCountInfo());
            } catch (ScanClientApiException exx) {
                ErrorHandler.handleError(this, exx.getLocalizedMessage(), exx);
            }
        }

        try {
            volumeInfo = AppConfig.getClientApi().getVolumeBucketInfos();
        }

        catch (Exception e) {
            ErrorHandler.handleError(this, getTransMsg(labels[3]), e);
            return;
        }

        pnlInfo.setLicenseInfo(cfg, sessions, pageInfo, mobileLics, volumeInfo);
    }

    @Override
    protected String getTransSectionName() {
        return labels[13];
    }

    @Override
    public void translate() {
        try {
            // The base translation runs first, then tab titles are set, because indexOfComponent
            // returns -1 for a removed tab.
            super.translate();
            if (tabPane.indexOfComponent(pnlMobileLicenses) >= 0) {
                tabPane.setTitleAt(tabPane.indexOfComponent(pnlMobileLicenses), getTransMsg(labels[5]));
            }
        }

        catch (final RuntimeException e) {
            throw rethrow(e);
        }

        try {
            if (tabPane.indexOfComponent(pnlBannedDevices) >= 0) {
                tabPane.setTitleAt(tabPane.indexOfComponent(pnlBannedDevices), getTransMsg(labels[0]));
            }
        }

        catch (final RuntimeException e) {
            throw rethrow(e);

        }
    }

    private static final String[] labels;

    // Builds the string table from length-prefixed chunks, decoding each chunk with a rolling XOR mask.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u001f';
        int pos = -1;
        int key = 120;
        boolean lastPart = false;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0012';
            pos = -1;
            key = 87;
            lastPart = true;
        }
        labels = decoded;
        logger = LogManager.getLogger(LicenseAdminPanel.class);
    }

    /**
     * Each character is XORed with the part key combined with a mask entry chosen by position
     * modulo seven. The interned result lets equal labels share one instance.
     */
    private static String decode(String chunk, int key) {
        int[] mask = {94, 126, 107, 88, 61, 104, 116};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    /**
     * All three tabs are always added here, in the order info, mobile licenses, banned devices;
     * initialize removes the last two when mobile is disabled.
     */
    private void initComponents() {
        tabPane = new JTabbedPane();
        pnlInfo = new SystemInfoPanel();
        pnlMobileLicenses = new MobileLicensesPanel();
        pnlBannedDevices = new BannedDevicesPanel();

        tabPane.setName(labels[1]);

        pnlInfo.setName(labels[8]);
        pnlInfo.setOpaque(false);
        tabPane.addTab(labels[2], pnlInfo);

        pnlMobileLicenses.setName(labels[10]);
        pnlMobileLicenses.setOpaque(false);
        tabPane.addTab(labels[4], pnlMobileLicenses);

        pnlBannedDevices.setName(labels[14]);
        pnlBannedDevices.setOpaque(false);
        tabPane.addTab(labels[6], pnlBannedDevices);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tabPane)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(tabPane, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
        );
    }

    /**
     * Returns the same exception, so each throw rethrow(e) rethrows the original RuntimeException
     * unchanged.
     */
    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

    /**
     * These panel fields are created in initComponents before the constructor uses them.
     */
    private BannedDevicesPanel pnlBannedDevices;

    private SystemInfoPanel pnlInfo;

    private MobileLicensesPanel pnlMobileLicenses;

    private JTabbedPane tabPane;
}
