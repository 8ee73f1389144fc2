package jpos.sysmgmt;

/** This final class defines the version string applicable to the system management package as 
  * a whole.  This can be useful if version information is needed to be read in case of failure or errors
  * in the UPOS provider.
  * <i>
  <pre>
  Running this method at the command line looks like:
  <code>
  
    java -cp . jpos.sysmgmt.Version
     
  </code>
  
  (This prints:)
  
  <code>
    
     JavaPOS System Management Services - jpos.sysmgmt.Version v1.9.1L31 20060331
    
  </code>
  
  </pre>
  </i>
  * @version 1.9.1
  */
final public class Version
{

    /**
     * Prints the full version line, for example "JavaPOS System Management Services -
     * jpos.sysmgmt.Version v1.9.1L31 20060331".
     */
    public static void main(String args[])
    {
        System.out.println(getVersionString());
        System.exit(0);
    }


    private Version()
    {
    }



    /**
     * Takes the five characters before the last comma as the version and the text after the last
     * space as the edition. For "..., sys_mgmt1.9.1, 31" these are "1.9.1" and "31". Any part that
     * cannot be cut out becomes "Unknown".
     */
    static void makeVersion(String version, String build_date)
    {
      int last_comma_ix          = version.lastIndexOf(',');
      int version_ix             = last_comma_ix - 5;
      String raw_version         = null;
      String serial_edition      = null;

      int last_space_ix          = version.lastIndexOf(' ') ;
      int edition_ix             = last_space_ix + 1;
    
      int date_length = build_date.length();

      try {
        raw_version = version.substring(version_ix, last_comma_ix);
      } catch (Exception ee2) {
        raw_version = "Unknown";
      }
    
      try {
        serial_edition = version.substring(edition_ix, version.length());
        // The parse result is unused; a non-numeric edition makes it throw, so the edition becomes
        // "Unknown".
        Integer.parseInt(serial_edition);
      } catch (Exception e2) {
        serial_edition = "Unknown";
      }
    
      // Reads a yy/mm/dd date by fixed offsets from each end. "06/03/31" gives "20" + "06" + "03"
      // + "31" = "20060331".
      try {
        build_date = "20" +
          build_date.substring(0,2) +
          build_date.substring(date_length-5,date_length-3) +
          build_date.substring(date_length-2,date_length);
      } catch (Exception e1) {
        build_date = "Unknown";
      }
      VERSION_STRING = "v" + raw_version + "L" + serial_edition + " " + build_date;
    }


  
    static String getVersionString()
    {
	// makeVersion resets VERSION_STRING on every call, so the prefix below is never added twice.
	makeVersion( "src/jpos/sysmgmt/Version.java, JavaPOS.common, sys_mgmt1.9.1, 31","06/03/31");
        VERSION_STRING = "JavaPOS System Management Services - jpos.sysmgmt.Version " + VERSION_STRING;
        return VERSION_STRING;
    }

   /** The internal string to version the UPOS <code>SysMgmt</code> package. */
   public static String VERSION_STRING = null;
}
