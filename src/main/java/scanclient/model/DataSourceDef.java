/*
 * Describes a database connection definition made of a name, a JDBC URL, credentials, pool bounds
 * and availability and deletion flags. String fields default to empty and the pool bounds to 1 and
 * 10. The class compares these fields with another definition and maps a JDBC URL to a driver
 * class name. clone and backup delegate to the versioned base class and narrow the returned type.
 */
package scanclient.model;

import org.apache.log4j.Logger;

public class DataSourceDef extends AbstractVersionedEntity implements IAvailable, IDeletable
{
    private static Logger logger = Logger.getLogger(DataSourceDef.class);
    
    protected String name = "";
    protected String url = "";
    protected String username = "";
    protected String password = "";
    protected int minConnections = 1;
    protected int maxConnections = 10;
    protected boolean available = true;
    
    public boolean isAvailable() { return available; }
    public void setAvailable(boolean available) { this.available = available; }

    protected boolean deleted = false;
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    public DataSourceDef clone() { return (DataSourceDef)super.clone(); }
    public DataSourceDef backup() { return (DataSourceDef)super.backup(); }

    /**
     * Compares name, url, username, password, both pool bounds and both flags, treating two nulls
     * as equal; fields held by the base class are not compared, and a null other gives false.
     */
    public boolean equalsWithDataSource(DataSourceDef other)
    {
        if (other == null) return false;
        if (this.name == null)
        {
            if (other.name != null) return false;
        }
        else
        {
            if (!this.name.equals(other.name)) return false;
        }
        if (this.url == null)
        {
            if (other.url != null) return false;
        }
        else
        {
            if (!this.url.equals(other.url)) return false;
        }
        if (this.username == null)
        {
            if (other.username != null) return false;
        }
        else
        {
            if (!this.username.equals(other.username)) return false;
        }
        if (this.password == null)
        {
            if (other.password != null) return false;
        }
        else
        {
            if (!this.password.equals(other.password)) return false;
        }
        if (this.minConnections != other.minConnections) return false;
        if (this.maxConnections != other.maxConnections) return false;
        if (this.available != other.available) return false;
        if (this.deleted != other.deleted) return false;
        return true;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Falls back to the base toString only when name is null; an empty name gives an empty string.
     */
    public String toString() { return name == null ? super.toString() : name; }

    public int getMinConnections() { return minConnections; }
    public void setMinConnections(int minConnections) { this.minConnections = minConnections; }

    public int getMaxConnections() { return maxConnections; }
    public void setMaxConnections(int maxConnections) { this.maxConnections = maxConnections; }
    
    public static String getJdbcDriverForUrl(String url)
    {
        if (url == null) throw new NullPointerException("null url");
        String afterJdbcPrefix = url.substring(5);
        if (afterJdbcPrefix.startsWith("mysql"))
        {
            return "com.mysql.jdbc.Driver";
        }
        else if(afterJdbcPrefix.startsWith("sqlserver"))
        {
            return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        }
        else if(afterJdbcPrefix.startsWith("oracle:thin"))
        {
            return "oracle.jdbc.driver.OracleDriver";
        }
        else if(afterJdbcPrefix.startsWith("postgresql"))
        {
            return "org.postgresql.Driver";
        }
        else if(afterJdbcPrefix.startsWith("derby"))
        {
            return "org.apache.derby.jdbc.ClientDriver";
        }
        else if(afterJdbcPrefix.startsWith("db2"))
        {
            return "com.ibm.db2.jcc.DB2Driver";
        }
        else if(afterJdbcPrefix.startsWith("ucanaccess"))
        {
            return "net.ucanaccess.jdbc.UcanaccessDriver";
        }
        else if(afterJdbcPrefix.startsWith("snowflake"))
        {
            return "net.snowflake.client.jdbc.SnowflakeDriver";
        }
        
        return null;
    }

}
