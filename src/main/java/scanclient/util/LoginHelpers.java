/*
 * Logs a client into a scan server from a JAAS Subject, either one handed in or one produced by a
 * LoginHelper class loaded by name. The login itself runs inside a WaitDialog task started from
 * the Swing event thread. That task writes success, the connected Remote and any error text into
 * Holder objects. loginWithSubject reads the holders once the event-thread runnable returns and
 * packs them into a LoginHelperResult. Log and dialog texts come from string tables built in
 * static initializers.
 */
package scanclient.util;

import com.miriria.login.LoginHelper;
import com.miriria.scanserver.clientapi.UserLoginException_Exception;

import javax.security.auth.Subject;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.model.auth.User;
import scanclient.model.remote.Remote;

import daltetec.gui.GuiConfig;
import daltetec.gui.WaitDialog;

public class LoginHelpers {

   /**
    * Immutable outcome of a login attempt; displayLoginDialog is copied from the helper or the
    * caller and is not acted on here.
    */
   public static class LoginHelperResult {
      public final boolean loginSucceeded, displayLoginDialog;
      public final String  loginError;
      public final Remote  remote;

      private LoginHelperResult(boolean loginSucceeded, Remote remote, boolean displayLoginDialog, String loginError) {
         super();
         this.loginSucceeded = loginSucceeded;
         this.remote = remote;
         this.displayLoginDialog = displayLoginDialog;
         this.loginError = loginError;
      }
   }

   /**
    * Filled once during class initialization and read by index for log texts in both methods.
    */
   private final static String[] messages;

   // Decodes the message table from its two encoded parts
   static {
      // Room for five decoded strings, shared by both encoded parts.
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Each part is a run of segments, each preceded by its length char, except the first
      // segment, whose length is given here. pos starts at -1 so that the increment at the loop
      // top lands on the segment start.
      char partLength = '\u0011';
      int pos = -1;
      int key = 67;
      boolean secondPart = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 104;
                  break;
               case 1:
                  mask = 123;
                  break;
               case 2:
                  mask = 48;
                  break;
               case 3:
                  mask = 4;
                  break;
               case 4:
                  mask = 60;
                  break;
               case 5:
                  mask = 97;
                  break;
               default:
                  mask = 112;
                  break;
            }
            // Each char is XORed with the part's key combined with one of seven masks, picked by
            // the char's position in the segment modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         // After the segment, pos points at the next length char, if any; the increment at the top
         // of the next pass then steps over that char.
         pos += partLength;
         if (pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         // When the first part is used up, the loop restarts on the second part with its own first
         // length and key; after the second part it stops.
         if (secondPart) {
            break;
         }
         data = "";
         dataLength = data.length();
         partLength = '\u0014';
         pos = -1;
         key = 125;
         secondPart = true;
      }
      messages = decoded;
   }

   private static final Logger               LOG     = Logger.getLogger(LoginHelpers.class);

   public static LoginHelperResult loginWithHelper(final String clsName, final String serverUrl,
                                                   final LoginHelper.Environment environment) {
      // Any exception while loading, instantiating or casting the class, or while getting the
      // subject, returns null, as does a null subject. Callers can thus tell "no attempt made"
      // from a failed login, which still gets a result.
      try {
         Class clazz = Class.forName(clsName);
         LOG.debug(messages[1] + clsName);
         // newInstance needs an accessible no-argument constructor; a class that is not a
         // LoginHelper fails the cast with ClassCastException, which the catch turns into null.
         LoginHelper loginHelper = LoginHelper.class.cast(clazz.newInstance());
         LOG.debug(messages[2] + clsName);
         Subject subject = loginHelper.getSubject(environment);
         LOG.debug(messages[4] + clsName);
         return subject == null ? null
                  : loginWithSubject(subject,
                                     serverUrl,
                                     loginHelper.displayLoginDialogOnFailure(environment));
      } catch (Exception e) {
         LOG.error(messages[0], e);
         return null;
      }
   }

   public static LoginHelperResult loginWithSubject(final Subject subject, final String serverUrl,
                                                    final boolean displayLoginDialog) {
      // Anonymous classes can only capture final locals, so results come back through these
      // mutable holders. Success starts false so the Boolean cast at the end never sees null.
      final Holder holdSuccess = new Holder(false);
      final Holder holdError = new Holder();
      final Holder holdRemote = new Holder();
      Runnable runnable = new Runnable() {
         private static final String[] messages;

         // Decodes the message table
         static {
            String[] decoded = new String[3];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            char partLength = '\u0015';
            int pos = -1;
            // Same segment scheme as the outer table, but with a single part and a fixed key; it
            // stops once pos reaches the end of the data.
            while (true) {
               pos++;
               char[] chars = data.substring(pos, pos + partLength).toCharArray();
               for (int i = 0; i < chars.length; i++) {
                  int mask;
                  switch (i % 7) {
                     case 0:
                        mask = 114;
                        break;
                     case 1:
                        mask = 54;
                        break;
                     case 2:
                        mask = 88;
                        break;
                     case 3:
                        mask = 122;
                        break;
                     case 4:
                        mask = 84;
                        break;
                     case 5:
                        mask = 120;
                        break;
                     default:
                        mask = 120;
                        break;
                  }
                  chars[i] = (char) (chars[i] ^ (47 ^ mask));
               }
               decoded[count++] = new String(chars).intern();
               pos += partLength;
               if (pos >= dataLength) {
                  break;
               }
               partLength = data.charAt(pos);
            }
            messages = decoded;
         }

         @SuppressWarnings("synthetic-access")
         public void run() {
            try {
               WaitDialog.Runnable o = new WaitDialog.Runnable() {
                  private static final String[] messages;

                  // Decodes the message table
                  static {
                     // Two entries, decoded by the same scheme with their own key and masks.
                     String[] decoded = new String[2];
                     int count = 0;
                     String data = "";
                     int dataLength = data.length();
                     char partLength = 'I';
                     int pos = -1;
                     while (true) {
                        pos++;
                        char[] chars = data.substring(pos, pos + partLength).toCharArray();
                        for (int i = 0; i < chars.length; i++) {
                           int mask;
                           switch (i % 7) {
                              case 0:
                                 mask = 89;
                                 break;
                              case 1:
                                 mask = 36;
                                 break;
                              case 2:
                                 mask = 69;
                                 break;
                              case 3:
                                 mask = 80;
                                 break;
                              case 4:
                                 mask = 81;
                                 break;
                              case 5:
                                 mask = 73;
                                 break;
                              default:
                                 mask = 23;
                                 break;
                           }
                           chars[i] = (char) (chars[i] ^ (20 ^ mask));
                        }
                        decoded[count++] = new String(chars).intern();
                        pos += partLength;
                        if (pos >= dataLength) {
                           break;
                        }
                        partLength = data.charAt(pos);
                     }
                     messages = decoded;
                  }

                  public void run(WaitDialog dlg) {
                     try {
                        // A new Remote is created for each attempt and kept only when login
                        // returns a user.
                        Remote remote = Remote.newInstance(serverUrl);
                        User u;
                        u = remote.login(null, null, false, subject, false);
                        // A null user without an exception leaves success false and the error
                        // null.
                        if (u != null) {
                           LOG.info(String.format(messages[1],
                                                  u.getAuthenticator(),
                                                  u.getUserName()));
                           holdSuccess.value = true;
                           holdRemote.value = remote;
                        }
                     } catch (Exception ex) {
                        LOG.error(messages[0], ex);
                        // A user login exception reports its condition as the error text; any
                        // other exception uses its message, which may be null.
                        if (ex instanceof UserLoginException_Exception) {
                           holdError.value = ((UserLoginException_Exception) ex).getFaultInfo()
                                                                                .getCondition();
                        } else {
                           holdError.value = ex.getMessage();
                        }
                     }
                  }
               };
               // The first two entries of this runnable's table go to GuiConfig.getTransMsg to
               // build the dialog text.
               WaitDialog.displayEDT(o,
                                     null,
                                     GuiConfig.getTransMsg(messages[0], messages[1]));
            } catch (Exception e) {
               LOG.error(messages[2], e);
            }
         }
      };

      // invokeAndWait throws an Error when called on the event thread, so that case runs the task
      // directly. Either way, the holders are read only after run returns.
      if (SwingUtilities.isEventDispatchThread()) runnable.run();
      else {
         try {
            SwingUtilities.invokeAndWait(runnable);
         } catch (Exception e) {
            // If invokeAndWait fails, the failure is logged and the result is built from whatever
            // the holders contain, by default a failed login with no error.
            LOG.error(messages[3], e);
         }
      }

      return new LoginHelperResult((Boolean) holdSuccess.value,
                                   (Remote) holdRemote.value,
                                   displayLoginDialog,
                                   (String) holdError.value);
   }
}
