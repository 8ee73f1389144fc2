/*
 * Checks that Version.getVersionString returns the same full line on repeated calls, and that
 * makeVersion, given text without the expected marks, sets VERSION_STRING with Unknown in each
 * part.
 */
package jpos.sysmgmt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The version line that <code>Version.main</code> prints. */
public class VersionTest
{
    @Test
    public void printsTheSameFullLineEachTime()
    {
        String line = "JavaPOS System Management Services - jpos.sysmgmt.Version v1.9.1L31 20060331";
        assertEquals(line, Version.getVersionString());
        assertEquals(line, Version.getVersionString());
    }

    @Test
    public void partsThatCannotBeCutOutBecomeUnknown()
    {
        Version.makeVersion("no marks", "6");
        assertEquals("vUnknownLUnknown Unknown", Version.VERSION_STRING);
    }
}
