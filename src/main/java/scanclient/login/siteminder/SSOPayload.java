/*
 * Holds the data for one single sign-on login as a serializable value object, built in one of two
 * ways: from a timestamp, request headers, a helper class name, an error flag and a replay-check
 * period, or from an already built Subject plus the error flag. Fields are set only in the
 * constructors and read through getters, so those the chosen constructor does not set stay null.
 */
package scanclient.login.siteminder;

import java.io.Serializable;
import java.util.Map;

import javax.security.auth.Subject;

public class SSOPayload implements Serializable
{
    private static final long serialVersionUID = 1L;
    /** Default replay attack checking period */
    public final static long REPLAY_ATTACK_DEFAULT_CHECK_PERIOD = 180L;
    Long timestamp;
    Long replayAttackCheckPeriod;
    Map headers;
    String loginHelperClass;
    Boolean showLoginOnError;
    Subject subject;

    public SSOPayload(Long timestamp, Map headers, String loginHelperClass, Boolean showLoginOnError, Long replayAttackCheckPeriod)
    {
        this.timestamp = timestamp;
        this.headers = headers;
        this.loginHelperClass = loginHelperClass;
        this.showLoginOnError = showLoginOnError;
        this.replayAttackCheckPeriod = replayAttackCheckPeriod;
    }

    /**
     * Leaves timestamp, headers, helper class and replay period null, so callers must check which
     * form they hold.
     */
    public SSOPayload(Subject subject, Boolean showLoginOnError)
    {
        this.subject = subject;
        this.showLoginOnError = showLoginOnError;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public Map getHeaders()
    {
        return headers;
    }

    public String getLoginHelperClass()
    {
        return loginHelperClass;
    }

    public Boolean getShowLoginOnError()
    {
        return showLoginOnError;
    }

    public Long getReplayAttackCheckPeriod()
    {
        return replayAttackCheckPeriod;
    }
    
    public Subject getSubject()
    {
        return subject;
    }
}
