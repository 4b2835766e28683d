package scanclient;

import com.miriria.login.LoginHelper;

import scanclient.login.siteminder.SSOPayload;

class ScanClientApplet$AppletApp$2 implements LoginHelper.Environment
{

    @Override
    public String getParameter(String s)
    {
        ScanClientApplet.logger().debug((new StringBuilder()).append(logPrefix).append(s).toString());
        return ssoPayload.getHeaders().get(s) == null ? null : ssoPayload.getHeaders().get(s).toString();
    }

    ScanClientApplet$AppletApp$2(ScanClientApplet.AppletApp appletapp, SSOPayload ssopayload)
    {
        appletApp = appletapp;
        ssoPayload = ssopayload;
    }

    final SSOPayload ssoPayload;
    final ScanClientApplet.AppletApp appletApp;
    private static final String logPrefix;

    // Decodes the log prefix by XOR-ing each char with a 7-entry key cycle
    static 
    {
            char ac[] = "".toCharArray();
            int i = ac.length;
            for(int j = 0; i > j; j++)
            {
                char c = ac[j];
                int j1;
                char c1;
                switch(j % 7)
                {
                case 0:
                    j1 = 72;
                    break;

                case 1:
                    j1 = 88;
                    break;

                case 2:
                    j1 = 9;
                    break;

                case 3:
                    j1 = 99;
                    break;

                case 4:
                    j1 = 91;
                    break;

                case 5:
                    j1 = 73;
                    break;

                default:
                    j1 = 100;
                    break;
                }
                c1 = (char)j1;
                ac[j] = (char)(c ^ c1);
            }

            String s = (new String(ac)).intern();
            String s1 = s;
            logPrefix = s1;
        }

}
