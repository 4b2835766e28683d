/*
 * Keeps a license-server session alive from a background daemon thread and reports its state to
 * Swing listeners. start hands a client to a worker loop that runs once a minute: it logs in when
 * not running or when a ping answers 406, otherwise it pings, and after failures it counts down a
 * grace period. The worker and callers share the running flag, the remaining time and the time of
 * the last success, and changes reach listeners as property-change events delivered on the event
 * dispatch thread. stop ends the loop, waits for the worker and then logs out.
 */
package com.miriria.tc.util;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.event.SwingPropertyChangeSupport;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.comm.Obf;
import scanclient.gui.model.AccessRights;

import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;

public class ScanBase {
  private static final String[] strings;

  static {
    String[] decoded = new String[8];
    int count = decodeStrings("", '-', 100, decoded, 0);
    decodeStrings("", '\u0014', 84, decoded, count);
    strings = decoded;
  }

  public static final String ACTIVE_PROPERTY = strings[4];
  public static final String REMAINING_PROPERTY = strings[1];
  private static Logger log = Logger.getLogger(ScanBase.class);
  /**
   * Created on first call to getInstance and shared by every caller afterwards.
   */
  private static ScanBase instance = null;
  private static int sleepMinutes = 1;
  private static int defaultTimeoutMinutes = 10;
  @Obf
  private SwingPropertyChangeSupport changeSupport = new SwingPropertyChangeSupport(this, true);
  @Obf
  private volatile boolean running = false;
  @Obf
  private LicenseServerClient connection = null;
  @Obf
  private boolean pinged = false;
  @Obf
  private Thread worker = null;
  @Obf
  private volatile boolean looping = true;
  @Obf
  private long lastPingTime = 0;
  @Obf
  private int remainingTime = 0;
  /**
   * Grace period after the last successful contact, in milliseconds; it is overwritten from the
   * license on each successful login.
   */
  @Obf
  private int timeoutMillis = defaultTimeoutMinutes * 60 * 1000;

  public static ScanBase getInstance() {
    if (instance == null) instance = new ScanBase();
    return instance;
  }

  private ScanBase() {}

  /**
   * The next loop pass will ping instead of logging in, since the worker only pings while running
   * is true.
   */
  public void resume() {
    running = true;
  }

  @Obf
  public void start(final LicenseServerClient lsc) {
    // Clearing running makes the first loop pass log in; a null client returns here without
    // starting any thread.
    running = false;
    if (lsc == null) return;

    Thread thread = new Thread(new Runnable() {
      private static final String[] messages;

      static {
        String[] decoded = new String[12];
        int count = decodeMessages("", '\u001d', 93, decoded, 0);
        decodeMessages("", ')', 44, decoded, count);
        messages = decoded;
      }

      public void run() {
        // worker and connection are assigned only inside the new thread, so a stop call made
        // before this runs returns early.
        worker = Thread.currentThread();
        connection = lsc;
        AppConfig.setLicenseServerClient(connection);

        looping = true;
        while (looping) {
          boolean connected = false;
          boolean login = false;
          int ping = 0;
          try {
            if (running) {
              ping = connection.ping();
              connected = ping == 200;
              log.info(messages[7] + (connected ? messages[9] : messages[3]));
              // A 406 reply is treated as a lost session and triggers a fresh login in this same
              // pass.
              if (ping == 406) login = true;
            }
            else {
              login = true;
            }

            if (login) {
              ping = connection.login();
              connected = ping == 200;
              log.info(messages[10] + (connected ? messages[2] : messages[6]));
            }
          }
          catch (IOException ex) {
            log.error(messages[11] + ex);
            connected = false;
          }

          long pingTime = System.currentTimeMillis();
          if (connected) {
            lastPingTime = pingTime;
            if (login) {
              setRunning(true);
              License license = connection.getLicense();
              // A view-only license forces view-only rights; the warning is logged only when that
              // setting changes.
              if (((Boolean) license.getAttribute(LicenseAttribute.VIEW_ONLY, false)).booleanValue()) {
                if (!AccessRights.getInstance().isViewOnly()) log.warn(messages[1]);
                AccessRights.getInstance().setViewOnly(true);
              }
              // The license gives minutes; with the default of 10 this is 10 * 60 * 1000 = 600000
              // ms.
              timeoutMillis = ((Integer) license.getAttribute(LicenseAttribute.MAX_PING_ERROR_TIME_MINUTES, defaultTimeoutMinutes)).intValue() * 60 * 1000;
            }

            // A success restores the full grace period; since this is an increase, no event fires.
            setRemainingTime(timeoutMillis);
          }
          else {
            // Remaining time is the grace period minus time since the last success, e.g. 600000 -
            // 240000 = 360000 ms; with no success yet it is 0.
            setRemainingTime(lastPingTime > 0 ? timeoutMillis + (int) (lastPingTime - pingTime) : 0);
            // Before the first completed pass, or while running, an exhausted grace period stops
            // the session and resets the client so a later pass logs in again.
            if ((!pinged || running) && remainingTime <= 0) {
              log.info(messages[5] + ((pingTime - lastPingTime) / 1000) + messages[4]);
              setRunning(false);
              connection.reset();
            }
          }
          // Set after the first pass so setRunning stops firing unconditionally and its old value
          // is no longer null.
          pinged = true;

          try {
            Thread.sleep(sleepMinutes * 60 * 1000);
          }
          catch (InterruptedException ex) {
            log.debug(messages[8]);
          }
        }
        log.debug(messages[0]);
      }

      // Decodes the length-prefixed, XOR-masked segments of one chunk into target, starting at count.
      private static int decodeMessages(String encoded, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
          char[] chars = encoded.substring(index, index + length).toCharArray();
          for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
              case 0:
                mask = 57;
                break;
              case 1:
                mask = 9;
                break;
              case 2:
                mask = 111;
                break;
              case 3:
                mask = 124;
                break;
              case 4:
                mask = 93;
                break;
              case 5:
                mask = 25;
                break;
              default:
                mask = 41;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
          }
          target[count++] = new String(chars).intern();
          index += length;
          if (index >= encoded.length()) return count;
          length = encoded.charAt(index);
          index++;
        }
      }
    });
    thread.setName(strings[7]);
    thread.setDaemon(true);
    thread.start();
  }

  public void stop() {
    // Does nothing if start never ran a worker or the loop has already been told to end.
    if (connection == null || worker == null || !looping) return;

    looping = false;
    worker.interrupt();
    try {
      // Joining before logout keeps the worker from logging back in after the session is closed.
      worker.join();
    }
    catch (InterruptedException ignore) {}
    try {
      connection.logout();
    }
    catch (IOException ex) {
      log.error(strings[2] + ex);
    }
    setRunning(false);
  }

  public boolean isRunning() {
    return running;
  }

  private void setRunning(boolean running) {
    // Until the first pass has finished, the event fires even when the value is unchanged, with a
    // null old value, so listeners get an initial state.
    if (this.running != running || !pinged) {
      Boolean oldValue = pinged ? this.running : null;
      Boolean newValue = this.running = running;
      log.debug(String.format(strings[3], (Object)strings[4], oldValue, newValue));
      changeSupport.firePropertyChange(strings[4], oldValue, newValue);
    }
  }

  public int getRemainingTime() {
    return remainingTime;
  }

  private void setRemainingTime(int remainingTime) {
    // Negative values clamp to 0, so the countdown never reports below zero.
    if (remainingTime < 0) remainingTime = 0;
    int oldValue = this.remainingTime;
    this.remainingTime = remainingTime;
    // Only decreases fire an event; e.g. 360000 to 300000 fires, but 0 back up to 600000 after a
    // reconnect does not.
    if (oldValue > remainingTime) {
      log.debug(String.format(strings[0], strings[6], oldValue, this.remainingTime));
      changeSupport.firePropertyChange(strings[1], oldValue, this.remainingTime);
    }
  }

  public boolean hasPinged() {
    return pinged;
  }

  public void addRunningListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(strings[4], listener);
  }

  public void removeStatusListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(strings[5], listener);
  }

  public void addRemainingTimeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(strings[1], listener);
  }

  public void removeRemainingTimeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(strings[1], listener);
  }

  // Decodes the length-prefixed, XOR-masked segments of one chunk into target, starting at count.
  private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
    int length = firstLength;
    int index = 0;
    while (true) {
      char[] chars = encoded.substring(index, index + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 77;
            break;
          case 1:
            mask = 50;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 68;
            break;
          case 4:
            mask = 78;
            break;
          case 5:
            mask = 20;
            break;
          default:
            mask = 62;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      target[count++] = new String(chars).intern();
      index += length;
      if (index >= encoded.length()) return count;
      length = encoded.charAt(index);
      index++;
    }
  }
}
