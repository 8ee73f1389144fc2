package jpos.sysmgmt;

import jpos.util.DefaultProperties;

/** The JavaPOS properties as the system management package reads them: system properties first,
  * then <code>jpos/res/jpos.properties</code> on the class path.
  *
  * @version 1.9.1
  */
public class SysMgmtProperties extends DefaultProperties
{
}
