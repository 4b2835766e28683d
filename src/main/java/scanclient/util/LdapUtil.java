package scanclient.util;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapUtil {

    private static final String[] stringTable;

    // Decodes the class's string table
    static {
        String[] strings = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            int key = 112;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 118;
                            break;
                        case 1:
                            mask = 120;
                            break;
                        case 2:
                            mask = 45;
                            break;
                        case 3:
                            mask = 51;
                            break;
                        case 4:
                            mask = 61;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 18;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        stringTable = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0012';
                        pos = -1;
                        break;
                }
                key = 32;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    private String ldapBaseDn = stringTable[14];

    private String ldapUrl = stringTable[15];

    private String ldapUser = stringTable[6];

    private String ldapPass = stringTable[2];

    public LdapUtil()
    {
    }

    private DirContext getContext()
            throws Exception
    {
        Hashtable env = new Hashtable();
        env.put(stringTable[16], stringTable[4]);
        env.put(stringTable[11], ldapUrl);
        env.put(stringTable[9], stringTable[12]);


        env.put(stringTable[7], stringTable[10] + ldapUser + stringTable[5] + ldapBaseDn);
        env.put(stringTable[8], ldapPass);
        return new InitialDirContext(env);
    }

    public ArrayList<String> getGroups() throws Exception
    {
        DirContext ctx = getContext();
        ArrayList groups = new ArrayList();
        try
        {
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(new String[] { stringTable[3] });
            controls.setSearchScope(2);
            String filter = stringTable[13];
            NamingEnumeration en = ctx.search(stringTable[1] + ldapBaseDn, filter, controls);
            while (en.hasMoreElements())
            {
                SearchResult searchResult = (SearchResult)en.next();
                Attributes attrs = searchResult.getAttributes();
                String group = attrs.get(stringTable[0]).get().toString();
                System.out.println(group);
                groups.add(group);
            }
        }
        finally
        {
            ctx.close();
        }
        return groups;
    }

    public ArrayList<String> authenticate(String login, String pass)
    {
        return null;
    }
}
