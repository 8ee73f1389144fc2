// Stand-in: a small replacement for the tracing library that no registry serves. It has only the
// members that this project calls.
package com.ibm.jutil.tracing;

/** Prints to System.err, naming the tracer, while the system property
 *  <code>jutil.tracing</code> is "true". */
public class Tracer
{
	/** The system property that switches tracing on. */
	private static final String ON_PROPERTY = "jutil.tracing";

	private final String name;

	Tracer(String aName)
	{
		name = aName;
	}

	/** @return true while tracing is switched on */
	public boolean isOn()
	{
		return Boolean.getBoolean(ON_PROPERTY);
	}

	/** @param line the line to print; callers ask isOn() first */
	public void println(String line)
	{
		System.err.println("[" + name + "] " + line);
	}

	/** @param t the exception whose stack trace is printed; callers ask isOn() first */
	public void print(Throwable t)
	{
		System.err.print("[" + name + "] ");
		t.printStackTrace(System.err);
	}
}
